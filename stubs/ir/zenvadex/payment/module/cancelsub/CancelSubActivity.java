// Stand-in for the Zenvadex billing service's cancel-subscription screen: that screen is not
// rebuilt here, so it finishes at once as cancelled by the user and the subscription is unchanged.
package ir.zenvadex.payment.module.cancelsub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CancelSubActivity extends Activity {

    public static Intent getInstance(Context context, String purchaseToken) {
        return new Intent(context, CancelSubActivity.class).putExtra("purchaseToken", purchaseToken);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESPONSE_CODE 1: user cancelled
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        finish();
    }
}
