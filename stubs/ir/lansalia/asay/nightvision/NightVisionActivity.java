// Stand-in for the night vision camera, a separate program: a plain screen that says what it
// stands for.
package ir.lansalia.asay.nightvision;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class NightVisionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setText("دید در شب\nاین صفحه جای برنامه\u200Cی جداگانه\u200Cی دید در شب است.\n\n"
                + "Night vision\nThis screen stands in for the separate night vision program.");
        setContentView(text);
    }
}
