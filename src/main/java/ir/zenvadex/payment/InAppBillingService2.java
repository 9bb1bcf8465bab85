/*
 * Android service whose binding hands each client a new IInAppBillingServiceImp2 built with this
 * service.
 */
package ir.zenvadex.payment;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InAppBillingService2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingServiceImp2(this);
    }
}
