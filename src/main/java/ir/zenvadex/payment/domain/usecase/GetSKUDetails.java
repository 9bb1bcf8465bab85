/*
 * Fetches product details for a list of SKUs synchronously after confirming client access, and
 * returns the outcome in a SonSkuDetails wrapped in ResponseValue. executeUseCaseSync runs
 * CheckClientAccess through the shared UseCaseHandler and stops with a mapped access error if that
 * fails. Otherwise it asks the PaymentRepository for the SKUs. On success each
 * SkuDetailResponseModel becomes a SkuDetails serialized to JSON, and the strings are stored with
 * error code 0. On failure ErrorHandler maps the repository error to a code and detail. Errors
 * travel inside the response value, not through ResponseError.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.helper.PreconditionsHelper;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;
import ir.zenvadex.payment.data.source.PaymentRepository;
import ir.zenvadex.payment.domain.ErrorHandler;
import ir.zenvadex.payment.domain.model.SkuDetails;
import ir.zenvadex.payment.domain.model.SonSkuDetails;
import ir.zenvadex.payment.domain.model.SonSuccess;

import java.util.ArrayList;
import java.util.List;

public class GetSKUDetails extends UseCase<GetSKUDetails.RequestValues, GetSKUDetails.ResponseValue, GetSKUDetails.ResponseError> {

    private final PaymentRepository mPaymentRepository;
    CheckClientAccess mCheckClientAccess;
    UseCaseHandler mUseCaseHandler;

    public GetSKUDetails(PaymentRepository paymentRepository, CheckClientAccess checkClientAccess) {
        mPaymentRepository = PreconditionsHelper.checkNotNull(paymentRepository, "tasksRepository cannot be null!");
        mUseCaseHandler = UseCaseHandler.getInstance();
        mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(GetSKUDetails.RequestValues requestValues) {

    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        SonSkuDetails sonSkuDetails = new SonSkuDetails();
        // The response wraps the same SonSkuDetails that the later steps fill in, so it is built
        // first and every return path hands it back.
        ResponseValue res = new ResponseValue(sonSkuDetails);

        CheckClientAccess.ResponseValue response =  mUseCaseHandler.executeSync(
                mCheckClientAccess, new CheckClientAccess.RequestValues());
        // On an access failure the repository is never queried and the skus list stays unset.
        if(response.getError()!=null){

            SonSuccess sonSuccess = ErrorHandler.mapErrorClientAccess();
            sonSkuDetails.setErrorCode(sonSuccess.getErrorCode());
            sonSkuDetails.setErrorDetail(sonSuccess.getErrorDetail());
            return res;
        }
        final SyncResult<List<SkuDetailResponseModel>> data = mPaymentRepository.getSkuDetails(requestValues.getSkus());


        if(data.getError()!=null){

            SonSuccess sonSuccess = ErrorHandler.mapError(data.getError());
            sonSkuDetails.setErrorCode(sonSuccess.getErrorCode());
            sonSkuDetails.setErrorDetail(sonSuccess.getErrorDetail());
        }else{
            List<String> skusStr = new ArrayList<>();
            // Results keep the repository's order, and an empty result gives an empty list with
            // error code 0; a toJson failure adds null to the list.
            for(SkuDetailResponseModel skuDetailResponseModel : data.getResult()){

                SkuDetails skuDetails = new SkuDetails(skuDetailResponseModel);
                skusStr.add(skuDetails.toJson());
            }
            sonSkuDetails.setSkus(skusStr);
            sonSkuDetails.setErrorCode(0);
        }
        return res;
    }

    /**
     * skus and packageName are checked as non-null at construction, and an exception is thrown if
     * either is null; type may be null.
     */
    public static class RequestValues implements UseCase.RequestValues {
        private final List<String> mSkus;
        private final String mPackageName;
        private final String mType;

        public RequestValues(ArrayList<String> skus, String type, String packageName) {
            mSkus = PreconditionsHelper.checkNotNull(skus, "skus cannot be null!");
            mPackageName = PreconditionsHelper.checkNotNull(packageName, "packageName cannot be null!");
            mType = type;
        }

        public List<String> getSkus() {
            return mSkus;
        }
        public String getType() {
            return mType;
        }

        public String getPackageName() {
            return mPackageName;
        }
    }

    /**
     * Data received from a request.
     */
    public class ResponseValue implements UseCase.ResponseValue {
        private final SonSkuDetails mSkus;

        public ResponseValue(SonSkuDetails skus) {
            mSkus = PreconditionsHelper.checkNotNull(skus, "tasks cannot be null!");
        }

        public SonSkuDetails getSkus() {
            return mSkus;
        }
    }

    public static class ResponseError implements UseCase.ResponseError {
        int code ;
        String message;

        public ResponseError(int code, String message ){
            this.code = code;
            this.message = message;
        }
        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
