package ir.zenvadex.payment.domain.model;

/**
 * The outcome of a use case: error code 0 on success, else a billing response code and a message.
 */
public class SonSuccess {
    private Integer errorCode;
    private String errorDetail;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
