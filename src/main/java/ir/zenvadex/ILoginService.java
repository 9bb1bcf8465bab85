package ir.zenvadex;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Login binder of the app's own login service. The service runs in the app's process, so only the
 * local binder is handed out (no transact marshalling).
 */
public interface ILoginService extends IInterface {

    int isLoginSupported(int apiVersion, String packageName) throws RemoteException;

    boolean isLogin(int apiVersion, String packageName) throws RemoteException;

    boolean logout(int apiVersion, String packageName) throws RemoteException;

    Bundle loginWithToken(int apiVersion, String packageName, String token) throws RemoteException;

    abstract class Stub extends Binder implements ILoginService {
        private static final String DESCRIPTOR = "ir.zenvadex.ILoginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILoginService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILoginService ? (ILoginService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
