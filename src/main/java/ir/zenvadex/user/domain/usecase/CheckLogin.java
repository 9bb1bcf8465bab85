/*
 * Answers synchronously from local storage alone, without asking the server. A token that the
 * server no longer accepts therefore still counts as logged in until it is removed from storage.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.data.source.local.ClientLocalDataSource;

/**
 * A user is logged in while a user token is stored.
 */
public class CheckLogin extends UseCase<CheckLogin.RequestValues, CheckLogin.ResponseValue, UseCase.ResponseError> {
    private final ClientLocalDataSource mLocal;

    public CheckLogin(ClientLocalDataSource local) {
        mLocal = local;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        // Only whether a user token is present is tested, not its contents or its validity.
        return new ResponseValue(mLocal.getUserToken() != null);
    }

    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        private final boolean mLogin;

        public ResponseValue(boolean login) {
            mLogin = login;
        }

        public boolean isLogin() {
            return mLogin;
        }
    }
}
