/*
 * Stores purchases and SKU details by SKU as the inventory query adds them, and lookups return
 * null for a SKU that is not present.
 */
package ir.zenvadex.util;

import java.util.HashMap;
import java.util.Map;

import ir.zenvadex.payment.domain.model.SkuDetails;

/**
 * Owned purchases and the details of their SKUs, as read by {@link IabHelper#queryInventoryAsync}.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // A later purchase with the same SKU, for example from the subscription pass, replaces the
        // earlier one.
        mPurchaseMap.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getProductId(), details);
    }
}
