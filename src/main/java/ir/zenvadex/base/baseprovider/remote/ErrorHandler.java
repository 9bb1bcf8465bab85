/*
 * Turns failed network calls into ErrorModel objects that carry a numeric code and a localized
 * message for display. Error responses go through mapError(ResponseBody, int), which parses the
 * body, fills a missing code from the status or the HTTP status, clears the stored client token
 * for two codes and writes a log entry. Throwables, cancellations and other fixed cases get
 * prebuilt models with client-side codes instead. Each path ends by turning a code or an HttpError
 * into a string resource through getHttpError and getStringResource, then reading it through the
 * context held by Config, so Config must already return a usable context. A new code has to be
 * added in step to the constants, the HttpError enum, the chain in getHttpError and the switch in
 * getStringResource.
 */
package ir.zenvadex.base.baseprovider.remote;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.zenvadex.Config;
import ir.zenvadex.R;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.helper.DebugHelper;
import ir.zenvadex.helper.DeveloperLogHelper;
import ir.zenvadex.helper.JsonHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import static android.content.Context.CONNECTIVITY_SERVICE;

/**
 * Every member is static and the class keeps no mutable state of its own. Outside the returned
 * model, its only effects are the client token cleared in ClientLocalDataSource, the debug entry
 * for an unparseable status and the developer log entry written by mapError(ResponseBody, int).
 */
public class ErrorHandler {
    /**
     * Tag for the debug entry written when a parsed model's status cannot be turned into a code.
     */
    private static final String TAG = ErrorHandler.class.getSimpleName();
    /**
     * Application error codes that the server reports inside the error body, as opposed to HTTP
     * statuses. Because they are 1000 or more, they never fall into the 200 to 599 range tests at
     * the end of getHttpError. Each needs its own equality test there and a matching switch case
     * in getStringResource, or its message becomes the generic unexpected-error text.
     */
    public static final int INVALID_APP_NOTFOUND_ERROR = 1100;
    public static final int INVALID_APP_ALREADY_EXISTS_ERROR = 1200;
    public static final int INVALID_CATEGORY_NOTFOUND_ERROR = 1300;
    public static final int INVALID_PRODUCT_NOTFOUND_ERROR = 1400;
    public static final int INVALID_INSTALLATION_NOTFOUND_ERROR = 1500;
    public static final int INVALID_DEVELOPER_NOTFOUND_ERROR = 1600;
    public static final int INVALID_USER_ALREADY_EXISTS_ERROR = 1800;
    public static final int INVALID_USER_ROLE_ERROR = 1900;
    public static final int INVALID_VERSION_NOT_FOUND_ERROR = 2000;
    public static final int INVALID_VERSION_DISABLE_ERROR = 2100;
    public static final int INVALID_VERSION_NOT_PUBLISHED_ERROR = 2200;
    public static final int INVALID_VERSION_ALREADY_EXISTS_ERROR = 2300;
    public static final int INVALID_VERSION_REJECTED_ERROR = 2400;
    public static final int INVALID_VERSION_VERIFIED_ERROR = 2500;
    public static final int INVALID_VERSION_PUBLISHED_ERROR = 2600;
    public static final int INVALID_VERSION_NOT_VERIFIED_ERROR = 2700;
    public static final int INVALID_VERSION_ERROR = 2800;
    public static final int INVALID_APP_DISABLE_ERROR = 2900;
    public static final int INVALID_USER_NOTFOUND_ERROR = 3000;
    public static final int INVALID_PURCHASE_NOTFOUND_ERROR = 3001;
    public static final int INVALID_SUBSCRIPTION_NOTFOUND_ERROR = 3002;
    public static final int INVALID_ORDER_NOTFOUND_ERROR = 3003;
    public static final int INVALID_PAYMENT_GATEWAY_NOTFOUND_ERROR = 3004;
    /**
     * The 1000 to 1025 payment and account codes are declared out of numeric order. No two
     * constants in this class share a value, so the equality tests in getHttpError never compete,
     * and their order in that chain does not change any result.
     */
    public static final int INVALID_NUMBER = 1019;
    public static final int INVALID_MCI_NUMBER = 1020;
    /**
     * Code 4003 is produced by mapError(Throwable) for a refused connection while a network is up,
     * and for a connection closed by the remote host. getHttpError has no test for it, so as a
     * server code it falls past the HTTP ranges to httpResponseUnexpectedError. Both throwable
     * branches therefore look up the blocked-IP text through HttpError.blockedIP directly.
     */
    public static final int BLOCKED_IP = 4003;
    public static final int INVALID_OPERATOR_WHITE_LIST = 1021;
    public static final int INVALID_OPERATOR_DISABLE_PRODUCT = 1022;
    public static final int DISABLED_PAYMENT = 1008;
    public static final int INVALID_DISABLED_PRODUCT = 1023;
    public static final int INVALID_INADEQUATE_CREDIT = 1024;
    public static final int INVALID_PUSHALREADYEXISTS = 1025;
    public static final int INVALID_USER_UNAUTHORIZED = 1012;
    public static final int ORDER_ALREADY_EXIST = 1016;
    public static final int UNKNOWN_PAYMENT_GATEWAY = 1017;
    public static final int INVALID_SEND_SMS_GATEWAY = 1018;
    /**
     * Code 1015 makes mapError(ResponseBody, int) reset the stored client token, the same action
     * it takes for INVALID_CLIENT_TOKEN (1007).
     */
    public static final int INVALID_ACCESS_KEY_EXPIRED = 1015;
    public static final int INVALID_ORDER_OWNERSHIP_PROBLEM = 1011;
    public static final int INVALID_ACCESS_KEY_IN_HEADER = 1014;
    public static final int INVALID_PAYMENT_PARAMETERS = 1000;
    public static final int INVALID_NOT_FOUND_OR_CONSUME_PURCHASE = 1013;
    public static final int UNSUPPORTED_PAYMENT_METHOD = 1001;
    public static final int INVALID_OTP_PARAM = 1002;
    public static final int INVALID_OTP_PIN = 1003;
    public static final int INVALID_ORDER = 1004;
    public static final int EXPIRED_ORDER = 1005;
    public static final int INVALID_AUTHORIZATION_PARAMETERS = 1006;
    /**
     * Code 1007 is one of the two codes that make mapError(ResponseBody, int) clear the stored
     * client token.
     */
    public static final int INVALID_CLIENT_TOKEN = 1007;
    public static final int INVALID_USER_TOKEN = 1009;
    public static final int INVALID_VERIFY_REQUEST_SIGNATURES = 1010;
    /**
     * Codes 3010 and 3011 share one HttpError, max_retry_exited, so both display the same message.
     * The model still keeps whichever of the two numbers arrived.
     */
    public static final int MAX_RETRY_EXCITED = 3010;
    public static final int USER_MAX_RETRY_EXCITED = 3011;
    /**
     * Code 3012 resolves to no_new_version and its own message, not to an error text, when it
     * arrives in an error body.
     */
    public static final int NO_NEW_VERSION = 3012;
    /**
     * Same value as HTTP 403, so getHttpError resolves it through its plain 403 test to
     * httpResponseClientErrorForbidden. getUserTokenNotFound builds its model with this code.
     */
    public static final int FORBIDDEN = 403;

    /**
     * Codes 601 to 606 are set on the client for failures that have no usable server answer.
     * getHttpError matches only 606. Codes 601 to 605 fail every test and end at
     * httpResponseUnexpectedError, so getStringResource(603), for example, returns the
     * unexpected-error text. The throwable and cancel mappers get their text by passing an
     * HttpError directly.
     */
    public static final int INVALID_TIME_OUT_ERROR = 603;
    /**
     * Code 1700 sits in the server-code range by value although it is declared among the
     * client-side codes. getHttpError maps it to invalid_client_notfound_error.
     */
    public static final int INVALID_CLIENT_NOTFOUND_ERROR = 1700;
    /**
     * Code 606 is the only client-side code from 601 to 606 with its own test in getHttpError,
     * which sends it to httpResponseProxyError. No mapper in this class builds a model with it.
     */
    public static final int INVALID_PROXY_ERROR = 606;
    public static final int INVALID_HTTP_IO_EXCEPTION_ERROR = 601;
    public static final int INVALID_HTTP_UNEXPECTED_ERROR = 602;
    public static final int INVALID_HTTP_CONNECT_ERROR = 604;
    public static final int INVALID_HTTP_CANCELED = 605;


    /**
     * Builds the model for a response that arrived with an error. code is the HTTP status, which
     * is used only when the body yields no model or no code. Any read or parse failure gives the
     * fallback model instead of throwing.
     */
    public static ErrorModel mapError(ResponseBody responseBody, int code) {

        // errorBody is declared outside the try so the fallback model can carry whatever raw text
        // was read. It stays null when reading threw, for example when responseBody itself is null
        // and string() raises NullPointerException inside the try.
        String errorBody = null;
        // errorModel stays null unless parsing produces a model. Null is the signal, checked
        // below, for building the fallback.
        ErrorModel errorModel = null;
        try {
            // string() reads the whole body into memory, and OkHttp lets a body be consumed only
            // once. After this call the caller cannot read the same body again.
            errorBody = responseBody.string();
            // An empty body skips parsing and leaves errorModel null. The fallback below then
            // receives the empty text rather than null.
            if (errorBody != null && errorBody.length() > 0) {
                // An exception from reading or parsing is swallowed by the empty catch and leaves
                // errorModel null. An unparseable body therefore ends in the same fallback as a
                // missing one.
                errorModel = JsonHelper.fromJson(errorBody, ErrorModel.class);
            }
        } catch (Exception e) {
        }

        // A parsed model without a code takes it from its status. For example, a status of "1009"
        // becomes code 1009 and later selects the invalid_user_token message. A model that already
        // has a code keeps it, and its status is ignored.
        if (errorModel != null && errorModel.getCode() == null) {
            try {
                // The status is a String here, since it goes to parseInt. A null status or
                // non-numeric text such as "error" makes parseInt throw, which lands in the catch.
                errorModel.setCode(Integer.parseInt(errorModel.getStatus()));
            } catch (Exception t) {
                // A status that is missing or not a number is logged, and the HTTP status stands
                // in for the code, as in the fallback below.
                DebugHelper.d(TAG, errorModel.toString(), t);
                errorModel.setCode(code);
            }
        }

        // Reached when the body was missing, empty, unreadable or unparseable. The model takes the
        // HTTP status as its code and the raw text, if any was read, as its third argument. For
        // example, a 502 whose body could not be parsed gets code 502 and later the
        // httpResponseNGINXError message.
        if (errorModel == null)
            errorModel = new ErrorModel("response_error", code, errorBody, "response_error");

        // From here the code is set, because each branch above either found it in the body or just
        // set it, so unboxing it in these comparisons and in getHttpError has a value. Passing
        // null to setClientToken replaces the stored client token with null, for any later reader
        // of ClientLocalDataSource.
        if (errorModel.getCode() == INVALID_CLIENT_TOKEN) {
            ClientLocalDataSource clientRepository = ClientLocalDataSource.getInstance(Config.getInstance().getContext());
            clientRepository.setClientToken(null);
        }

        // Same reset for an expired access key. Because 1007 and 1015 are different values, at
        // most one of these two blocks runs for a given model.
        if (errorModel.getCode() == INVALID_ACCESS_KEY_EXPIRED) {
            ClientLocalDataSource clientRepository = ClientLocalDataSource.getInstance(Config.getInstance().getContext());
            clientRepository.setClientToken(null);
        }

        // Logs the enum name that the code resolves to, for example "invalid_otp_pin" for 1003 or
        // "httpResponseServerError" for 503, followed by the number itself.
        DeveloperLogHelper.e("Zenvadex", "Remote\t message:" + getHttpError(errorModel.getCode()).name() + "\t code:" + errorModel.getCode());
        // Replaces any detail the server sent with the app's localized text for the code, so
        // callers read the app string. For a code that getHttpError does not know, such as 4003 or
        // 603 arriving in a body, that text is the unexpected-error message.
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(errorModel.getCode())));
        return errorModel;
    }

    /**
     * Builds a model for a call that failed without a response, choosing the case by exception
     * type. Each branch sets the detail by passing an HttpError straight to getStringResource
     * rather than through its code. A null argument fails every test and ends in the
     * unexpected-error branch. A new model is created on each call.
     */
    public static ErrorModel mapError(Throwable error) {
        ErrorModel apiErrorResponse;
        // SocketTimeoutException and ConnectException are both subclasses of IOException, so they
        // must be tested before the IOException branch. Moved below it, they would be reported as
        // generic network errors with code 601.
        if (error instanceof SocketTimeoutException) {
            // Code 603 with the timeout message. getStringResource(603) would give the
            // unexpected-error text instead, which is why the detail below is looked up by
            // HttpError.
            apiErrorResponse = new ErrorModel("socket_timeout", INVALID_TIME_OUT_ERROR, "time out error", "socket_timeout");
            apiErrorResponse.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseTimeOut)));
        } else if (error instanceof ConnectException) {
            // A refused connection is split by device state. With no usable network it is a plain
            // connection failure, code 604. With a network up it is reported as a blocked IP, code
            // 4003.
            if (isOffline()) {
                apiErrorResponse = new ErrorModel("network_error", INVALID_HTTP_CONNECT_ERROR, "http connect error", "connect_error");
                apiErrorResponse.setDetail(
                        Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseConnectionFailure))
                );
            } else {
                apiErrorResponse = new ErrorModel("ip_blocked", BLOCKED_IP, "ip is blocked", "blocked_ip");
                // The blocked-IP text comes from HttpError.blockedIP, which getHttpError never
                // returns, so this lookup cannot go through code 4003.
                apiErrorResponse.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.blockedIP)));
            }
        } else if (error instanceof IOException) {
            // Any other IOException, for example an unknown host or a reset socket, gets code 601.
            // It shares the connection-failure message with the offline ConnectException case,
            // although the codes differ.
            apiErrorResponse = new ErrorModel("network_error", INVALID_HTTP_IO_EXCEPTION_ERROR, "http IOException error", "network_error");
            apiErrorResponse.setDetail(
                    Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseConnectionFailure))
            );
        } else if (error != null && error.getMessage() != null && error.getMessage().contains("Connection closed by remote host")) {
            apiErrorResponse = new ErrorModel("ip is blocked", BLOCKED_IP, "ip is blocked", "blocked_ip");
            apiErrorResponse.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.blockedIP)));
        } else {
            // Everything else, including a null error, becomes code 602 with the unexpected-error
            // message. This model has the same content as the one mapExceptionError returns.
            apiErrorResponse = new ErrorModel("unexpected_error", INVALID_HTTP_UNEXPECTED_ERROR, "http unexpected error", "unexpected_error");
            apiErrorResponse.setDetail(
                    Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseUnexpectedError))
            );
        }
        return apiErrorResponse;
    }

    /**
     * Reports whether the device lacks a usable network, and is called only to split the
     * ConnectException cases. A missing ConnectivityManager counts as offline, because
     * activeNetwork then stays null.
     */
    private static boolean isOffline() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) Config.getInstance().getContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (connectivityManager != null) {
            // getActiveNetworkInfo returns null when no network is active, and this is also
            // treated as offline below.
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }

        // True when there is no active network, or when the active one is neither connected nor
        // connecting. A network that is still connecting counts as online, so a refusal then is
        // reported as a blocked IP.
        return activeNetwork == null || (!activeNetwork.isConnectedOrConnecting());
    }

    /**
     * The model for a request cancelled on the client side uses code 605. Its third constructor
     * argument is null.
     */
    public static ErrorModel mapCancelError() {
        ErrorModel errorModel = new ErrorModel("http_cancel", INVALID_HTTP_CANCELED, null, "http_cancel");
        // The cancel text is looked up through HttpError.httpResponsecanceled, because
        // getHttpError has no test for 605 and would give the unexpected-error text.
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponsecanceled)));
        return errorModel;
    }


    /**
     * Builds a fixed model for a failure the caller could not classify: code 602 with the
     * unexpected-error message. Its content matches the last branch of mapError(Throwable), and a
     * new instance is returned on each call.
     */
    public static ErrorModel mapExceptionError() {
        ErrorModel errorModel = new ErrorModel("unexpected_error", INVALID_HTTP_UNEXPECTED_ERROR, "http unexpected error", "unexpected_error");
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseUnexpectedError)));
        return errorModel;
    }

    /**
     * Builds a fixed code-403 model without any response or throwable. Its message is the same one
     * getStringResource(FORBIDDEN) would produce, since 403 has a plain test in getHttpError.
     * Unlike mapError(ResponseBody, int), it writes no log entry and leaves the stored client
     * token alone.
     */
    public static ErrorModel getUserTokenNotFound() {
        ErrorModel errorModel = new ErrorModel("ResponseClientErrorForbidden", FORBIDDEN, null,
                "ResponseClientErrorForbidden");
        errorModel.setDetail(Config.getInstance().getContext().getString(getStringResource(HttpError.httpResponseClientErrorForbidden)));
        return errorModel;
    }


    /**
     * Two-step lookup: code to HttpError through getHttpError, then HttpError to a resource id.
     * For example, 3011 becomes max_retry_exited and then R.string.zenvadex_max_retry_exited, and
     * 418 becomes httpResponseClientError. Any int yields a usable id, because getHttpError
     * returns a constant that has a case in the switch.
     */
    public static int getStringResource(int code) {
        return getStringResource(getHttpError(code));
    }

    /**
     * Maps each HttpError to a string resource id for Context.getString. Every constant now in
     * HttpError has a case, so the -1 default is reached only by a constant added to the enum
     * without a matching case here. A null argument throws NullPointerException from the switch
     * itself. Callers in this class pass the result straight to getString, which cannot resolve
     * -1.
     */
    public static int getStringResource(HttpError httpError) {
        int stringResource;
        switch (httpError) {
            case invalid_version_error: {
                stringResource = R.string.invalid_version_error;
                break;
            }
            case blockedIP: {
                // getHttpError never returns blockedIP. In this class it comes only from
                // mapError(Throwable), so a server body carrying 4003 shows the unexpected-error
                // text instead.
                stringResource = R.string.blocked_ip;
                break;
            }
            case invalid_user_role_error: {
                stringResource = R.string.invalid_user_role_error;
                break;
            }
            case invalid_app_disable_error: {
                stringResource = R.string.invalid_app_disable_error;
                break;
            }
            case invalid_app_notfound_error: {
                stringResource = R.string.invalid_app_notfound_error;
                break;
            }
            case invalid_user_notfound_error: {
                stringResource = R.string.invalid_user_notfound_error;
                break;
            }
            case invalid_order_notfound_error: {
                stringResource = R.string.invalid_order_notfound_error;
                break;
            }
            case invalid_client_notfound_error: {
                stringResource = R.string.invalid_client_notfound_error;
                break;
            }
            case invalid_push_already_exists: {
                stringResource = R.string.invalid_push_already_exists;
                break;
            }
            case invalid_version_disable_error: {
                stringResource = R.string.invalid_version_disable_error;
                break;
            }
            case invalid_product_notfound_error: {
                stringResource = R.string.invalid_product_notfound_error;
                break;
            }
            case invalid_version_rejected_error: {
                stringResource = R.string.invalid_version_rejected_error;
                break;
            }
            case invalid_version_verified_error: {
                stringResource = R.string.invalid_version_verified_error;
                break;
            }
            case invalid_category_notfound_error: {
                stringResource = R.string.invalid_category_notfound_error;
                break;
            }
            case invalid_purchase_notfound_error: {
                stringResource = R.string.invalid_purchase_notfound_error;
                break;
            }
            case invalid_version_not_found_error: {
                stringResource = R.string.invalid_version_not_found_error;
                break;
            }
            case invalid_version_published_error: {
                stringResource = R.string.invalid_version_published_error;
                break;
            }
            case invalid_app_already_exists_error: {
                stringResource = R.string.invalid_app_already_exists_error;
                break;
            }
            case invalid_developer_notfound_error: {
                stringResource = R.string.invalid_developer_notfound_error;
                break;
            }
            case invalid_user_already_exists_error: {
                stringResource = R.string.invalid_user_already_exists_error;
                break;
            }
            case invalid_version_not_verified_error: {
                stringResource = R.string.invalid_version_not_verified_error;
                break;
            }
            case invalid_installation_notfound_error: {
                stringResource = R.string.invalid_installation_notfound_error;
                break;
            }
            case invalid_subscription_notfound_error: {
                stringResource = R.string.invalid_subscription_notfound_error;
                break;
            }
            case invalid_version_not_published_error: {
                stringResource = R.string.invalid_version_not_published_error;
                break;
            }
            case invalid_version_already_exists_error: {
                stringResource = R.string.invalid_version_already_exists_error;
                break;
            }
            case invalid_payment_gateway_notfound_error: {
                stringResource = R.string.invalid_payment_gateway_notfound_error;
                break;
            }
            case invalid_operator_white_list: {
                stringResource = R.string.invalid_operator_white_list;
                break;
            }
            case invalid_operator_disable_product: {
                stringResource = R.string.invalid_operator_disable_product;
                break;
            }
            case disabled_payment: {
                // Several cases point at resources whose names differ from the constant, such as
                // disabled_payment to zenvadex_httpResponse_disabled_payment and
                // invalid_disabled_product to invalid_disable_product. Rename a resource only
                // together with its case.
                stringResource = R.string.zenvadex_httpResponse_disabled_payment;
                break;
            }
            case invalid_disabled_product: {
                stringResource = R.string.invalid_disable_product;
                break;
            }
            case invalid_inadequate_credit: {
                stringResource = R.string.invalid_inadequate_credit;
                break;
            }
            case invalid_user_unauthorized: {
                stringResource = R.string.zenvadex_httpResponse_invalid_user_unauthorized;
                break;
            }
            case order_already_exist: {
                stringResource = R.string.zenvadex_httpResponse_order_already_exist;
                break;
            }
            case unknown_payment_gateway: {
                stringResource = R.string.zenvadex_httpResponse_unknown_payment_gateway;
                break;
            }
            case invalid_send_sms_gateway: {
                stringResource = R.string.zenvadex_httpResponse_invalid_send_sms_gateway;
                break;
            }
            case invalid_number: {
                stringResource = R.string.zenvadex_httpResponse_invalid_number;
                break;
            }
            case invalid_mci_number: {
                stringResource = R.string.zenvadex_httpResponse_invalid_mci_number;
                break;
            }
            case access_key_expired: {
                // Reached for code 1015, the same code that also clears the stored client token in
                // mapError(ResponseBody, int).
                stringResource = R.string.zenvadex_httpResponse_access_key_expired;
                break;
            }
            case invalid_order_ownership_problem: {
                stringResource = R.string.zenvadex_httpResponse_invalid_order_ownership_problem;
                break;
            }
            case invalid_payment_parameters: {
                stringResource = R.string.zenvadex_httpResponse_invalid_payment_parameters;
                break;
            }
            case unsupported_payment_method: {
                stringResource = R.string.zenvadex_httpResponse_unsupported_payment_method;
                break;
            }
            case invalid_otp_param: {
                stringResource = R.string.zenvadex_httpResponse_invalid_otp_param;
                break;
            }
            case invalid_otp_pin: {
                stringResource = R.string.zenvadex_httpResponse_invalid_otp_pin;
                break;
            }
            case invalid_order: {
                stringResource = R.string.zenvadex_httpResponse_invalid_order;
                break;
            }
            case expired_order: {
                stringResource = R.string.zenvadex_httpResponse_expired_order;
                break;
            }
            case invalid_authorization_parameters: {
                stringResource = R.string.zenvadex_httpResponse_invalid_authorization_parameters;
                break;
            }
            case invalid_client_token: {
                // Reached for code 1007, the other code that clears the stored client token before
                // this message is attached.
                stringResource = R.string.zenvadex_httpResponse_invalid_client_token;
                break;
            }
            case invalid_user_token: {
                stringResource = R.string.zenvadex_httpResponse_invalid_user_token;
                break;
            }
            case invalid_verify_request_signatures: {
                stringResource = R.string.zenvadex_httpResponse_invalid_verify_request_signatures;
                break;
            }
            case invalid_not_found_or_consume_purchase: {
                stringResource = R.string.zenvadex_httpResponse_invalid_not_found_or_consume_purchase;
                break;
            }
            case invalid_access_key_in_header: {
                stringResource = R.string.zenvadex_httpResponse_invalid_access_key_in_header;
                break;
            }
            case httpResponseRedirection: {
                stringResource = R.string.zenvadex_httpResponseRedirection;
                break;
            }
            case httpResponseRedirectionMovedPermanently: {
                stringResource = R.string.zenvadex_httpResponseRedirectionMovedPermanently;
                break;
            }
            case httpResponseRedirectionNotModified: {
                stringResource = R.string.zenvadex_httpResponseRedirectionNotModified;
                break;
            }
            case httpResponseClientErrorBadRequest: {
                stringResource = R.string.zenvadex_httpResponseClientErrorBadRequest;
                break;
            }
            case httpResponseClientErrorUnauthorized: {
                stringResource = R.string.zenvadex_httpResponseClientErrorUnauthorized;
                break;
            }
            case httpResponseClientErrorForbidden: {
                stringResource = R.string.zenvadex_httpResponseClientErrorForbidden;
                break;
            }
            case httpResponseClientErrorNotFound: {
                stringResource = R.string.zenvadex_httpResponseClientErrorNotFound;
                break;
            }
            case httpResponseClientErrorMethodNotAllowed: {
                stringResource = R.string.zenvadex_httpResponseClientErrorMethodNotAllowed;
                break;
            }
            case httpResponseSuccessOK: {
                stringResource = R.string.zenvadex_httpResponseSuccessOK;
                break;
            }
            case httpResponseSuccess: {
                stringResource = R.string.zenvadex_httpResponseSuccess;
                break;
            }
            case httpResponseUnauthenticated: {
                stringResource = R.string.zenvadex_httpResponseUnauthenticated;
                break;
            }
            case httpResponseClientError: {
                stringResource = R.string.zenvadex_httpResponseClientError;
                break;
            }
            case httpResponseServerError: {
                stringResource = R.string.zenvadex_httpResponseServerError;
                break;
            }
            case httpResponseNetworkError: {
                stringResource = R.string.zenvadex_httpResponseNetworkError;
                break;
            }
            case httpResponseUnexpectedError: {
                stringResource = R.string.zenvadex_httpResponseUnexpectedError;
                break;
            }
            case httpResponsecanceled: {
                // In this class httpResponsecanceled is reached only through mapCancelError, which
                // passes the constant directly, since no code maps to it.
                stringResource = R.string.invalid_httpResponsecanceled;
                break;
            }
            case httpResponseFailure: {
                stringResource = R.string.zenvadex_httpResponseFailure;
                break;
            }
            case httpResponseNGINXError: {
                stringResource = R.string.zenvadex_httpResponseNGINXError;
                break;
            }
            case httpResponseConnectionFailure: {
                // Reached directly from mapError(Throwable) for the offline ConnectException case
                // and for other IOExceptions. No code selects this case.
                stringResource = R.string.zenvadex_httpResponseConnectionFailure;
                break;
            }
            case httpResponseClientErrorTooMuchTry: {
                stringResource = R.string.zenvadex_httpResponseClientErrorTooMuchTry;
                break;
            }
            case httpResponseTimeOut: {
                // Reached directly from the SocketTimeoutException branch. Code 603 itself does
                // not select this case through getHttpError.
                stringResource = R.string.zenvadex_httpResponseTimeOut;
                break;
            }
            case httpResponseProxyError: {
                // Code 606 reaches this case through the INVALID_PROXY_ERROR test in getHttpError,
                // the only client-side code from 601 to 606 that has a test there.
                stringResource = R.string.zenvadex_httpResponseProxy;
                break;
            }
            case max_retry_exited: {
                // Both 3010 and 3011 end here, so the two retry limits show one text.
                stringResource = R.string.zenvadex_max_retry_exited;
                break;
            }
            case no_new_version: {
                stringResource = R.string.zenvadex_no_new_version;
                break;
            }
            default:
                // With every current constant covered, this default runs only for a constant added
                // to HttpError without a case above.
                stringResource = -1;
        }
        return stringResource;
    }

    /**
     * HttpError is the key between numeric codes and message resources. A value may come from
     * getHttpError, from a direct use in the mappers (timeout, connection failure, cancel, blocked
     * IP), or from both. A new constant needs a case in getStringResource, and a test in
     * getHttpError if a code should select it. Its name() appears in the developer log.
     */
    public enum HttpError {
        invalid_operator_white_list,
        invalid_operator_disable_product,
        invalid_disabled_product,
        invalid_inadequate_credit,
        invalid_push_already_exists,
        disabled_payment,
        invalid_user_unauthorized,
        order_already_exist,
        unknown_payment_gateway,
        invalid_send_sms_gateway,
        invalid_number,
        invalid_mci_number,
        access_key_expired,
        invalid_access_key_in_header,
        invalid_not_found_or_consume_purchase,
        invalid_order_ownership_problem,
        invalid_payment_parameters,
        unsupported_payment_method,
        invalid_otp_param,
        invalid_otp_pin,
        invalid_order,
        expired_order,
        invalid_authorization_parameters,
        invalid_client_token,
        invalid_user_token,
        invalid_verify_request_signatures,
        httpResponseSuccessOK,
        httpResponseSuccess,
        httpResponseRedirection,
        httpResponseRedirectionMovedPermanently,
        httpResponseRedirectionNotModified,
        httpResponseUnauthenticated,
        httpResponseClientErrorBadRequest,
        httpResponseClientErrorUnauthorized,
        httpResponseClientErrorForbidden,
        httpResponseClientErrorNotFound,
        httpResponseClientErrorMethodNotAllowed,
        httpResponseClientError,
        httpResponseServerError,
        httpResponseNetworkError,
        httpResponseUnexpectedError,
        httpResponseNGINXError,
        httpResponseFailure,
        httpResponseConnectionFailure,
        httpResponseTimeOut,
        httpResponseProxyError,
        httpResponseClientErrorTooMuchTry,
        invalid_app_notfound_error,
        invalid_app_already_exists_error,
        invalid_category_notfound_error,
        invalid_product_notfound_error,
        invalid_installation_notfound_error,
        invalid_developer_notfound_error,
        invalid_client_notfound_error,
        invalid_user_already_exists_error,
        invalid_user_role_error,
        invalid_version_not_found_error,
        invalid_version_disable_error,
        invalid_version_not_published_error,
        invalid_version_already_exists_error,
        invalid_version_rejected_error,
        invalid_version_verified_error,
        invalid_version_published_error,
        invalid_version_not_verified_error,
        invalid_version_error,
        invalid_app_disable_error,
        invalid_user_notfound_error,
        invalid_purchase_notfound_error,
        invalid_subscription_notfound_error,
        invalid_order_notfound_error,
        invalid_payment_gateway_notfound_error,
        /**
         * httpResponsecanceled and blockedIP are never returned by getHttpError. They are selected
         * only by passing the constant directly, as mapCancelError and mapError(Throwable) do.
         */
        httpResponsecanceled,
        max_retry_exited,
        blockedIP,
        no_new_version
    }

    /**
     * Resolves a code through a chain of tests that stops at the first match. Order matters only
     * where tests overlap: exact statuses such as 200, 404 and 502 must stay before the range
     * tests, or 404 would show the generic client-error text. Examples: 1003 gives
     * invalid_otp_pin, 418 gives httpResponseClientError, 599 gives httpResponseServerError, and
     * 199, 600, 603 and 4003 give the catch-all httpResponseUnexpectedError. It never returns
     * null.
     */
    public static HttpError getHttpError(int code) {
        // The exact-value tests for application codes come first. They cannot overlap the range
        // tests, because those codes are all 1000 or more, except 606, which lies outside the
        // ranges too. Codes 601 to 605, 4003 and any other value without its own test pass every
        // comparison and land on the final httpResponseUnexpectedError.
        return code == INVALID_PUSHALREADYEXISTS ? HttpError.invalid_push_already_exists :
                code == INVALID_APP_NOTFOUND_ERROR ? HttpError.invalid_app_notfound_error :
                        code == INVALID_APP_ALREADY_EXISTS_ERROR ? HttpError.invalid_app_already_exists_error :
                                code == INVALID_CATEGORY_NOTFOUND_ERROR ? HttpError.invalid_category_notfound_error :
                                        code == INVALID_PROXY_ERROR ? HttpError.httpResponseProxyError :
                                                code == INVALID_PRODUCT_NOTFOUND_ERROR ? HttpError.invalid_product_notfound_error :
                                                        code == INVALID_INSTALLATION_NOTFOUND_ERROR ? HttpError.invalid_installation_notfound_error :
                                                                code == INVALID_DEVELOPER_NOTFOUND_ERROR ? HttpError.invalid_developer_notfound_error :
                                                                        code == INVALID_CLIENT_NOTFOUND_ERROR ? HttpError.invalid_client_notfound_error :
                                                                                code == INVALID_USER_ALREADY_EXISTS_ERROR ? HttpError.invalid_user_already_exists_error :
                                                                                        code == INVALID_USER_ROLE_ERROR ? HttpError.invalid_user_role_error :
                                                                                                code == INVALID_VERSION_NOT_FOUND_ERROR ? HttpError.invalid_version_not_found_error :
                                                                                                        code == INVALID_VERSION_DISABLE_ERROR ? HttpError.invalid_version_disable_error :
                                                                                                                code == INVALID_VERSION_NOT_PUBLISHED_ERROR ? HttpError.invalid_version_not_published_error :
                                                                                                                        code == INVALID_VERSION_ALREADY_EXISTS_ERROR ? HttpError.invalid_version_already_exists_error :
                                                                                                                                code == INVALID_VERSION_REJECTED_ERROR ? HttpError.invalid_version_rejected_error :
                                                                                                                                        code == INVALID_VERSION_VERIFIED_ERROR ? HttpError.invalid_version_verified_error :
                                                                                                                                                code == INVALID_VERSION_PUBLISHED_ERROR ? HttpError.invalid_version_published_error :
                                                                                                                                                        code == INVALID_VERSION_NOT_VERIFIED_ERROR ? HttpError.invalid_version_not_verified_error :
                                                                                                                                                                code == INVALID_VERSION_ERROR ? HttpError.invalid_version_error :
                                                                                                                                                                        code == INVALID_APP_DISABLE_ERROR ? HttpError.invalid_app_disable_error :
                                                                                                                                                                                code == INVALID_USER_NOTFOUND_ERROR ? HttpError.invalid_user_notfound_error :
                                                                                                                                                                                        code == INVALID_PURCHASE_NOTFOUND_ERROR ? HttpError.invalid_purchase_notfound_error :
                                                                                                                                                                                                code == NO_NEW_VERSION ? HttpError.no_new_version :
                                                                                                                                                                                                        code == MAX_RETRY_EXCITED || code == USER_MAX_RETRY_EXCITED ? HttpError.max_retry_exited :
                                                                                                                                                                                                                code == INVALID_SUBSCRIPTION_NOTFOUND_ERROR ? HttpError.invalid_subscription_notfound_error :
                                                                                                                                                                                                                        code == INVALID_ORDER_NOTFOUND_ERROR ? HttpError.invalid_order_notfound_error :
                                                                                                                                                                                                                                code == INVALID_PAYMENT_GATEWAY_NOTFOUND_ERROR ? HttpError.invalid_payment_gateway_notfound_error :
                                                                                                                                                                                                                                        code == INVALID_OPERATOR_WHITE_LIST ? HttpError.invalid_operator_white_list :
                                                                                                                                                                                                                                                code == INVALID_OPERATOR_DISABLE_PRODUCT ? HttpError.invalid_operator_disable_product :
                                                                                                                                                                                                                                                        code == DISABLED_PAYMENT ? HttpError.disabled_payment :
                                                                                                                                                                                                                                                                code == INVALID_DISABLED_PRODUCT ? HttpError.invalid_disabled_product :
                                                                                                                                                                                                                                                                        code == INVALID_INADEQUATE_CREDIT ? HttpError.invalid_inadequate_credit :
                                                                                                                                                                                                                                                                                code == INVALID_USER_UNAUTHORIZED ? HttpError.invalid_user_unauthorized :
                                                                                                                                                                                                                                                                                        code == ORDER_ALREADY_EXIST ? HttpError.order_already_exist :
                                                                                                                                                                                                                                                                                                code == UNKNOWN_PAYMENT_GATEWAY ? HttpError.unknown_payment_gateway :
                                                                                                                                                                                                                                                                                                        code == INVALID_SEND_SMS_GATEWAY ? HttpError.invalid_send_sms_gateway :
                                                                                                                                                                                                                                                                                                                code == INVALID_NUMBER ? HttpError.invalid_number :
                                                                                                                                                                                                                                                                                                                        code == INVALID_MCI_NUMBER ? HttpError.invalid_mci_number :
                                                                                                                                                                                                                                                                                                                                code == INVALID_ACCESS_KEY_EXPIRED ? HttpError.access_key_expired :
                                                                                                                                                                                                                                                                                                                                        code == INVALID_ORDER_OWNERSHIP_PROBLEM ? HttpError.invalid_order_ownership_problem :
                                                                                                                                                                                                                                                                                                                                                code == INVALID_ACCESS_KEY_IN_HEADER ? HttpError.invalid_access_key_in_header :
                                                                                                                                                                                                                                                                                                                                                        code == INVALID_PAYMENT_PARAMETERS ? HttpError.invalid_payment_parameters :
                                                                                                                                                                                                                                                                                                                                                                code == INVALID_NOT_FOUND_OR_CONSUME_PURCHASE ? HttpError.invalid_not_found_or_consume_purchase :
                                                                                                                                                                                                                                                                                                                                                                        code == UNSUPPORTED_PAYMENT_METHOD ? HttpError.unsupported_payment_method :
                                                                                                                                                                                                                                                                                                                                                                                code == INVALID_OTP_PARAM ? HttpError.invalid_otp_param :
                                                                                                                                                                                                                                                                                                                                                                                        code == INVALID_OTP_PIN ? HttpError.invalid_otp_pin :
                                                                                                                                                                                                                                                                                                                                                                                                code == INVALID_ORDER ? HttpError.invalid_order :
                                                                                                                                                                                                                                                                                                                                                                                                        code == EXPIRED_ORDER ? HttpError.expired_order :
                                                                                                                                                                                                                                                                                                                                                                                                                code == INVALID_AUTHORIZATION_PARAMETERS ? HttpError.invalid_authorization_parameters :
                                                                                                                                                                                                                                                                                                                                                                                                                        code == INVALID_CLIENT_TOKEN ? HttpError.invalid_client_token :
                                                                                                                                                                                                                                                                                                                                                                                                                                code == INVALID_USER_TOKEN ? HttpError.invalid_user_token :
                                                                                                                                                                                                                                                                                                                                                                                                                                        code == INVALID_VERIFY_REQUEST_SIGNATURES ? HttpError.invalid_verify_request_signatures :

                                                                                                                                                                                                                                                                                                                                                                                                                                                code == 200 ? HttpError.httpResponseSuccessOK :

                                                                                                                                                                                                                                                                                                                                                                                                                                                        code == 301 ? HttpError.httpResponseRedirectionMovedPermanently :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                code == 304 ? HttpError.httpResponseRedirectionNotModified :

                                                                                                                                                                                                                                                                                                                                                                                                                                                                        code == 400 ? HttpError.httpResponseClientErrorBadRequest :

                                                                                                                                                                                                                                                                                                                                                                                                                                                                                code == 401 ? HttpError.httpResponseClientErrorUnauthorized :

                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        code == 403 ? HttpError.httpResponseClientErrorForbidden :

                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                code == 404 ? HttpError.httpResponseClientErrorNotFound :

                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        code == 405 ? HttpError.httpResponseClientErrorMethodNotAllowed :

                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                code == 429 ? HttpError.httpResponseClientErrorTooMuchTry :

                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        code == 502 ? HttpError.httpResponseNGINXError :

                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                code >= 200 && code < 300 ? HttpError.httpResponseSuccess :

                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        code >= 300 && code < 400 ? HttpError.httpResponseRedirection :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                code >= 400 && code < 500 ? HttpError.httpResponseClientError :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                        code >= 500 && code < 600 ? HttpError.httpResponseServerError :
                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                HttpError.httpResponseUnexpectedError;
    }
}
