// Stand-in for the runner game, a separate program: a plain screen that says what it stands for.
package ir.lansalia.asay.game.runnershigh;

import ir.lansalia.asay.stub.StandInScreen;

public class main extends StandInScreen {
    public main() {
        super("بازی دونده\nاین صفحه جای بازی جداگانه\u200Cی دونده است.\n\n"
                + "Runner game\nThis screen stands in for the separate runner game.");
    }
}
