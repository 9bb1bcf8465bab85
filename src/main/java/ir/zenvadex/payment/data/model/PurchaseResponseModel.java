package ir.zenvadex.payment.data.model;

/**
 * One purchase of the user: its SKU, the purchase data (JSON) and its signature.
 */
public class PurchaseResponseModel {
    private String sku;
    private String purchase_data;
    private String signature;

    public String getSku() {
        return sku;
    }

    public String getPurchase_data() {
        return purchase_data;
    }

    public String getSignature() {
        return signature;
    }
}
