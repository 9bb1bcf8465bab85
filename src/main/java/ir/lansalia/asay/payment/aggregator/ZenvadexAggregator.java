/*
 * Connects the app to the zenvadex IabHelper subscription billing for the asaysub300 SKU. The
 * constructor starts helper setup. On success it notifies the IInitListener, registers a receiver
 * for purchase updates and queries the inventory, and that query's callback sets premiumPurchase
 * and the cached PREMIUM flag. purchase and unSubscribe store the caller's listener and launch
 * helper flows, whose finish callbacks report to it, update the flag and re-query the inventory.
 * onDestroy unregisters the receiver and nulls the helper, after which the three finish callbacks
 * return early.
 */
package ir.lansalia.asay.payment.aggregator;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Log;
import ir.zenvadex.payment.Operator;
import ir.zenvadex.util.IabBroadcastReceiver;
import ir.zenvadex.util.IabHelper;
import ir.zenvadex.util.IabResult;
import ir.zenvadex.util.Inventory;
import ir.zenvadex.util.Purchase;
import ir.zenvadex.util.UserInfo;
import ir.lansalia.asay.ApplicationLoader;
import ir.lansalia.asay.MainActivity;
import ir.lansalia.asay.R;
import ir.lansalia.asay.payment.OnPurchaseListener;
import ir.lansalia.asay.payment.Payment;

public class ZenvadexAggregator extends BaseAggregator implements IabBroadcastReceiver.IabBroadcastListener {
    private static final String TAG = ZenvadexAggregator.class.getSimpleName();

    private static final String ZENVADEX_PURCHASE_TOKEN = "ZENVADEX_PURCHASE_TOKEN";
    /**
     * Sent with each purchase and compared by verifyDeveloperPayload. A purchase carrying any
     * other payload is not treated as premium.
     */
    private static final String DEVELOPER_PAYLOAD = "payload-string";

    private final Activity activity;
    /**
     * Public key passed to IabHelper at setup.
     */
    public String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq7v2IS/THQsTXimPusZATPPZijRd50cdYKnVi2m0fzKqYg7y3cf9u6j+JVLUvbLum+cY27K2dr20vs9iXUXqpvjg1pBdjvDxh7FCa7afBJhWUA4NI2OcPOj6IW6YMR373zE1MngDl32FZGFdhBeQySdzYS86RArZ1ZCoon+qVsexjvDKr1bPhrFsDdHVcIFVQgdp63z/PuHJPo6FQk7joMxUVWbkY4rooHNqfUe0D7XLpCk2D9LfMZ70Dk7eNxyg8I0ulQBGIxpDpt9AqK3n/xDCys3qmNnst5H1vjdD9GcAMUmd084hWTphMzm8UJHgq5xJ5sC+gwxGxX640GnhWQIDAQAB";
    private String subscribe_sku = "asaysub300";

    private IabHelper mHelper;
    private IabBroadcastReceiver mBroadcastReceiver;
    private boolean mIsPremium;
    /**
     * Set by each successful inventory query and passed to the cancel flow by unSubscribe, so it
     * is null until a query finds the subscription.
     */
    private Purchase premiumPurchase;
    /**
     * Listener of the latest purchase or unSubscribe call. Both finish callbacks report to it, so
     * a new call redirects any pending result.
     */
    private OnPurchaseListener listener;

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            // A disposed helper or a failed query leaves the previous premium state untouched.
            if (mHelper == null || !result.isSuccess()) return;
            premiumPurchase = inv.getPurchase(subscribe_sku);
            // Example: when the SKU has no purchase, or its payload differs, mIsPremium becomes
            // false and false is cached.
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            Cache.put(ApplicationLoader.PREMIUM, mIsPremium);
        }
    };

    private IabHelper.OnIabCancelSubscribeFinishedListener mCancelSubscribeFinishedListener = new IabHelper.OnIabCancelSubscribeFinishedListener() {
        public void onIabCancelSubscribeFinished(IabResult result) {
            Log.d(TAG, "Cancel Subscribe finished. Purchase: ");

            if (mHelper == null) return;

            // The listener hears first. Then the flag is cleared and the inventory re-queried,
            // which rewrites the cached flag.
            if (result.isSuccess()) {
                listener.success();
                mIsPremium = false;
                setPremium(false);

                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.w(TAG, e);
                }
            } else {
                listener.error(Payment.Error.ERROR_CANCEL_UN_SUBSCRIBE);
            }

        }
    };

    // Callback for when a purchase is finished
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info, UserInfo userInfo, String developerPayload) {
            Log.d(TAG, "result.isSuccess : " + result.isSuccess());
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // success() runs for every successful result, before the SKU and payload check.
                // The premium fields and token change only when both match.
                listener.success();
                if (info.getSku().equals(subscribe_sku) && verifyDeveloperPayload(info)) {
                    mIsPremium = true;
                    setPremium(true);
                    setPremiumType("ZENVADEX_AGGREGATOR");
                    Cache.put(ZENVADEX_PURCHASE_TOKEN, info.getToken());
                    try {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Log.w(TAG, e);
                    }
                }
            } else {
                listener.error(Payment.Error.ERROR_FAIL_PURCHASE);
            }
        }
    };

    public ZenvadexAggregator(Activity activity, IInitListener listener) {
        this.activity = activity;
        init(listener);
    }

    public void loadPrice(Operator operator, IabHelper.GetPriceCallback getPriceListener) {
        try {
            // Exceptions are swallowed, including one from a null helper after onDestroy, so a
            // failed start goes unreported.
            mHelper.getPriceAsync(subscribe_sku, operator, getPriceListener);
        } catch (Exception e) {
        }
    }

    private void init(IInitListener listener) {
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        Log.d(TAG, "mHelper: " + mHelper);
        // On failure only a log line is written and onInit never fires. On success onInit fires
        // before the receiver is registered and the inventory queried.
        mHelper.startSetup(result -> {
            if (!result.isSuccess()) {
                Log.d(TAG, "result: " + result);
            } else {
                listener.onInit();
                Log.d(TAG, "result: " + result);
                try {
                    // The receiver calls receivedBroadcast, which re-queries the inventory.
                    mBroadcastReceiver = new IabBroadcastReceiver(this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    activity.registerReceiver(mBroadcastReceiver, broadcastFilter);

                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        });
    }

    public String[] getSecrets() {
        return activity.getResources().getStringArray(R.array.secrets);
    }

    /**
     * A null payload yields false, because equals is called on the constant.
     */
    private boolean verifyDeveloperPayload(Purchase purchase) {
        // the payload must match the one sent with the purchase request
        return DEVELOPER_PAYLOAD.equals(purchase.getDeveloperPayload());
    }

    @Override
    public void purchase(OnPurchaseListener listener) {
        this.listener = listener;

        try {
            // Uses MainActivity.parent, the cached phoneNumber (default "") and request code 1001.
            // If the helper is busy, the exception is dropped and the listener gets no call.
            mHelper.launchSubscriptionPurchaseFlow(MainActivity.parent, subscribe_sku, Cache.get("phoneNumber", ""), false, 1001, mPurchaseFinishedListener,
                    DEVELOPER_PAYLOAD);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    @Override
    public void unSubscribe(OnPurchaseListener listener) {
        this.listener = listener;
        try {
            // Uses request code 1003. A busy helper is only logged, so the listener is not called.
            mHelper.launchCancelSubscribe(MainActivity.parent, premiumPurchase, 1003, mCancelSubscribeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        // Errors from unregistering, such as when registration itself had failed, are ignored.
        if (mBroadcastReceiver != null) {
            try {
                activity.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
            }
        }
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.w(TAG, e);
            }
            mHelper = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result the helper does not claim falls to the base method, which is empty. This reads
        // mHelper, so it must not run after onDestroy.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void receivedBroadcast() {

        // Received a broadcast notification that the inventory of items has changed
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Notified only after helper setup succeeds.
     */
    public interface IInitListener {
        void onInit();
    }
}
