/*
 * Immutable, and created only by success or error, each of which fills at most one side; success
 * with a null result leaves both sides null.
 */
package ir.zenvadex.base.baseprovider.remote;

import ir.zenvadex.base.baseprovider.model.ErrorModel;

/**
 * The outcome of a server call: a result, or an error.
 */
public class SyncResult<T> {
    private final T result;
    private final ErrorModel error;

    private SyncResult(T result, ErrorModel error) {
        this.result = result;
        this.error = error;
    }

    /**
     * Check whether getError is null to tell the outcomes apart, since getResult alone cannot: a
     * success may carry null.
     */
    public static <T> SyncResult<T> success(T result) {
        return new SyncResult<>(result, null);
    }

    public static <T> SyncResult<T> error(ErrorModel error) {
        return new SyncResult<>(null, error);
    }

    public T getResult() {
        return result;
    }

    public ErrorModel getError() {
        return error;
    }
}
