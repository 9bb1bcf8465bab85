// Stand-in for the night vision camera, a separate program: a plain screen that says what it
// stands for.
package ir.lansalia.asay.nightvision;

import ir.lansalia.asay.stub.StandInScreen;

public class NightVisionActivity extends StandInScreen {
    public NightVisionActivity() {
        super("دید در شب\nاین صفحه جای برنامه\u200Cی جداگانه\u200Cی دید در شب است.\n\n"
                + "Night vision\nThis screen stands in for the separate night vision program.");
    }
}
