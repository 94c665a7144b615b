package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad provider's config server (not served; test-only). For the form field
 * package_name (POST body or query) it answers that package's entry of the test resource
 * ads_config.json, or {"Success":"False"} for an unknown package; a path ending in .png gets
 * ads_logo.png (the promoted apps' logos).
 */
public class ConfigServer {
    public final JSONObject entries;
    public final HttpServer server;

    public ConfigServer(int port) throws IOException, JSONException {
        entries = new JSONObject(new String(read("/ads_config.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port of the given URL (the app's config_server_url). */
    public static ConfigServer start(String url) throws IOException, JSONException {
        return new ConfigServer(URI.create(url).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        if (exchange.getRequestURI().getPath().endsWith(".png")) {
            reply = read("/ads_logo.png");
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + "&" + exchange.getRequestURI().getRawQuery();
            String packageName = "";
            for (String pair : form.split("&")) {
                if (pair.startsWith("package_name=")) {
                    packageName = URLDecoder.decode(pair.substring(13), "UTF-8");
                }
            }
            JSONObject entry = entries.optJSONObject(packageName);
            reply = (entry != null ? entry.toString() : "{\"Success\":\"False\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = ConfigServer.class.getResourceAsStream(resource)) {
            return in.readAllBytes();
        }
    }
}
