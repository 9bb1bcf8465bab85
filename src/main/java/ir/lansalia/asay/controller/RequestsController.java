/*
 * Builds the app's API calls and passes them to the shared `ConnectionManager`, which sends them
 * on a background thread and delivers the `Response` to the caller's listener. Each method sets an
 * id, an HTTP method, a URL under `baseURL`, an optional form body and the callback, so no method
 * returns a result directly. The sender is identified by the phone number read from `Cache`,
 * defaulting to an empty string. `deleteFeed` instead takes its identity fields from the current
 * user stored in `DBManager`.
 */
package ir.lansalia.asay.controller;

import android.content.Context;

import ir.acharkit.android.util.Cache;
import ir.lansalia.asay.connection.ConnectionManager;
import ir.lansalia.asay.model.Request;
import ir.lansalia.asay.model.User;
import ir.lansalia.asay.util.DBManager;

import java.util.Date;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class RequestsController {
    /**
     * Every endpoint URL is this prefix followed by a path, plus a query string for `getFeeds`.
     */
    public final String baseURL = "http://dreams-backend.example:7074/Asay/api/v1/";
    private static RequestsController instance = null;
    private ConnectionManager connectionManager;

    /**
     * Adds no methods, so any `IResponseListener` works wherever a callback is taken below.
     */
    public interface RequestListener extends ConnectionManager.IResponseListener {}

    /**
     * The constructor is public, so extra instances can exist besides the singleton, but all of
     * them share the one `ConnectionManager`.
     */
    public RequestsController() {
        connectionManager = ConnectionManager.getInstance();
    }

    public static RequestsController getInstance() {
        if (instance == null) {
            instance = new RequestsController();
        }
        return instance;
    }

    public void loadDreams(int start, int limit, ConnectionManager.IResponseListener callBack, boolean mySelfPost) {
        Request request = new Request();
        request.setId(1);
        request.setMethod(Request.Method.GET);
        // Values are concatenated as they stand. For example, start 0, limit 20 and `mySelfPost`
        // false give `getFeeds?start=0&limit=20&filteredID=null`, where the filter is the literal
        // text null. With `mySelfPost` true, the filter is the cached phone number, or empty if
        // none is cached.
        request.setUrl(baseURL + "getFeeds?start=" + start + "&limit=" + limit + "&filteredID=" + (mySelfPost ? Cache.get("phoneNumber", "") : "null"));
        request.setCallback(callBack);
        connectionManager.sendRequest(request);
    }

    public void sendDream(String dreamText, boolean isAnonymous, ConnectionManager.IResponseListener callBack) {
        Request request = new Request();
        request.setId(2);
        request.setMethod(Request.Method.POST);
        request.setUrl(baseURL + "addFeed");
        // `dateTime` is the current time in milliseconds since the epoch, written as a decimal
        // string, and `anony` is sent as "1" or "0".
        RequestBody requestBody = new FormBody.Builder()
                .add("senderID", Cache.get("phoneNumber", ""))
                .add("dateTime", (new Date().getTime()) + "")
                .add("feedText", dreamText)
                .add("anony", isAnonymous ? "1" : "0")
                .build();
        request.setRequestBody(requestBody);
        request.setCallback(callBack);
        connectionManager.sendRequest(request);
    }

    public void registerUser(String uniqueID, String photo, String gmail, String name, String lastName, String securityKey, ConnectionManager.IResponseListener callBack) {
        Request request = new Request();
        request.setId(2);
        request.setMethod(Request.Method.POST);
        request.setUrl(baseURL + "addUser");
        // The form fields are sent as URL-encoded key-value pairs in the POST body.
        RequestBody requestBody = new FormBody.Builder()
                .add("uniqueID", Cache.get("phoneNumber", ""))
                .add("photo", photo)
                .add("gmail", gmail)
                .add("name", name)
                .add("lastName", lastName)
                .add("securityKey", securityKey)
                .build();
        request.setRequestBody(requestBody);
        request.setCallback(callBack);
        connectionManager.sendRequest(request);
    }

    public void sendLike(int feedID, ConnectionManager.IResponseListener callBack) {
        Request request = new Request();
        request.setId(2);
        request.setMethod(Request.Method.POST);
        request.setUrl(baseURL + "likeFeed");
        // The feed id is sent as its decimal string, for example 42 becomes "42".
        RequestBody requestBody = new FormBody.Builder()
                .add("feedID", String.valueOf(feedID))
                .build();
        request.setRequestBody(requestBody);
        request.setCallback(callBack);
        connectionManager.sendRequest(request);
    }

    public void sendDislike(int feedID, ConnectionManager.IResponseListener callBack) {
        Request request = new Request();
        request.setId(2);
        request.setMethod(Request.Method.POST);
        // This has the same shape as `sendLike`; only the endpoint path differs.
        request.setUrl(baseURL + "dislikeFeed");
        RequestBody requestBody = new FormBody.Builder()
                .add("feedID", String.valueOf(feedID))
                .build();
        request.setRequestBody(requestBody);
        request.setCallback(callBack);
        connectionManager.sendRequest(request);
    }

    public void deleteFeed(int feedID, Context context, ConnectionManager.IResponseListener callBack) {
        // The current user is loaded before the body is built, because its unique ID and security
        // key are sent together with the feed id.
        User user = DBManager.getInstance().getCurrentUser(context);
        Request request = new Request();
        request.setId(3);
        // Deletion goes through a POST form to `deleteFeed`, not through the HTTP DELETE branch in
        // `ConnectionManager`.
        request.setMethod(Request.Method.POST);
        request.setUrl(baseURL + "deleteFeed");
        RequestBody requestBody = new FormBody.Builder()
                .add("uniqueID", user.getUniqueID())
                .add("feedID", String.valueOf(feedID))
                .add("securityKey", user.getSecurityKey())
                .build();
        request.setRequestBody(requestBody);
        request.setCallback(callBack);
        connectionManager.sendRequest(request);
    }
}
