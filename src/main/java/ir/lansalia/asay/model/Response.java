/*
 * Mutable result of one HTTP call: the status code, the body text, the Request that produced it
 * and the ConnectionManager listener to hand it to.
 */
package ir.lansalia.asay.model;

import ir.lansalia.asay.connection.ConnectionManager;

public class Response {
    private int code;
    private String body;
    private Request sentRequest;
    /**
     * Set on its own; nothing in this class copies it from the callback of sentRequest.
     */
    private ConnectionManager.IResponseListener callback;

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSentRequest(Request sentRequest) {
        this.sentRequest = sentRequest;
    }

    public ConnectionManager.IResponseListener getCallback() {
        return callback;
    }

    public void setCallback(ConnectionManager.IResponseListener callback) {
        this.callback = callback;
    }
}
