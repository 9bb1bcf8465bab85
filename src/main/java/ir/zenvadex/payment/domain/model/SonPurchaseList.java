package ir.zenvadex.payment.domain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's purchases: SKUs, purchase data and signatures, in the same order.
 */
public class SonPurchaseList extends SonSuccess {
    private final ArrayList<String> skus = new ArrayList<>();
    private final ArrayList<String> purchases = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();

    public List<String> getSkus() {
        return skus;
    }

    public List<String> getPurchases() {
        return purchases;
    }

    public List<String> getSignatures() {
        return signatures;
    }
}
