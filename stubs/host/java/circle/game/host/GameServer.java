/*
 * Stand-in for the game's server (utils.URLs): an in-memory HTTP server on 127.0.0.1 that answers
 * the endpoints the app calls, from what was posted to it. start() points URLs.ROOT here through
 * the system property bead16.server, so it must run before URLs first loads.
 */
package circle.game.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private static final String[] SINGLE_TOTALS = {"points", "win", "lose", "duration", "hit", "bead_obtained", "bead_lost"};
    private static HttpServer server;
    private static final Map<String, List<JSONObject>> received = new HashMap<>();
    private static final Map<String, JSONObject> singleTotals = new HashMap<>();

    /**
     * Each Robolectric sandbox loads its own copy of this class and of URLs, so the property is
     * set again on every call: the sandbox that calls it next reads its own server.
     */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", GameServer::handle);
            server.start();
        }
        System.setProperty("bead16.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * The "request" objects posted to an endpoint (a path under URLs.ROOT), oldest first.
     */
    public static synchronized List<JSONObject> received(String endpoint) {
        return new ArrayList<>(received.getOrDefault(endpoint, new ArrayList<>()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        String reply;
        try {
            JSONObject request = new JSONObject();
            for (String pair : read(exchange.getRequestBody()).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals("request"))
                    request = new JSONObject(URLDecoder.decode(kv[1], "UTF-8"));
            }
            reply = answer(endpoint, request);
        } catch (JSONException e) {
            reply = null;
        }
        byte[] body = (reply == null ? "unknown request" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized String answer(String endpoint, JSONObject request) throws JSONException {
        received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(request);
        switch (endpoint) {
            case "records/single/record_play_result_single_game.php": {
                boolean win = request.getString("status").equals("win");
                return addSingle(request, new int[]{request.getInt("points"), win ? 1 : 0, win ? 0 : 1,
                        request.getInt("duration"), request.getInt("hit"), request.getInt("bead_obtained"),
                        request.getInt("bead_lost")});
            }
            case "records/single/record_play_result_single_game_offline_data.php": {
                int[] values = new int[SINGLE_TOTALS.length];
                for (int i = 0; i < values.length; i++)
                    values[i] = request.getInt(SINGLE_TOTALS[i]);
                return addSingle(request, values);
            }
            default:
                return null;
        }
    }

    /**
     * Adds to the single-play totals of the posting player and answers with them.
     */
    private static String addSingle(JSONObject request, int[] values) throws JSONException {
        JSONObject totals = singleTotals.computeIfAbsent(request.getString("permanent_id"), k -> new JSONObject());
        for (int i = 0; i < values.length; i++)
            totals.put(SINGLE_TOTALS[i], totals.optInt(SINGLE_TOTALS[i]) + values[i]);
        return totals.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
