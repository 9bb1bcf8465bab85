/*
 * Declares the billing calls as a binder interface; each takes an API version and a package name
 * and returns a status int or a Bundle. Stub is the base for an implementation in the same
 * process. Its constructor registers the object under the descriptor, and asInterface finds that
 * same object through queryLocalInterface, so callers get the implementation directly.
 */
package ir.zenvadex;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Billing binder of the app's own billing service. The service runs in the app's process, so only
 * the local binder is handed out (no transact marshalling).
 */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) throws RemoteException;

    Bundle getPriceByPhoneNumber(int apiVersion, String packageName, String sku, String phoneNumber) throws RemoteException;

    Bundle getPriceByOperator(int apiVersion, String packageName, String sku, Bundle extraParams) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    Bundle cancelSubscribe(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "ir.zenvadex.IInAppBillingService";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface return this object
            // later.
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so null comes back rather than
            // a proxy; a null binder also gives null.
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub serves as its own binder.
            return this;
        }
    }
}
