/*
 * Callback that receives the outcome of a purchase or unsubscribe request.
 */
package ir.lansalia.asay.payment;

public interface OnPurchaseListener {
    void success();

    void error(String msg);
}
