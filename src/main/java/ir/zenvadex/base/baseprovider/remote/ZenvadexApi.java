package ir.zenvadex.base.baseprovider.remote;

import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.user.BuildConfig;

import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls to the Zenvadex server: plain JSON over HTTP, the client token and the user token in
 * headers. A failed call is mapped by ErrorHandler.
 */
public class ZenvadexApi {
    public static final String BASE_URL_PROPERTY = "zenvadex.base.url";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static HttpUrl.Builder url(String path) {
        return HttpUrl.get(System.getProperty(BASE_URL_PROPERTY, BuildConfig.BASE_URL)).newBuilder().addPathSegments(path);
    }

    /** GET when body is null, else POST of body as JSON. */
    public static <T> SyncResult<T> call(HttpUrl url, Object body, String clientToken, String userToken, Type resultType) {
        Request.Builder request = new Request.Builder().url(url);
        if (clientToken != null) {
            request.header("Client-Token", clientToken);
        }
        if (userToken != null) {
            request.header("User-Token", userToken);
        }
        if (body != null) {
            request.post(RequestBody.create(JSON, JsonHelper.toJson(body)));
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                return SyncResult.error(ErrorHandler.mapError(response.body(), response.code()));
            }
            T result = JsonHelper.fromJson(response.body().string(), resultType);
            return SyncResult.success(result);
        } catch (Exception e) {
            return SyncResult.error(ErrorHandler.mapError(e));
        }
    }
}
