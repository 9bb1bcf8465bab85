/*
 * Builds a serializable product description from a SkuDetailResponseModel and moves it to and from
 * JSON with Gson. The constructor copies the response fields, turns the numeric type code into its
 * string name, writes the price as text, derives an amount in thousandths and fixes the currency
 * to IRR. The getters expose these values. toJson writes every instance field except the static
 * TAG, and fromJson reads such text back, so the field names are also the JSON keys.
 */
package ir.zenvadex.payment.domain.model;

import com.google.gson.Gson;

import ir.zenvadex.payment.data.model.PurchaseGetwayMetadataResponseModel;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;
import ir.zenvadex.payment.domain.PaymentVariable;

import java.io.Serializable;
import java.util.List;

public class SkuDetails implements Serializable {
    static final String TAG = SkuDetails.class.getSimpleName();
    private String productId;
    private String type;
    private String price;
    private String price_currency_code; // like "IRR"
    private String title;
    private String description;
    private long price_amount_micros;


    private Integer subscriptionPeriod;
    private Integer freeTrialPeriod;
    private Integer gracePeriod;
    private String introductoryPrice;
    private String introductoryPricePeriod;
    private String package_name;
    private List<PurchaseGetwayMetadataResponseModel> payment_gateways_metadata;

    public SkuDetails(SkuDetailResponseModel model) {
        this.productId = model.getSku();
        // Calling intValue on a missing type throws NullPointerException; otherwise the enum
        // lookup maps the code to its string name.
        this.type = PaymentVariable.SKUTypeEnum.get(model.getType().intValue()).getStringValue();
        // A missing price becomes "0"; otherwise the price's own string form is used.
        this.price = model.getPrice() == null ? "0" : "" + model.getPrice();
        this.price_currency_code = "IRR";
        this.title = model.getTitle();
        this.description = model.getDescription();
        // intValue drops any fraction before the multiply, and the long literal keeps the product
        // from overflowing int; a price of 1500 gives 1500000.
        this.price_amount_micros = model.getPrice() == null ? 0 : model.getPrice().intValue() * 1000L;
        this.subscriptionPeriod = model.getSubscription_period();
        this.freeTrialPeriod = model.getTrial_period();
        this.gracePeriod = model.getGrace_period();
        this.introductoryPrice = model.getIntroductory_price();
        this.introductoryPricePeriod = model.getIntroductory_price_period();
        this.package_name = model.getPackage_name();
        this.payment_gateways_metadata = model.getPayment_gateways_metadata();
    }


    /**
     * Gson fills the fields by reflection without calling the constructor above, so keys absent
     * from the JSON leave their fields null or zero.
     */
    static public SkuDetails fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, SkuDetails.class);
    }


    public List<PurchaseGetwayMetadataResponseModel> getPayment_gateways_metadata() {
        return payment_gateways_metadata;
    }

    public String getProductId() {
        return productId;
    }

    public long getPrice_amount_micros() {
        return price_amount_micros;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public Integer getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public Integer getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    public Integer getGracePeriod() {
        return gracePeriod;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public String getIntroductoryPricePeriod() {
        return introductoryPricePeriod;
    }

    public String getPackage_name() {
        return package_name;
    }

    //region toJson
    public String toJson() {
        // Returns null instead of throwing when Gson fails; the exception is only printed.
        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }

    //endregion
}
