/*
 * Builds each URL on ZenvadexApi.url and sends it through ZenvadexApi.call. The returned
 * SyncResult holds either the parsed result or an error. The SKU request sends only the client
 * token. Purchase listing and consuming also send the stored user token, so they rely on
 * GetUserInfo having stored one. Neither token is checked here, which is why callers run
 * CheckClientAccess first.
 */
package ir.zenvadex.payment.data.source;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import ir.zenvadex.base.baseprovider.remote.SyncResult;
import ir.zenvadex.base.baseprovider.remote.ZenvadexApi;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.payment.data.model.PurchaseResponseModel;
import ir.zenvadex.payment.data.model.SkuDetailResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The payment calls to the Zenvadex server, with the stored client token and user token.
 */
public class PaymentRepository {
    private final ClientLocalDataSource mLocal;

    public PaymentRepository(ClientLocalDataSource local) {
        mLocal = local;
    }

    public SyncResult<List<SkuDetailResponseModel>> getSkuDetails(List<String> skus) {
        // Each requested SKU becomes a repeated sku query parameter; for example, [a, b] gives
        // sku=a&sku=b. An empty list adds none, and a null list throws a NullPointerException in
        // the loop.
        HttpUrl.Builder url = ZenvadexApi.url("skus");
        for (String sku : skus) {
            url.addQueryParameter("sku", sku);
        }
        // The TypeToken keeps the generic List element type, which a plain class literal would
        // lose.
        return ZenvadexApi.call(url.build(), null, mLocal.getClientToken(), null,
                new TypeToken<List<SkuDetailResponseModel>>() {}.getType());
    }

    /** sku and continuationToken may be null. */
    public SyncResult<List<PurchaseResponseModel>> getPurchases(String type, String packageName, String continuationToken, String sku) {
        // package_name is always added; type, sku and continuation_token are added only when
        // non-null.
        HttpUrl.Builder url = ZenvadexApi.url("purchases").addQueryParameter("package_name", packageName);
        if (type != null) {
            url.addQueryParameter("type", type);
        }
        if (sku != null) {
            url.addQueryParameter("sku", sku);
        }
        if (continuationToken != null) {
            url.addQueryParameter("continuation_token", continuationToken);
        }
        return ZenvadexApi.call(url.build(), null, mLocal.getClientToken(), mLocal.getUserToken(),
                new TypeToken<List<PurchaseResponseModel>>() {}.getType());
    }

    public SyncResult<JsonObject> consumePurchase(String packageName, String purchaseToken) {
        Map<String, String> body = new HashMap<>();
        body.put("package_name", packageName);
        body.put("purchase_token", purchaseToken);
        // The package name and purchase token go in the request body, not the URL.
        return ZenvadexApi.call(ZenvadexApi.url("purchases/consume").build(), body, mLocal.getClientToken(), mLocal.getUserToken(),
                JsonObject.class);
    }
}
