/*
 * Converts server ErrorModel codes, named by constants from the base ErrorHandler, into the
 * SonSuccess results that the payment and user use cases return. mapErrorClientAccess covers a
 * failure to obtain a client token: it always reports 3 with a localized message. mapError keeps
 * the server's own detail text.
 */
package ir.zenvadex.payment.domain;

import ir.zenvadex.Config;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.payment.domain.model.SonSuccess;

import static ir.zenvadex.base.baseprovider.remote.ErrorHandler.*;

/**
 * Turns a server error into a billing response code: 2 service unavailable, 3 billing
 * unavailable, 4 item unavailable, 8 item not owned, -1007 no user logged in, 6 any other.
 */
public class ErrorHandler {

    public static SonSuccess mapErrorClientAccess() {
        return sonSuccess(3, Config.getInstance().getContext().getString(getStringResource(INVALID_CLIENT_TOKEN)));
    }

    public static SonSuccess mapError(ErrorModel error) {
        // A missing code is treated as INVALID_HTTP_UNEXPECTED_ERROR and then mapped like any
        // other code.
        int code = error.getCode() == null ? INVALID_HTTP_UNEXPECTED_ERROR : error.getCode();
        int responseCode;
        switch (code) {
            case INVALID_PRODUCT_NOTFOUND_ERROR:
            case INVALID_DISABLED_PRODUCT:
                responseCode = 4;
                break;
            case INVALID_PURCHASE_NOTFOUND_ERROR:
            case INVALID_NOT_FOUND_OR_CONSUME_PURCHASE:
                responseCode = 8;
                break;
            case INVALID_USER_TOKEN:
            case INVALID_USER_UNAUTHORIZED:
                responseCode = -1007;
                break;
            case INVALID_CLIENT_TOKEN:
            case INVALID_ACCESS_KEY_EXPIRED:
            case INVALID_AUTHORIZATION_PARAMETERS:
                responseCode = 3;
                break;
            default:
                // For a code that no case above matched, 601 to 699 or BLOCKED_IP gives 2. For
                // example, 650 gives 2 and 700 gives 6.
                responseCode = (code > 600 && code < 700) || code == BLOCKED_IP ? 2 : 6;
        }
        return sonSuccess(responseCode, error.getDetail());
    }

    /**
     * Only the code and detail are set; callers attach any other fields themselves.
     */
    private static SonSuccess sonSuccess(int code, String detail) {
        SonSuccess sonSuccess = new SonSuccess();
        sonSuccess.setErrorCode(code);
        sonSuccess.setErrorDetail(detail);
        return sonSuccess;
    }
}
