/*
 * Gson fills these fields straight from the server's JSON, so each field name must equal its JSON
 * key exactly, snake_case included. A key the server leaves out stays null.
 */
package ir.zenvadex.payment.data.model;

import java.util.List;

/**
 * One product of the server's SKU catalogue; type is a PaymentVariable.SKUTypeEnum value.
 */
public class SkuDetailResponseModel {
    private String sku;
    /**
     * Numbers are boxed so that a missing key reads as null instead of 0. A caller must check for
     * null before unboxing; for example, passing a null type to SKUTypeEnum.get(int) would throw a
     * NullPointerException.
     */
    private Integer type;
    private Integer price;
    private String title;
    private String description;
    private Integer subscription_period;
    private Integer trial_period;
    private Integer grace_period;
    private String introductory_price;
    private String introductory_price_period;
    private String package_name;
    /**
     * One entry for each gateway that sells the product, with its phone pattern and an optional
     * price on that gateway.
     */
    private List<PurchaseGetwayMetadataResponseModel> payment_gateways_metadata;

    public String getSku() {
        return sku;
    }

    public Integer getType() {
        return type;
    }

    public Integer getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Integer getSubscription_period() {
        return subscription_period;
    }

    public Integer getTrial_period() {
        return trial_period;
    }

    public Integer getGrace_period() {
        return grace_period;
    }

    public String getIntroductory_price() {
        return introductory_price;
    }

    public String getIntroductory_price_period() {
        return introductory_price_period;
    }

    public String getPackage_name() {
        return package_name;
    }

    public List<PurchaseGetwayMetadataResponseModel> getPayment_gateways_metadata() {
        return payment_gateways_metadata;
    }
}
