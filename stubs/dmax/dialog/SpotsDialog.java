// Stand-in for the spots progress dialog: an alert dialog showing a spinner and a message.
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class SpotsDialog extends AlertDialog {

    private SpotsDialog(Context context, String message) {
        super(context);
        setMessage(message);
        // Shows a plain ProgressBar spinner, where the library animates a row of spots.
        setView(new ProgressBar(context));
    }

    public static class Builder {
        private Context context;
        private String message;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SpotsDialog build() {
            return new SpotsDialog(context, message);
        }
    }
}
