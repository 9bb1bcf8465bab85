/*
 * Stand-in for the Zenvadex server (in-app billing and login through operator billing): a small
 * HTTP server on loopback, plain JSON. It issues client tokens to the app's api key and access
 * key, serves the SKU catalogue of skus.json beside it, holds no purchase for anyone (billing
 * answers unpaid) and knows only the user tokens given to addUser. Errors are
 * {"code": ..., "message": ...} with the codes of ir.zenvadex.base.baseprovider.remote.ErrorHandler.
 *
 *   POST /client/token {"api_key", "access_key"}                      -> {"client_token"}
 *   GET  /skus?sku=...                               Client-Token     -> [sku, ...]
 *   GET  /purchases?package_name=&type=&sku=         + User-Token     -> []
 *   POST /purchases/consume {"package_name", "purchase_token"} + User-Token -> 404, code 1013
 *   GET  /user                                       + User-Token     -> {"user_id", "phone_number"}
 *
 * Use: int port = new ZenvadexServer(apiKey, accessKey).start(0); then
 * System.setProperty("zenvadex.base.url", "http://127.0.0.1:" + port + "/").
 */
package ir.zenvadex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ZenvadexServer {
    private final String apiKey;
    private final String accessKey;
    private final JsonArray skus;
    private final Set<String> clientTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private HttpServer server;

    public ZenvadexServer(String apiKey, String accessKey) {
        this.apiKey = apiKey;
        this.accessKey = accessKey;
        skus = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("skus.json"), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** Starts on the port (0: any free one) and gives the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** A user the server knows, as after a login with the operator. */
    public void addUser(String userToken, String phoneNumber) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "user-" + (users.size() + 1));
        user.addProperty("phone_number", phoneNumber);
        users.put(userToken, user);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/client/token")) {
                JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (!apiKey.equals(body.get("api_key").getAsString()) || !accessKey.equals(body.get("access_key").getAsString())) {
                    error(exchange, 401, 1006, "invalid app keys");
                    return;
                }
                String token = UUID.randomUUID().toString();
                clientTokens.add(token);
                JsonObject answer = new JsonObject();
                answer.addProperty("client_token", token);
                send(exchange, 200, answer);
                return;
            }
            String clientToken = exchange.getRequestHeaders().getFirst("Client-Token");
            if (clientToken == null || !clientTokens.contains(clientToken)) {
                error(exchange, 401, 1007, "invalid client token");
                return;
            }
            if (path.equals("/skus")) {
                List<String> wanted = query(exchange, "sku");
                JsonArray found = new JsonArray();
                for (JsonElement sku : skus) {
                    if (wanted.contains(sku.getAsJsonObject().get("sku").getAsString())) {
                        found.add(sku);
                    }
                }
                send(exchange, 200, found);
                return;
            }
            String userToken = exchange.getRequestHeaders().getFirst("User-Token");
            JsonObject user = userToken == null ? null : users.get(userToken);
            if (user == null) {
                error(exchange, 401, 1009, "invalid user token");
            } else if (path.equals("/user")) {
                send(exchange, 200, user);
            } else if (path.equals("/purchases")) {
                send(exchange, 200, new JsonArray());
            } else if (path.equals("/purchases/consume")) {
                error(exchange, 404, 1013, "purchase not found");
            } else {
                error(exchange, 404, 404, "not found");
            }
        } catch (RuntimeException e) {
            error(exchange, 400, 400, "bad request");
        }
    }

    private static List<String> query(HttpExchange exchange, String name) throws IOException {
        List<String> values = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals(name)) {
                    values.add(URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        return values;
    }

    private static void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        send(exchange, status, body);
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
