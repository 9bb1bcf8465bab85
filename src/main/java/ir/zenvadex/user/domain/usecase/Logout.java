/*
 * Clears only the user token; the client token stays, so later calls skip the client token
 * request. The result is read back right after the write.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.data.source.local.ClientLocalDataSource;

/**
 * Forgets the user token; clear tells whether none is left.
 */
public class Logout extends UseCase<Logout.RequestValues, Logout.ResponseValue, UseCase.ResponseError> {
    private final ClientLocalDataSource mLocal;

    public Logout(ClientLocalDataSource local) {
        mLocal = local;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
    }

    @Override
    protected ResponseValue executeUseCaseSync(RequestValues requestValues) {
        // Writing null removes the key, and apply updates memory at once, so the following read
        // already sees the removal.
        mLocal.setUserToken(null);
        // clear reports what storage holds after the write, not whether a token existed before;
        // logging out twice gives true both times.
        return new ResponseValue(mLocal.getUserToken() == null);
    }

    public static class RequestValues implements UseCase.RequestValues {
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        private final boolean mClear;

        public ResponseValue(boolean clear) {
            mClear = clear;
        }

        public boolean isClear() {
            return mClear;
        }
    }
}
