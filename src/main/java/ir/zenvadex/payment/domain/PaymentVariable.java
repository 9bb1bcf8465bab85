/*
 * Groups the enums that translate between the server's numeric ids and the SDK's names.
 */
package ir.zenvadex.payment.domain;

public class PaymentVariable {

    /** SKU types as the server numbers them. */
    public enum SKUTypeEnum {
        inapp(1, "inapp"),
        subs(2, "subs");

        private final int value;
        private final String stringValue;

        SKUTypeEnum(int value, String stringValue) {
            this.value = value;
            this.stringValue = stringValue;
        }

        /**
         * Scans both constants in turn; for example, 2 gives subs. Any number other than 1 or 2
         * throws an IllegalArgumentException rather than returning null.
         */
        public static SKUTypeEnum get(int value) {
            for (SKUTypeEnum type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("unknown SKU type " + value);
        }

        public String getStringValue() {
            return stringValue;
        }
    }

    /** Payment gateway ids: irancell bills MTN numbers, the others MCI numbers. */
    public enum OperatorEnum {
        irancell(1),
        hamavval(2),
        hamvas(3),
        mobinvan(4);

        private final int value;

        /**
         * Ids are stored explicitly, so reordering the constants does not change the numbers sent
         * or compared.
         */
        OperatorEnum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
