// Stand-in for the Zenvadex billing service's purchase screen (phone number, operator payment):
// that screen is not rebuilt here, so it finishes at once as cancelled by the user and nothing is
// bought.
package ir.zenvadex.payment.module.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BillingActivity extends Activity {

    public static Intent getInstance(Context context, String sku, String developerPayload, String phoneNumber,
                                     boolean phoneNumberEditable, String type, String packageName) {
        return new Intent(context, BillingActivity.class)
                .putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload)
                .putExtra("phoneNumber", phoneNumber)
                .putExtra("phoneNumberEditable", phoneNumberEditable)
                .putExtra("type", type)
                .putExtra("packageName", packageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESPONSE_CODE 1: user cancelled
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        finish();
    }
}
