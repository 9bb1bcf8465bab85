/*
 * Checks client access, then asks the repository for purchases and copies each one into three
 * parallel lists of SonPurchaseList, so index i of skus, purchases and signatures describes the
 * same purchase. On either failure path the lists stay empty, and the mapped code and detail are
 * copied onto the list object itself. Callers therefore read one object whether the call succeeded
 * or failed. GetPurchasesBySKU reuses all of this, adding only an sku filter through the protected
 * RequestValues constructor.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.model.PurchaseResponseModel;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.ErrorHandler;
import ir.zenvadex.payment.domain.model.SonPurchaseList;
import ir.zenvadex.payment.domain.model.SonSuccess;

import java.util.List;

/**
 * The logged-in user's purchases of the app.
 */
public class GetPurchases extends UseCase<GetPurchases.RequestValues, GetPurchases.ResponseValue, UseCase.ResponseError> {
    private final PaymentRepository mPaymentRepository;
    private final CheckClientAccess mCheckClientAccess;

    public GetPurchases(PaymentRepository paymentRepository, CheckClientAccess checkClientAccess) {
        mPaymentRepository = paymentRepository;
        mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues values) {
        SonPurchaseList list = new SonPurchaseList();
        // Holds whichever failure happened, so one block below copies it onto the list.
        SonSuccess error = null;
        if (UseCaseHandler.getInstance().executeSync(mCheckClientAccess, new CheckClientAccess.RequestValues()).getError() != null) {
            error = ErrorHandler.mapErrorClientAccess();
        } else {
            SyncResult<List<PurchaseResponseModel>> data = mPaymentRepository.getPurchases(values.mType, values.mPackageName, values.mContinuationToken, values.mSku);
            if (data.getError() != null) {
                error = ErrorHandler.mapError(data.getError());
            } else {
                // The lists follow the server's order; for example, two purchases give three lists
                // of length two. An empty result still succeeds with code 0.
                for (PurchaseResponseModel purchase : data.getResult()) {
                    list.getSkus().add(purchase.getSku());
                    list.getPurchases().add(purchase.getPurchase_data());
                    list.getSignatures().add(purchase.getSignature());
                }
                list.setErrorCode(0);
            }
        }
        if (error != null) {
            // Failure leaves the lists empty, since they are filled only on the success branch.
            list.setErrorCode(error.getErrorCode());
            list.setErrorDetail(error.getErrorDetail());
        }
        return new ResponseValue(list);
    }

    public static class RequestValues implements UseCase.RequestValues {
        private final String mType;
        private final String mPackageName;
        private final String mContinuationToken;
        private final String mSku;

        public RequestValues(String type, String packageName, String continuationToken) {
            // sku stays null here, so the server is asked for every purchase matching the type and
            // package.
            this(type, packageName, continuationToken, null);
        }

        /**
         * Protected, so only subclasses such as GetPurchasesBySKU, or classes in this package, can
         * set the SKU filter.
         */
        protected RequestValues(String type, String packageName, String continuationToken, String sku) {
            mType = type;
            mPackageName = packageName;
            mContinuationToken = continuationToken;
            mSku = sku;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        private final SonPurchaseList mPurchaseList;

        public ResponseValue(SonPurchaseList purchaseList) {
            mPurchaseList = purchaseList;
        }

        public SonPurchaseList getPurchaseList() {
            return mPurchaseList;
        }
    }
}
