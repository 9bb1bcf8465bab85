// Stand-in for the AcharKit HTTP request: sends it with OkHttp on OkHttp's own thread and hands
// the result to the listener on the main thread (success for a 2xx answer, error otherwise).
package ir.acharkit.android.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ConnectionRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static class Builder {
        private final String method;
        private final String url;
        private int timeOut = 10000;
        private OnRequestListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public Builder(Context context, String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder setTimeOut(int milliseconds) {
            this.timeOut = milliseconds;
            return this;
        }

        public Builder setOnRequestListener(OnRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public void sendRequest() {
            OkHttpClient client = CLIENT.newBuilder().callTimeout(timeOut, TimeUnit.MILLISECONDS).build();
            Request request;
            try {
                RequestBody body = method.equals("GET") || method.equals("HEAD") ? null : RequestBody.create(null, new byte[0]);
                request = new Request.Builder().url(url).method(method, body).build();
            } catch (IllegalArgumentException e) {
                deliver(false, e.toString());
                return;
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(false, e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (r.isSuccessful()) deliver(true, r.body().string());
                        else deliver(false, "HTTP " + r.code() + " " + r.message());
                    } catch (IOException e) {
                        deliver(false, e.toString());
                    }
                }
            });
        }

        private void deliver(boolean success, String text) {
            mainHandler.post(() -> {
                if (listener == null) return;
                if (success) listener.success(text);
                else listener.error(text);
            });
        }
    }
}
