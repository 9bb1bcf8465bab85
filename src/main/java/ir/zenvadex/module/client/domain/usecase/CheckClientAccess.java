/*
 * Runs synchronously through the use case framework and calls the server only when the preferences
 * hold no client token, so calls after the first success cost no network request. The request
 * sends the api key and access key from Config, and the returned client_token is stored for
 * PaymentRepository and GetUserInfo to send. Callers test only getError: null means a client token
 * is stored.
 */
package ir.zenvadex.module.client.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.Config;
import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.base.baseprovider.remote.ZenvadexApi;
import ir.zenvadex.data.source.local.ClientLocalDataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes sure the app holds a client token: if none is stored, asks the server for one with the
 * app's api key and access key. The error is set when the server refuses or cannot be reached.
 */
public class CheckClientAccess extends UseCase<CheckClientAccess.RequestValues, CheckClientAccess.ResponseValue, UseCase.ResponseError> {
    private final ClientLocalDataSource mLocal;

    public CheckClientAccess(ClientLocalDataSource local) {
        mLocal = local;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        // A stored token is reused as it is, without checking it against the server.
        if (mLocal.getClientToken() != null) {
            return new ResponseValue(null);
        }
        Map<String, String> keys = new HashMap<>();
        keys.put("api_key", Config.getInstance().getApiKey());
        keys.put("access_key", Config.getInstance().getAccessKey());
        // Neither a client token nor a user token is sent, since this call is what obtains the
        // client token.
        SyncResult<JsonObject> data = ZenvadexApi.call(ZenvadexApi.url("client/token").build(), keys, null, null, JsonObject.class);
        if (data.getError() != null) {
            return new ResponseValue(data.getError());
        }
        // The token is stored only after an error-free reply, so a failed request leaves storage
        // empty and the next call tries again.
        mLocal.setClientToken(data.getResult().get("client_token").getAsString());
        return new ResponseValue(null);
    }

    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        private final ErrorModel mError;

        public ResponseValue(ErrorModel error) {
            mError = error;
        }

        public ErrorModel getError() {
            return mError;
        }
    }
}
