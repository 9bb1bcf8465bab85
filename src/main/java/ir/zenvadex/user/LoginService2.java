/*
 * Android service whose binding hands each client a new ILoginServiceImp2 built with this service.
 */
package ir.zenvadex.user;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LoginService2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ILoginServiceImp2(this);
    }
}
