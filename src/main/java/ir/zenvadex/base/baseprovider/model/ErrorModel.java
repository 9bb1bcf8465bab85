package ir.zenvadex.base.baseprovider.model;

/**
 * An error of a server call: the body the server sends ({"code": ..., "message": ...}) or one
 * built locally; detail is the message shown to the user.
 */
public class ErrorModel {
    private String error;
    private Integer code;
    private String message;
    private String status;
    private String detail;

    public ErrorModel(String error, Integer code, String message, String status) {
        this.error = error;
        this.code = code;
        this.message = message;
        this.status = status;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "ErrorModel{error=" + error + ", code=" + code + ", message=" + message + ", status=" + status + "}";
    }
}
