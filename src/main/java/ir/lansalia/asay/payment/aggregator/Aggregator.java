/*
 * Operations each aggregator provides, each reporting through an OnPurchaseListener.
 */
package ir.lansalia.asay.payment.aggregator;

import ir.lansalia.asay.payment.OnPurchaseListener;

public interface Aggregator {
    void purchase(OnPurchaseListener listener);

    void unSubscribe(OnPurchaseListener listener);
}
