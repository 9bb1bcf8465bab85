/*
 * Builds each payment use case fresh on every call, wiring it to its own PaymentRepository and
 * CheckClientAccess, each over a new ClientLocalDataSource. Every data source reads the same
 * preferences file, so these separate objects still see one client token and one user token. The
 * handler returned is the shared UseCaseHandler instance.
 */
package ir.zenvadex.payment;

import android.content.Context;

import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.usecase.ConsumePurchase;
import ir.zenvadex.payment.domain.usecase.GetPurchases;
import ir.zenvadex.payment.domain.usecase.GetPurchasesBySKU;
import ir.zenvadex.payment.domain.usecase.GetSKUDetails;
import ir.zenvadex.user.domain.usecase.CheckLogin;

public class Injection {

    public static UseCaseHandler provideUseCaseHandler() {
        return UseCaseHandler.getInstance();
    }

    public static GetSKUDetails provideGetSKUDetails(Context context) {
        return new GetSKUDetails(paymentRepository(context), checkClientAccess(context));
    }

    public static GetPurchasesBySKU provideGetPurchasesBySKU(Context context) {
        return new GetPurchasesBySKU(paymentRepository(context), checkClientAccess(context));
    }

    public static GetPurchases provideGetPurchases(Context context) {
        return new GetPurchases(paymentRepository(context), checkClientAccess(context));
    }

    public static ConsumePurchase provideConsumePurchase(Context context) {
        return new ConsumePurchase(paymentRepository(context), checkClientAccess(context));
    }

    public static CheckLogin provideCheckLogin(Context context) {
        return new CheckLogin(ClientLocalDataSource.getInstance(context));
    }

    /**
     * A new repository is built per use case; nothing is cached between calls.
     */
    private static PaymentRepository paymentRepository(Context context) {
        return new PaymentRepository(ClientLocalDataSource.getInstance(context));
    }

    /**
     * Each use case gets its own CheckClientAccess, which still finds any token that another one
     * has already stored.
     */
    private static CheckClientAccess checkClientAccess(Context context) {
        return new CheckClientAccess(ClientLocalDataSource.getInstance(context));
    }
}
