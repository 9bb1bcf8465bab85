/*
 * Ensures a client token exists, then sends the candidate user token with it to the user endpoint.
 * Only when the server answers without error is the token written to storage and the returned user
 * info attached. Failures are folded onto the same SonUserInfo object as an error code and detail,
 * leaving userInfo null, so callers read one object either way. A user token stored earlier stays
 * unchanged when the new one is refused.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.base.baseprovider.remote.ZenvadexApi;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.module.client.domain.usecase.CheckClientAccess;
import ir.zenvadex.payment.domain.ErrorHandler;
import ir.zenvadex.payment.domain.model.SonSuccess;
import ir.zenvadex.user.domain.model.SonUserInfo;

/**
 * Logs in with a user token: asks the server for the token's user and, if it knows the token,
 * stores it.
 */
public class GetUserInfo extends UseCase<GetUserInfo.RequestValues, GetUserInfo.ResponseValue, UseCase.ResponseError> {
    private final ClientLocalDataSource mLocal;
    private final CheckClientAccess mCheckClientAccess;

    public GetUserInfo(ClientLocalDataSource local, CheckClientAccess checkClientAccess) {
        mLocal = local;
        mCheckClientAccess = checkClientAccess;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues values) {
        SonUserInfo sonUserInfo = new SonUserInfo();
        SonSuccess error = null;
        // Without a client token the user request is never sent, and the fixed client-access error
        // (3) is reported.
        if (UseCaseHandler.getInstance().executeSync(mCheckClientAccess, new CheckClientAccess.RequestValues()).getError() != null) {
            error = ErrorHandler.mapErrorClientAccess();
        } else {
            // The token under test comes straight from the request, not from storage, since it is
            // not stored yet.
            SyncResult<SonUserInfo.UserInfo> data = ZenvadexApi.call(ZenvadexApi.url("user").build(), null,
                    mLocal.getClientToken(), values.mToken, SonUserInfo.UserInfo.class);
            if (data.getError() != null) {
                error = ErrorHandler.mapError(data.getError());
            } else {
                // Storing only after a successful reply keeps a refused token out of the
                // preferences, so CheckLogin reports a login only for a token the server accepted.
                mLocal.setUserToken(values.mToken);
                sonUserInfo.setUserInfo(data.getResult());
                sonUserInfo.setErrorCode(0);
            }
        }
        // Both failure paths end here, so code and detail are set in one place and userInfo stays
        // null.
        if (error != null) {
            sonUserInfo.setErrorCode(error.getErrorCode());
            sonUserInfo.setErrorDetail(error.getErrorDetail());
        }
        return new ResponseValue(sonUserInfo);
    }

    public static class RequestValues implements UseCase.RequestValues {
        private final String mToken;

        public RequestValues(String token) {
            mToken = token;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        private final SonUserInfo mUserInfo;

        public ResponseValue(SonUserInfo userInfo) {
            mUserInfo = userInfo;
        }

        public SonUserInfo getUserInfo() {
            return mUserInfo;
        }
    }
}
