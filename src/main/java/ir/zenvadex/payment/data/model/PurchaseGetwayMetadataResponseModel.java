package ir.zenvadex.payment.data.model;

import java.io.Serializable;

/**
 * A product's terms on one payment gateway: the gateway (its id is a
 * PaymentVariable.OperatorEnum value, its phone_pattern matches the numbers it serves) and the
 * price there (null: the product's own price).
 */
public class PurchaseGetwayMetadataResponseModel implements Serializable {
    private PaymentGateway payment_gateway;
    private Metadata metadata;

    public PaymentGateway getPayment_gateway() {
        return payment_gateway;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static class PaymentGateway implements Serializable {
        private int id;
        private String name;
        private GatewayMetadata metadata;

        public int getId() {
            return id;
        }

        public GatewayMetadata getMetadata() {
            return metadata;
        }
    }

    public static class GatewayMetadata implements Serializable {
        private String phone_pattern;

        public String getPhone_pattern() {
            return phone_pattern;
        }
    }

    public static class Metadata implements Serializable {
        private Integer price;
        private String introductory_price;

        public Integer getPrice() {
            return price;
        }

        public String getIntroductory_price() {
            return introductory_price;
        }
    }
}
