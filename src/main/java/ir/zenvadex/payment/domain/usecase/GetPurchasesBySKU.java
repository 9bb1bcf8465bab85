/*
 * Reuses GetPurchases unchanged and differs only in its request, which fixes the continuation
 * token to null and passes the SKU on as the repository's sku filter.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.source.PaymentRepository;

/**
 * The logged-in user's purchases of one SKU.
 */
public class GetPurchasesBySKU extends GetPurchases {

    public GetPurchasesBySKU(PaymentRepository paymentRepository, CheckClientAccess checkClientAccess) {
        super(paymentRepository, checkClientAccess);
    }

    public static class RequestValues extends GetPurchases.RequestValues {
        public RequestValues(String sku, String type, String packageName) {
            super(type, packageName, null, sku);
        }
    }
}
