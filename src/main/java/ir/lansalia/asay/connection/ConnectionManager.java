/*
 * Sends HTTP requests described by `Request` objects off the main thread and hands each result
 * back to the request's own callback. `sendRequest` starts a new `RequestSender` task for every
 * call. Its `doInBackground` turns the request into an OkHttp request according to its method,
 * adds any headers, runs it synchronously and fills a `Response`. `onPostExecute` then runs on the
 * main thread and calls the callback.
 */
package ir.lansalia.asay.connection;

import android.os.AsyncTask;
import android.os.Build;

import ir.lansalia.asay.model.Header;
import ir.lansalia.asay.model.Request;
import ir.lansalia.asay.model.Response;

import java.net.Proxy;

import okhttp3.OkHttpClient;

public class ConnectionManager {

    /**
     * Created lazily on the first `getInstance` call and reused afterwards; it holds no other
     * state.
     */
    private static ConnectionManager instance = null;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public synchronized void sendRequest(Request request) {
        RequestSender requestSender = new RequestSender();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On API 11 and above the thread pool executor lets several requests run at once,
            // instead of queuing behind each other on `AsyncTask`'s default serial executor.
            requestSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            requestSender.execute(request);
        }
    }

    private class RequestSender extends AsyncTask<Request, Void, Response> {

        @Override
        protected Response doInBackground(Request... params) {

            Request req = params[0];
            Response response = new Response();
            // The callback is copied onto the response so `onPostExecute` can reach it without the
            // original request.
            response.setCallback(req.getCallback());
            OkHttpClient client = new OkHttpClient();
            // `Proxy.NO_PROXY` makes every call connect directly, ignoring any proxy configured on
            // the device.
            client = client.newBuilder().proxy(Proxy.NO_PROXY).build();
            // This stays null for any method other than POST, GET or DELETE. In that case no call
            // is made and the response carries only the callback and the sent request.
            okhttp3.Request request = null;
            if (req.getMethod() == Request.Method.POST) {
                request = new okhttp3.Request
                        .Builder()
                        .url(req.getUrl())
                        .post(req.getRequestBody())
                        .build();
            } else if (req.getMethod() == Request.Method.GET) {
                request = new okhttp3.Request
                        .Builder()
                        .url(req.getUrl())
                        .get()
                        .build();
            } else if (req.getMethod() == Request.Method.DELETE) {
                request = new okhttp3.Request
                        .Builder()
                        .url(req.getUrl())
                        .method("DELETE", req.getRequestBody())
                        .build();
            }

            if (req.getHeaders() != null) {
                for (Header header : req.getHeaders()) {
                    // `addHeader` appends rather than replaces, so duplicate keys produce repeated
                    // header lines. The request is rebuilt once per header.
                    request = request.newBuilder().addHeader(header.getKey(), header.getValue()).build();
                }
            }
            if (request != null) {
                try {
                    okhttp3.Response res = client.newCall(request).execute();
                    response.setCode(res.code());
                    // The whole body is read into a string here, while still on the background
                    // thread.
                    response.setBody(res.body().string());
                } catch (Exception e) {
                }
            }
            // This is set whether or not the call succeeded, so callbacks can always tell which
            // request the response belongs to.
            response.setSentRequest(req);
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // With a null callback the response is simply dropped.
            if (response.getCallback() != null) {
                response.getCallback().onResponse(response);
            }
        }
    }

    public interface IResponseListener {
        void onResponse(Response response);
    }
}
