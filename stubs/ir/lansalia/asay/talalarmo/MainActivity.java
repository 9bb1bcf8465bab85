// Stand-in for the alarm clock, a separate program: a plain screen that says what it stands for.
package ir.lansalia.asay.talalarmo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setText("ساعت زنگ\u200Cدار\nاین صفحه جای برنامه\u200Cی جداگانه\u200Cی ساعت زنگ\u200Cدار است.\n\n"
                + "Alarm clock\nThis screen stands in for the separate alarm clock program.");
        setContentView(text);
    }
}
