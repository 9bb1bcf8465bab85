// Stand-in for the media host (http://media.example/): serves each playlist's track list from the
// JSON files beside this class (media/<name>.json, by the last path part), a small placeholder for
// any image path, and 404 for anything else (audio included). Start: new MediaServer().start(80).
package ir.lansalia.asay.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class MediaServer {
    private HttpServer server;
    private byte[] placeholder;

    public static void main(String[] args) throws IOException {
        new MediaServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }

    public MediaServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null)
            server.stop(0);
        server = null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = null;
        String type = null;
        if (name.matches("[\\w-]+\\.json")) {
            try (InputStream in = MediaServer.class.getResourceAsStream("media/" + name)) {
                if (in != null)
                    body = in.readAllBytes();
            }
            type = "application/json; charset=utf-8";
        } else if (name.matches("(?i).+\\.(jpe?g|png|gif|webp)")) {
            body = placeholder();
            type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++)
                for (int y = 0; y < 64; y++)
                    image.setRGB(x, y, new Color(40, 30, 90 + y).getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }
}
