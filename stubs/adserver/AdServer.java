// Stand-in for the ad server (an ad service, not rebuilt): HTTP on loopback, campaigns by media id
// and app key from stubs/adserver/campaigns.json, media from stubs/adserver/media/, impression
// reports printed.
package adserver;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer {

    private static final Path HOME = Paths.get("stubs/adserver");

    public final List<String> impressions = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    /** {base} in the campaigns file stands for this server's URL. */
    public AdServer(int port) throws IOException, JSONException {
        String base = "http://localhost:" + port + "/";
        JSONArray campaigns = new JSONArray(Files.readString(HOME.resolve("campaigns.json")).replace("{base}", base));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/campaign", exchange -> {
            Uri request = Uri.parse(exchange.getRequestURI().toString());
            String reply = "{\"error\":\"unknown media id\"}";
            int status = 404;
            for (int i = 0; i < campaigns.length(); i++) {
                JSONObject entry = campaigns.optJSONObject(i);
                if (entry.optString("media_id").equals(request.getQueryParameter("media_id"))) {
                    boolean keyMatches = entry.optString("app_key").equals(request.getQueryParameter("app_key"));
                    status = keyMatches ? 200 : 403;
                    reply = keyMatches ? entry.optJSONObject("campaign").toString() : "{\"error\":\"wrong app key\"}";
                }
            }
            send(exchange, status, reply.getBytes());
        });
        server.createContext("/media/", exchange -> {
            Path file = HOME.resolve("media").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            boolean found = Files.isRegularFile(file);
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
        });
        server.createContext("/impression", exchange -> {
            impressions.add(exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            System.out.println("[ad server] impression " + impressions.get(impressions.size() - 1));
            send(exchange, 200, new byte[0]);
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
