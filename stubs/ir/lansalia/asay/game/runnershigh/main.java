// Stand-in for the runner game, a separate program: a plain screen that says what it stands for.
package ir.lansalia.asay.game.runnershigh;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class main extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setText("بازی دونده\nاین صفحه جای بازی جداگانه\u200Cی دونده است.\n\n"
                + "Runner game\nThis screen stands in for the separate runner game.");
        setContentView(text);
    }
}
