/*
 * Sets up a payment use case that uses GetSKUDetails' request, response and error types, so
 * callers pass and receive the same objects as for a SKU lookup. The constructor rejects a null
 * repository with an exception, takes the process-wide UseCaseHandler and stores the client-access
 * check as given.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.source.PaymentRepository;

public class GetPriceByPhoneNumber extends UseCase<GetSKUDetails.RequestValues, GetSKUDetails.ResponseValue, GetSKUDetails.ResponseError> {

    private final PaymentRepository mPaymentRepository;
    CheckClientAccess mCheckClientAccess;
    UseCaseHandler mUseCaseHandler;

    public GetPriceByPhoneNumber(PaymentRepository paymentRepository, CheckClientAccess checkClientAccess) {
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "tasksRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(GetSKUDetails.RequestValues requestValues) {
    }

    @Override
    protected GetSKUDetails.ResponseValue executeUseCaseSync(GetSKUDetails.RequestValues requestValues) {

        return null;
    }

}
