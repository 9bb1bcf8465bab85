package ir.zenvadex.payment.domain.model;

import java.util.List;

/**
 * SKU details, each the JSON of a SkuDetails.
 */
public class SonSkuDetails extends SonSuccess {
    private List<String> skus;

    public List<String> getSkus() {
        return skus;
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }
}
