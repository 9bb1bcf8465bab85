/*
 * Does its work inside one synchronous call, in two steps. First it runs CheckClientAccess through
 * the shared UseCaseHandler so that a client token exists. Then it sends the repository's consume
 * request with the stored tokens. Each failure becomes a SonSuccess through ErrorHandler, so
 * callers always get a response value and read the outcome from its code: 0 on success, 3 when no
 * client token could be obtained, or the mapped server error otherwise.
 */
package ir.zenvadex.payment.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.ErrorHandler;
import ir.zenvadex.payment.domain.model.SonSuccess;

/**
 * Consumes one of the logged-in user's purchases by its token.
 */
public class ConsumePurchase extends UseCase<ConsumePurchase.RequestValues, ConsumePurchase.ResponseValue, UseCase.ResponseError> {
    private final PaymentRepository mPaymentRepository;
    private final CheckClientAccess mCheckClientAccess;

    public ConsumePurchase(PaymentRepository paymentRepository, CheckClientAccess checkClientAccess) {
        mPaymentRepository = paymentRepository;
        mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues values) {
        // Stops before any payment call if no client token can be obtained. The server's own
        // reason is dropped in favour of the fixed client-access error.
        if (UseCaseHandler.getInstance().executeSync(mCheckClientAccess, new CheckClientAccess.RequestValues()).getError() != null) {
            return new ResponseValue(ErrorHandler.mapErrorClientAccess());
        }
        // The request fields are read directly because the nested RequestValues class shares this
        // class's private access.
        SyncResult<JsonObject> data = mPaymentRepository.consumePurchase(values.mPackageName, values.mPurchaseToken);
        if (data.getError() != null) {
            return new ResponseValue(ErrorHandler.mapError(data.getError()));
        }
        // Success carries code 0 and no detail; the body of the server's reply is not read.
        SonSuccess sonSuccess = new SonSuccess();
        sonSuccess.setErrorCode(0);
        return new ResponseValue(sonSuccess);
    }

    public static class RequestValues implements UseCase.RequestValues {
        private final String mPackageName;
        private final String mPurchaseToken;

        public RequestValues(String packageName, String purchaseToken) {
            mPackageName = packageName;
            mPurchaseToken = purchaseToken;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        private final SonSuccess mSonSuccess;

        public ResponseValue(SonSuccess sonSuccess) {
            mSonSuccess = sonSuccess;
        }

        public SonSuccess getSonSuccess() {
            return mSonSuccess;
        }
    }
}
