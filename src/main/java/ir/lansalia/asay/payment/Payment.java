/*
 * Holds one static aggregator, chosen by setAggregator, and forwards purchase, unsubscribe, price
 * lookup, activity results and teardown to it. Premium state lives in the shared Cache under
 * ApplicationLoader.PREMIUM and PREMIUM_TYPE, and both this class and the aggregators read and
 * write those keys. purchase requires setAggregator to have run, since it calls the aggregator
 * without a null check. The other forwarding methods do nothing while no aggregator is set.
 */
package ir.lansalia.asay.payment;

import android.app.Activity;
import android.content.Intent;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Log;
import ir.zenvadex.payment.Operator;
import ir.zenvadex.util.IabHelper;
import ir.lansalia.asay.ApplicationLoader;
import ir.lansalia.asay.payment.aggregator.ZenvadexAggregator;
import ir.lansalia.asay.payment.aggregator.BaseAggregator;
import ir.lansalia.asay.payment.aggregator.WhiteAggregator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Payment {

    public static final String TAG = Payment.class.getSimpleName();

    /**
     * Static, so every Payment instance shares the same aggregator, including instances built with
     * the public constructor.
     */
    private static BaseAggregator aggregator;
    private Activity activity;
    private static Payment payment;

    /**
     * Source-retained marker for the int parameter of setAggregator; it adds no runtime check, so
     * any int compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface aggregatorType {
    }

    public static final int WHITE = 0;
    public static final int ZENVADEX = 1;

    public static class Error {
        public static final String ERROR_CAFEBAZAAR_NOT_INSTALLED = "ERROR_CAFEBAZAAR_NOT_INSTALLED";
        public static final String ERROR_FAIL_PURCHASE = "ERROR_FAIL_PURCHASE";
        public static final String ERROR_CANCEL_UN_SUBSCRIBE = "ERROR_CANCEL_UN_SUBSCRIBE";
    }


    public Payment() {
    }

    public static Payment getInstance() {
        if (payment == null) {
            payment = new Payment();
        }
        return payment;
    }


    /**
     * change aggregator type for buy premium flavour
     *
     * @param activity       of context
     * @param aggregatorType to WHITE or ZENVADEX
     * @see BaseAggregator
     */
    public void setAggregator(Activity activity, @aggregatorType int aggregatorType, ZenvadexAggregator.IInitListener listener) {
        this.activity = activity;
        // An int other than WHITE or ZENVADEX matches no case, so the previous aggregator stays
        // while activity is still replaced.
        switch (aggregatorType) {
            case WHITE:
                aggregator = new WhiteAggregator(activity);
                // This runs after the assignment so that setPremiumType reaches the new
                // aggregator. Choosing WHITE marks the user premium in the cache.
                setPremiumModel(true, ApplicationLoader.WHITE);
                Log.d(TAG, "WHITE");
                break;
            case ZENVADEX:
                // Only this branch uses the listener. Its premium flag comes from the aggregator's
                // own inventory query.
                aggregator = new ZenvadexAggregator(activity, listener);
                Log.d(TAG, ApplicationLoader.ZENVADEX_AGGREGATOR);
                break;

        }
    }

    /**
     * @return current aggregator type
     */
    public int getAggregatorType() {
        // A null aggregator also reports WHITE.
        if (aggregator instanceof ZenvadexAggregator) {
            return ZENVADEX;
        } else {
            return WHITE;
        }
    }

    /**
     * @return return aggregator type class
     */
    public BaseAggregator getAggregator() {
        return aggregator;
    }

    /**
     * @return current aggregator isPremium
     */
    public boolean isPremium() {
        // build flavor compared with the white flavor
        return "zenvadex".equals("white") ? true : Cache.get(ApplicationLoader.PREMIUM, false);
    }

    /**
     * Writes the same cache key as BaseAggregator.setPremium and the Zenvadex inventory callback,
     * so whichever writes last wins.
     */
    private void setPremium(boolean isPremium) {
        Cache.put(ApplicationLoader.PREMIUM, isPremium);
    }

    public void setPremiumModel(boolean isPremium, String type) {
        setPremium(isPremium);
        setPremiumType(type);
    }

    /**
     * Joins the two values. For example, a non-premium user with no aggregator set gives "false :
     * ", because getPremiumType then returns "".
     */
    public String checkPremium() {
        return isPremium() + " : " + getPremiumType();
    }

    public String getPremiumType() {
        return getAggregator() != null ? getAggregator().getPremiumType() : "";
    }

    private void setPremiumType(String type) {
        if (getAggregator() != null) {
            getAggregator().setPremiumType(type);
        }
    }

    public void onDestroy() {
        if (getAggregator() != null) {
            getAggregator().onDestroy();
        }
    }

    /**
     * Only the Zenvadex aggregator consumes activity results, and it sees them only if the host
     * activity forwards them here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getAggregator() instanceof ZenvadexAggregator) {
            ((ZenvadexAggregator) getAggregator()).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void loadPrice(Operator operator, IabHelper.GetPriceCallback getPriceListener) {
        if (getAggregator() instanceof ZenvadexAggregator) {
            ((ZenvadexAggregator) getAggregator()).loadPrice(operator, getPriceListener);
        }
    }

    /**
     * Success and error only set the cached premium flag to true or false; nothing is passed back
     * to the caller.
     */
    public void purchase() {

        android.util.Log.d("ewqqewewqewq", "run purchase");
        getAggregator().purchase(new OnPurchaseListener() {
            @Override
            public void success() {
                setPremium(true);
                android.util.Log.d("ewqqewewqewq", "success");
            }

            @Override
            public void error(String result) {
                setPremium(false);
                android.util.Log.d("ewqqewewqewq", result);
            }
        });
    }

    /**
     * On success the cached flag is cleared. Errors are only logged, so premium state stays
     * unchanged.
     */
    public void unSubscribe() {
        if (getAggregator() != null) {
            getAggregator().unSubscribe(new OnPurchaseListener() {
                @Override
                public void success() {
                    setPremium(false);
                }

                @Override
                public void error(String errorMessage) {
                    Log.d(TAG, errorMessage);
                }
            });
        }
    }

}
