/*
 * Binds the app's own billing service through an explicit component, checks that it supports
 * one-time items (required) and subscriptions (optional), and then serves four kinds of request.
 * Subscription purchase and subscription cancel start a screen for result, and the host must pass
 * its activity result to handleActivityResult. Inventory and price lookups run on a new thread and
 * post their callbacks to the main looper. startSetup must report success before any request
 * reaches the service; until then each request answers at once with a "not set up" result.
 * Purchase, cancel and inventory calls share one async flag, so only one of them can be in flight,
 * while price lookups do not take it.
 */
package ir.zenvadex.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import ir.zenvadex.IInAppBillingService;
import ir.zenvadex.payment.InAppBillingService2;
import ir.zenvadex.payment.Operator;
import ir.zenvadex.payment.domain.model.SkuDetails;

/**
 * Client of the app's own billing service: binds {@link InAppBillingService2} and talks to it
 * through {@link IInAppBillingService}. Purchases are accepted only with a valid signature made
 * with the key given to the constructor.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    /**
     * Sent as the first argument of every service call below.
     */
    private static final int API_VERSION = 3;

    // codes of the billing service
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // codes of this helper
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * The helper's own codes are negative, so they never equal the service codes defined above.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    // bundle and intent keys
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Keys read from the bundles the service returns and from the data intent of the billing
     * screen.
     */
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_CANCEL_SUBSCRIBE_INTENT = "CANCEL_SUBSCRIBE__INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_USER_INFO = "INTENT_USER_INFO";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";

    /**
     * Item types passed to the service; isBillingSupported is asked about each one during setup.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Application context, taken in the constructor, so the helper holds no reference to an
     * activity.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Background lookups post their callbacks through this handler, so listeners always run on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    /**
     * Becomes true only at the end of a successful onServiceConnected, and dispose clears it.
     */
    private boolean mSetupDone;
    /**
     * Never cleared once set: startSetup then throws, and callbacks that were posted earlier are
     * dropped.
     */
    private boolean mDisposed;
    private boolean mSubscriptionsSupported;
    /**
     * Read and written only inside the synchronized flagStartAsync and flagEndAsync, because
     * inventory worker threads also clear it.
     */
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";
    /**
     * Set when the connection arrives, and set back to null on disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    // the screen started for result, and who waits for it
    private int mRequestCode;
    private String mPurchasePayload;
    private OnIabPurchaseFinishedListener mPurchaseListener;
    private OnIabCancelSubscribeFinishedListener mCancelListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context outlives the caller's activity, so binding and unbinding go
        // through it.
        mContext = context.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup runs once per helper, and a disposed helper cannot be set up again.
        if (mSetupDone || mDisposed) throw new IllegalStateException("IabHelper is already set up or disposed.");
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and the listener is not
                // called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."));
                    return;
                }
                String packageName = mContext.getPackageName();
                try {
                    // One-time item support is required: any non-zero code ends setup with that
                    // code.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing support."));
                        return;
                    }
                    // A subscription check that returns a non-OK code only marks subscriptions
                    // unsupported and does not fail setup.
                    mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                // Only this path marks setup done, after both checks have run without an
                // exception.
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };
        // Explicit component in this same package, which is why the test host can bind the service
        // by that component.
        Intent intent = new Intent().setComponent(new ComponentName(mContext, InAppBillingService2.class));
        // When binding fails, the connection is dropped so that dispose will not unbind it, and
        // the listener hears BILLING_UNAVAILABLE at once.
        if (!mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."));
        }
    }

    public void dispose() throws IabAsyncInProgressException {
        // The helper cannot be set up again after this. Pending listeners are cleared, so a late
        // handleActivityResult returns false.
        logDebug("Disposing.");
        mSetupDone = false;
        mDisposed = true;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
        mCancelListener = null;
    }

    /**
     * Errors reach the listener before this method returns. On success the listener is called
     * later, from handleActivityResult.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, String phoneNumber, boolean phoneNumberEditable,
                                               int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload)
            throws IabAsyncInProgressException {
        if (!mSetupDone) {
            // Answers at once without taking the async flag.
            listener.onIabPurchaseFinished(notSetUp(), null, null, developerPayload);
            return;
        }
        // Throws IabAsyncInProgressException before any listener call if another purchase, cancel
        // or inventory query is running.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        if (!mSubscriptionsSupported) {
            result = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
        } else {
            try {
                Bundle extraParams = new Bundle();
                // The phone number and whether the user may edit it are passed to the service as
                // extra parameters.
                extraParams.putString("BUY_PHONE", phoneNumber);
                extraParams.putBoolean("BUY_PHONE_EDITABLE", phoneNumberEditable);
                Bundle buyIntentBundle = mService.getBuyIntentExtraParams(API_VERSION, mContext.getPackageName(), sku,
                        ITEM_TYPE_SUBS, developerPayload, extraParams);
                // A null bundle gives IABHELPER_BAD_RESPONSE, and a bundle without RESPONSE_CODE
                // counts as OK.
                int response = getResponseCode(buyIntentBundle);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Unable to buy item.");
                } else {
                    // This state must be stored before the screen starts, so handleActivityResult
                    // can match the request code and find the listener. The async flag stays set
                    // until the result arrives.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    mPurchasePayload = developerPayload;
                    startForResult(act, buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT), requestCode);
                    return;
                }
            } catch (IntentSender.SendIntentException e) {
                // Clears the listener so that a stray result for this request code is not routed
                // to it.
                mPurchaseListener = null;
                result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
            }
        }
        // Every failure path releases the flag before notifying, so the listener may start another
        // request.
        flagEndAsync();
        listener.onIabPurchaseFinished(result, null, null, developerPayload);
    }

    public void launchCancelSubscribe(Activity act, Purchase purchase, int requestCode, OnIabCancelSubscribeFinishedListener listener)
            throws IabAsyncInProgressException {
        if (!mSetupDone) {
            listener.onIabCancelSubscribeFinished(notSetUp());
            return;
        }
        flagStartAsync("launchCancelSubscribe");
        IabResult result;
        // Without a purchase there is no token to send, so it fails with IABHELPER_BAD_RESPONSE
        // and never calls the service.
        if (purchase == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "No subscription to cancel.");
        } else {
            try {
                Bundle bundle = mService.cancelSubscribe(API_VERSION, mContext.getPackageName(), purchase.getToken());
                int response = getResponseCode(bundle);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Unable to cancel subscription.");
                } else {
                    mRequestCode = requestCode;
                    mCancelListener = listener;
                    // Same pattern as a purchase: the listener waits for handleActivityResult.
                    startForResult(act, bundle.getParcelable(RESPONSE_CANCEL_SUBSCRIBE_INTENT), requestCode);
                    return;
                }
            } catch (IntentSender.SendIntentException e) {
                mCancelListener = null;
                result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while cancelling subscription.");
            }
        }
        flagEndAsync();
        listener.onIabCancelSubscribeFinished(result);
    }

    private void startForResult(Activity act, PendingIntent pendingIntent, int requestCode) throws IntentSender.SendIntentException {
        // Starts the pending intent's sender with an empty fill-in intent and zero flags, so the
        // result comes back to act's onActivityResult.
        act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
    }

    /**
     * Hands the result of the billing or cancel screen to the waiting listener.
     *
     * @return false if the result is not for a screen this helper started
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when the code does not match or nothing is pending, for example after
        // dispose or after the result was already handled.
        if (requestCode != mRequestCode || (mPurchaseListener == null && mCancelListener == null)) return false;
        // The flag is released before any listener runs, so a listener can launch the next
        // request.
        flagEndAsync();
        IabResult result;
        // Null data gives IABHELPER_BAD_RESPONSE, and a missing RESPONSE_CODE extra counts as OK.
        // For example, RESULT_OK with data that has no code is a success.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Success." : "Failed.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Null data or code 0 or 1 counts as a user cancel (-1005). Any other code, for
            // example 3, is reported as a failure with that code.
            boolean byUser = data == null || response == BILLING_RESPONSE_RESULT_USER_CANCELED || response == BILLING_RESPONSE_RESULT_OK;
            result = byUser ? new IabResult(IABHELPER_USER_CANCELLED, "User canceled.") : new IabResult(response, "Failed.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown result code " + resultCode + ".");
        }
        logDebug("Activity result: " + result);

        // A pending cancel is answered first, and it carries no purchase data.
        if (mCancelListener != null) {
            OnIabCancelSubscribeFinishedListener listener = mCancelListener;
            mCancelListener = null;
            listener.onIabCancelSubscribeFinished(result);
            return true;
        }

        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before it is called, so each result is delivered only once.
        mPurchaseListener = null;
        Purchase purchase = null;
        UserInfo userInfo = null;
        // A success here implies data is non-null, because null data gives code -1002, which is
        // not a success.
        if (result.isSuccess()) {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            String userJson = data.getStringExtra(RESPONSE_USER_INFO);
            // User info is passed even when the signature check below fails.
            userInfo = userJson == null ? null : new UserInfo(userJson);
            // An unverified purchase turns the result into IABHELPER_VERIFICATION_FAILED and
            // leaves the purchase null.
            if (!verify(purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    purchase = new Purchase(purchaseData);
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        // The payload is the one given at launch, not the one inside the purchase JSON.
        listener.onIabPurchaseFinished(result, purchase, userInfo, mPurchasePayload);
        return true;
    }

    /**
     * Reads the owned purchases (with a valid signature) and their SKU details; the listener is
     * called on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Created before the setup check, so even a "not set up" callback receives an empty,
        // non-null inventory.
        final Inventory inventory = new Inventory();
        if (!mSetupDone) {
            // Posted even on failure, so the listener never runs before this method returns.
            mHandler.post(() -> listener.onQueryInventoryFinished(notSetUp(), inventory));
            return;
        }
        flagStartAsync("refresh inventory");
        // The binder is captured here, so a later dispose that nulls mService does not change what
        // the worker uses.
        final IInAppBillingService service = mService;
        new Thread(() -> {
            IabResult result;
            try {
                int response = queryPurchases(service, inventory, ITEM_TYPE_INAPP);
                // Subscriptions are read only when the one-time query succeeded and setup found
                // them supported.
                if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported) {
                    response = queryPurchases(service, inventory, ITEM_TYPE_SUBS);
                }
                result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
            } catch (RemoteException | RuntimeException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Exception while refreshing inventory: " + e);
            }
            // Released on the worker thread, before the callback is posted, so the callback may
            // start another query.
            flagEndAsync();
            final IabResult finalResult = result;
            mHandler.post(() -> {
                // Skipped if dispose ran while the query was in flight.
                if (!mDisposed) listener.onQueryInventoryFinished(finalResult, inventory);
            });
        }).start();
    }

    /**
     * Adds the verified purchases of one item type, and then their SKU details, to inventory, and
     * returns the first non-OK code it meets.
     */
    private int queryPurchases(IInAppBillingService service, Inventory inventory, String itemType) throws RemoteException {
        String packageName = mContext.getPackageName();
        // A null continuation token, so only the first page of owned items is read.
        Bundle owned = service.getPurchases(API_VERSION, packageName, itemType, null);
        int response = getResponseCode(owned);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> purchaseData = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
        // The data and signature lists must line up one to one. A missing list or a length
        // mismatch gives IABHELPER_BAD_RESPONSE and adds nothing for this type.
        if (purchaseData == null || signatures == null || purchaseData.size() != signatures.size()) return IABHELPER_BAD_RESPONSE;

        ArrayList<String> skus = new ArrayList<>();
        for (int i = 0; i < purchaseData.size(); i++) {
            // An entry whose signature fails is logged and skipped, and the rest of the query goes
            // on.
            if (!verify(purchaseData.get(i), signatures.get(i))) {
                Log.w(TAG, "Purchase signature verification failed; purchase left out.");
                continue;
            }
            try {
                Purchase purchase = new Purchase(purchaseData.get(i));
                inventory.addPurchase(purchase);
                skus.add(purchase.getSku());
            } catch (JSONException e) {
                // Unreadable JSON stops the query, but purchases already added stay in the
                // inventory.
                return IABHELPER_BAD_RESPONSE;
            }
        }
        // With no verified purchases the details call is skipped, and the result is still OK.
        if (skus.isEmpty()) return BILLING_RESPONSE_RESULT_OK;

        Bundle query = new Bundle();
        query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skus);
        // A single details request covers every verified SKU of this type.
        Bundle details = service.getSkuDetails(API_VERSION, packageName, itemType, query);
        response = getResponseCode(details);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> detailsList = details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        // A missing details list is accepted, and the result stays OK.
        if (detailsList != null) {
            for (String json : detailsList) {
                inventory.addSkuDetails(SkuDetails.fromJson(json));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks the service for the SKU's price on the operator's gateway; the callback is called on
     * the main thread, with a null price when there is none.
     */
    public void getPriceAsync(final String sku, final Operator operator, final GetPriceCallback callback) {
        if (!mSetupDone) {
            // Posted, like every other result, so the callback runs on the main thread after this
            // method returns.
            mHandler.post(() -> callback.onPriceLoaded(notSetUp(), null));
            return;
        }
        final IInAppBillingService service = mService;
        new Thread(() -> {
            IabResult result;
            Price price = null;
            try {
                Bundle extraParams = new Bundle();
                // The operator is sent by its enum constant name under the "operator" key.
                extraParams.putString("operator", operator.name());
                Bundle bundle = service.getPriceByOperator(API_VERSION, mContext.getPackageName(), sku, extraParams);
                int response = getResponseCode(bundle);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Error loading price.");
                } else if (!bundle.containsKey("PRICE")) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "No price for " + sku + ".");
                } else {
                    price = new Price(bundle.getInt("PRICE"));
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Price loaded.");
                }
            } catch (RemoteException | RuntimeException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Exception while loading price: " + e);
            }
            final IabResult finalResult = result;
            final Price finalPrice = price;
            mHandler.post(() -> {
                // Dropped if the helper was disposed while the lookup ran.
                if (!mDisposed) callback.onPriceLoaded(finalResult, finalPrice);
            });
        }).start();
    }

    private boolean verify(String signedData, String signature) {
        // Any null input, including the missing key, fails verification without throwing.
        if (signedData == null || signature == null || mSignatureBase64 == null) return false;
        try {
            // The key is decoded from Base64 as an X.509 RSA public key on every call, not cached.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            // SHA1withRSA over the UTF-8 bytes of the purchase JSON, checked against the
            // Base64-decoded signature.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    private static int getResponseCode(Bundle bundle) {
        // Null gives -1002, and a bundle without the key gives 0. For example, an empty Bundle
        // reads as success.
        return bundle == null ? IABHELPER_BAD_RESPONSE : bundle.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
    }

    private IabResult notSetUp() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up.");
    }

    /**
     * Synchronized because worker threads call flagEndAsync while the main thread may be starting
     * a new request.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Clears the flag without checking who set it.
     */
    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Holds the int the service returned under PRICE, unchanged.
     */
    public static class Price {
        private final int mPrice;

        Price(int price) {
            mPrice = price;
        }

        public int getPrice() {
            return mPrice;
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /**
     * The developer payload is the one passed at launch, and info is null unless the result is a
     * success.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info, UserInfo userInfo, String developerPayload);
    }

    public interface OnIabCancelSubscribeFinishedListener {
        void onIabCancelSubscribeFinished(IabResult result);
    }

    public interface GetPriceCallback {
        void onPriceLoaded(IabResult result, Price price);
    }
}
