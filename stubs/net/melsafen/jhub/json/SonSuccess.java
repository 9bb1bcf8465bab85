// Stand-in for the jhub SDK's server answer: an error code (0 means done) and the id it made.
package net.melsafen.jhub.json;

public class SonSuccess {
    private final int errorCode;
    private final Long id;

    public SonSuccess(int errorCode, Long id) {
        this.errorCode = errorCode;
        this.id = id;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Long getId() {
        return id;
    }
}
