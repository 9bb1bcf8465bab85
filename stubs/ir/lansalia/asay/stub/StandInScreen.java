// Stand-in screens' common part: a plain screen that shows, in light centred text, what separate
// program it stands for.
package ir.lansalia.asay.stub;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class StandInScreen extends Activity {
    private final String description;

    protected StandInScreen(String description) {
        this.description = description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setText(description);
        setContentView(text);
    }
}
