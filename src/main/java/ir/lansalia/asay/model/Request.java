/*
 * Mutable description of one outgoing HTTP call: its id, the method, the url, an OkHttp request
 * body, the ConnectionManager listener to notify, and a list of headers.
 */
package ir.lansalia.asay.model;

import ir.lansalia.asay.connection.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class Request {
    private int id;
    private Method method;
    private String url;
    private RequestBody requestBody;
    private ConnectionManager.IResponseListener callback;
    /**
     * The list is created once and is final, so it is never null; getHeaders returns this live
     * list, and callers add headers by changing it.
     */
    private final List<Header> headers = new ArrayList<>();

    /**
     * Only these three HTTP methods can be expressed.
     */
    public enum Method {
        GET, POST, DELETE
    }

    public void setId(int id) {
        this.id = id;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public ConnectionManager.IResponseListener getCallback() {
        return callback;
    }

    public void setCallback(ConnectionManager.IResponseListener callback) {
        this.callback = callback;
    }

    public List<Header> getHeaders() {
        return headers;
    }
}
