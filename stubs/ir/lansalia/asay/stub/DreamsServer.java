// Stand-in for the app's own dreams server (RequestsController.baseURL): keeps users, dreams and
// votes in memory and answers in the JSON that util/JSONParser reads. Start: new DreamsServer().start(7074).
package ir.lansalia.asay.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DreamsServer {
    private static final String BASE = "/Asay/api/v1/";

    private static class User {
        String photo, gmail, name, lastName, securityKey;
    }

    private static class Dream {
        int id, likes, dislikes;
        String senderID, dateTime, feedText;
        boolean anonymous;
    }

    private final Map<String, User> users = new HashMap<>();
    private final List<Dream> dreams = new ArrayList<>();
    private int nextId = 1;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        new DreamsServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 7074);
    }

    public DreamsServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE, this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> p = parse("POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery());
        String answer;
        synchronized (this) {
            switch (call) {
                case "getFeeds": answer = getFeeds(p); break;
                case "addFeed": answer = result(addFeed(p)); break;
                case "addUser": answer = result(addUser(p)); break;
                case "likeFeed": answer = result(vote(p, true)); break;
                case "dislikeFeed": answer = result(vote(p, false)); break;
                case "deleteFeed": answer = result(deleteFeed(p)); break;
                default: answer = null;
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    // Newest first. filteredID "null" lists everyone's dreams, where anonymous ones show no sender.
    private String getFeeds(Map<String, String> p) {
        int start = toInt(p.get("start"), 0), limit = toInt(p.get("limit"), 10);
        String filter = p.getOrDefault("filteredID", "null");
        boolean everyone = "null".equals(filter);
        JsonArray list = new JsonArray();
        int skipped = 0;
        for (int i = dreams.size() - 1; i >= 0 && list.size() < limit; i--) {
            Dream d = dreams.get(i);
            if (!everyone && !d.senderID.equals(filter))
                continue;
            if (skipped++ < start)
                continue;
            boolean hidden = everyone && d.anonymous;
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("senderID", hidden ? "" : d.senderID);
            o.addProperty("likes", d.likes);
            o.addProperty("dislikes", d.dislikes);
            o.addProperty("dateTime", d.dateTime);
            o.addProperty("feedText", d.feedText);
            User u = users.get(d.senderID);
            if (u != null && !hidden) {
                JsonObject user = new JsonObject();
                user.addProperty("name", u.name);
                user.addProperty("lastName", u.lastName);
                user.addProperty("uniqueID", d.senderID);
                user.addProperty("photo", u.photo);
                o.add("user", user);
            }
            list.add(o);
        }
        return list.toString();
    }

    private boolean addFeed(Map<String, String> p) {
        String sender = p.getOrDefault("senderID", ""), text = p.getOrDefault("feedText", "");
        if (sender.isEmpty() || text.trim().isEmpty())
            return false;
        Dream d = new Dream();
        d.id = nextId++;
        d.senderID = sender;
        d.feedText = text;
        d.anonymous = "1".equals(p.get("anony"));
        d.dateTime = String.valueOf(System.currentTimeMillis());
        dreams.add(d);
        return true;
    }

    // A known user may sign in again only with the same security key.
    private boolean addUser(Map<String, String> p) {
        String id = p.getOrDefault("uniqueID", ""), key = p.getOrDefault("securityKey", "");
        User old = users.get(id);
        if (id.isEmpty() || key.isEmpty() || (old != null && !old.securityKey.equals(key)))
            return false;
        User u = new User();
        u.photo = p.getOrDefault("photo", "");
        u.gmail = p.getOrDefault("gmail", "");
        u.name = p.getOrDefault("name", "");
        u.lastName = p.getOrDefault("lastName", "");
        u.securityKey = key;
        users.put(id, u);
        return true;
    }

    private boolean vote(Map<String, String> p, boolean like) {
        Dream d = find(p.get("feedID"));
        if (d == null)
            return false;
        if (like)
            d.likes++;
        else
            d.dislikes++;
        return true;
    }

    private boolean deleteFeed(Map<String, String> p) {
        Dream d = find(p.get("feedID"));
        String owner = p.getOrDefault("uniqueID", "");
        User u = users.get(owner);
        if (d == null || !d.senderID.equals(owner) || u == null || !u.securityKey.equals(p.get("securityKey")))
            return false;
        dreams.remove(d);
        return true;
    }

    private Dream find(String id) {
        int feedId = toInt(id, -1);
        for (Dream d : dreams)
            if (d.id == feedId)
                return d;
        return null;
    }

    private static String result(boolean done) {
        JsonObject o = new JsonObject();
        o.addProperty("error", done ? 0 : 1);
        return o.toString();
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty())
            return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
