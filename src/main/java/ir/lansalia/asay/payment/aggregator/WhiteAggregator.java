/*
 * Aggregator whose purchase and unSubscribe return without action and never call their listener;
 * premium state comes from the inherited cache methods.
 */
package ir.lansalia.asay.payment.aggregator;

import android.app.Activity;

import ir.lansalia.asay.payment.OnPurchaseListener;

public class WhiteAggregator extends BaseAggregator {


    private final Activity activity;

    public WhiteAggregator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void purchase(OnPurchaseListener listener) {
    }

    @Override
    public void unSubscribe(OnPurchaseListener listener) {
    }
}
