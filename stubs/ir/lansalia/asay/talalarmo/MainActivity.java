// Stand-in for the alarm clock, a separate program: a plain screen that says what it stands for.
package ir.lansalia.asay.talalarmo;

import ir.lansalia.asay.stub.StandInScreen;

public class MainActivity extends StandInScreen {
    public MainActivity() {
        super("ساعت زنگ\u200Cدار\nاین صفحه جای برنامه\u200Cی جداگانه\u200Cی ساعت زنگ\u200Cدار است.\n\n"
                + "Alarm clock\nThis screen stands in for the separate alarm clock program.");
    }
}
