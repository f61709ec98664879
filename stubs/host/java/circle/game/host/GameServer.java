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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import circle.game.utils.Country;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's endpoints from memory over HTTP on a loopback port the system picks: handle
 * turns each form-encoded body into a JSONObject, replacing it with the parsed JSON of a "request"
 * field where there is one, and answer logs it under its path before choosing a reply by that
 * path. Logins, logouts, online results, single-play sums and profiles update static maps and
 * lists that the ranking, statistics and profile endpoints read back, all under the class lock. An
 * unknown path or a JSONException gives 404 with "unknown request", a refused path 401, any other
 * reply 200.
 */
public class GameServer {
    private static final String[] SINGLE_TOTALS = {"points", "win", "lose", "duration", "hit", "bead_obtained", "bead_lost"};
    private static HttpServer server;
    private static final Map<String, List<JSONObject>> received = new HashMap<>();
    private static final Map<String, JSONObject> singleTotals = new HashMap<>();
    private static final String OK = "{\"status\":\"ok\"}";
    private static final String REFUSED = "refused";
    private static final String RUSH_DURATION = "30000", MEDIATOR_DURATION = "15000";
    /**
     * Online players by permanent id: player_id, player_name, country_code.
     */
    private static final Map<String, JSONObject> players = new LinkedHashMap<>();
    private static final Set<String> online = new LinkedHashSet<>();
    private static final List<JSONObject> results = new ArrayList<>();
    private static final String[] PROFILE_FIELDS = {"mobile_no", "email", "gender", "religion", "birthday", "country",
            "country_code", "dial_country_code", "address_line_1", "address_line_2", "active_on"};
    /**
     * The last profile posted for each profile id.
     */
    private static final Map<String, JSONObject> profiles = new HashMap<>();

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
            // The app posts either one "request" parameter holding JSON, or plain parameters.
            JSONObject request = new JSONObject();
            for (String pair : read(exchange.getRequestBody()).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    request.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            if (request.has("request"))
                request = new JSONObject(request.getString("request"));
            reply = answer(endpoint, request);
        } catch (JSONException e) {
            reply = null;
        }
        byte[] body = (reply == null ? "unknown request" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : reply.equals(REFUSED) ? 401 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static synchronized String answer(String endpoint, JSONObject request) throws JSONException {
        received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(request);
        // A test may have the server refuse one endpoint, as one that rejects the app's credentials.
        if (endpoint.equals(System.getProperty("bead16.server.refuse")))
            return REFUSED;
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
            case "login_logout/login_into_online_player.php":
                return login(request);
            case "login_logout/logout_from_online_player.php": {
                // After a room the app sends its participant id, which no login named: then the
                // player is the one of that name.
                String id = permanentId("player_id", request.getString("player_id"));
                online.remove(id != null ? id : permanentId("player_name", request.getString("player_name")));
                return OK;
            }
            case "settings/online_app_settings.php": {
                String name = request.getString("player_name"), participant = request.getString("participant_name");
                return new JSONObject().put("participant_country_code", countryOf(participant))
                        .put("is_host", name.compareTo(participant) < 0 ? "1" : "0")
                        .put("rush_counter_duration", RUSH_DURATION)
                        .put("mediator_counter_duration", MEDIATOR_DURATION).toString();
            }
            case "records/online/record_play_result.php":
                return recordOnline(request);
            case "receive_messages.php":
            case "records/feedback/record_feedback.php":
                return OK;
            case "load_online_player.php": {
                JSONArray list = new JSONArray();
                for (String id : online) {
                    JSONObject player = players.get(id);
                    if (!player.getString("player_name").equals(request.getString("player_name")))
                        list.put(new JSONObject().put("player_name", player.getString("player_name"))
                                .put("player_id", player.getString("player_id"))
                                .put("country", Country.getCountryName(player.getString("country_code"))));
                }
                return list.toString();
            }
            case "profile/my_profile.php": {
                JSONObject profile = profiles.get(request.getString("profile_id"));
                JSONObject reply = new JSONObject();
                for (String field : PROFILE_FIELDS)
                    reply.put(field, profile == null ? "" : profile.optString(field));
                return reply.toString();
            }
            case "profile/profile_update.php":
                profiles.put(request.getString("profile_id"), request);
                return OK;
            case "records/online/player_statistics.php":
                return playerStatistics(request.getString("permanent_id"));
            case "records/online/player_all_statistics.php":
                return ranking(null, null).toString();
            case "records/online/player_all_statistics_today.php":
                return ranking(today(), null).toString();
            case "records/online/player_all_statistics_region.php":
                return ranking(null, request.optString("country_code")).toString();
            default:
                return null;
        }
    }

    /**
     * The permanent id of the player whose field (player_id or player_name) has the value, or null.
     */
    private static String permanentId(String field, String value) {
        for (Map.Entry<String, JSONObject> player : players.entrySet())
            if (player.getValue().optString(field).equals(value))
                return player.getKey();
        return null;
    }

    private static String countryOf(String name) throws JSONException {
        String id = permanentId("player_name", name);
        return id == null ? "" : players.get(id).getString("country_code");
    }

    /**
     * A player is known by the Play id; a new one gets the next permanent id and the country of
     * the setting bead16.server.country. The setting bead16.server.version_dialog, where set, is
     * sent as the version dialog.
     */
    private static String login(JSONObject request) throws JSONException {
        String id = permanentId("player_id", request.getString("player_id"));
        if (id == null) {
            id = String.valueOf(players.size() + 1);
            players.put(id, new JSONObject().put("player_id", request.getString("player_id"))
                    .put("country_code", System.getProperty("bead16.server.country", "")));
        }
        players.get(id).put("player_name", request.getString("player_name"));
        online.add(id);
        JSONObject reply = new JSONObject().put("player_country_code", players.get(id).getString("country_code"))
                .put("permanent_id", id).put("rush_counter_duration", RUSH_DURATION)
                .put("mediator_counter_duration", MEDIATOR_DURATION).put("play_points", "12")
                .put("network", "google").put("is_blocked", "no");
        if (System.getProperty("bead16.server.version_dialog") != null)
            reply.put("version_dialog", System.getProperty("bead16.server.version_dialog"));
        return reply.toString();
    }

    /**
     * Keeps an online result, points signed by its status, and answers with the player's totals.
     */
    private static String recordOnline(JSONObject request) throws JSONException {
        String status = request.getString("status");
        int points = request.getInt("points");
        String[] clock = request.getString("duration").split(":");
        JSONObject result = new JSONObject().put("permanent_id", request.getString("permanent_id"))
                .put("points", status.equals("lose") ? -points : points).put("status", status)
                .put("duration", Integer.parseInt(clock[0]) * 3600 + Integer.parseInt(clock[1]) * 60 + Integer.parseInt(clock[2]))
                .put("hit", request.getInt("hit")).put("bead_obtained", request.getInt("bead_obtained"))
                .put("bead_lost", request.getInt("bead_lost")).put("date", today());
        results.add(result);
        return totals(request.getString("permanent_id"), null).put("register_date", firstDate(request.getString("permanent_id"))).toString();
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
    }

    private static String firstDate(String permanentId) throws JSONException {
        for (JSONObject result : results)
            if (result.getString("permanent_id").equals(permanentId))
                return result.getString("date");
        return "";
    }

    /**
     * A player's totals over the results of a day, or of all days when day is null.
     */
    private static JSONObject totals(String permanentId, String day) throws JSONException {
        JSONObject totals = new JSONObject();
        for (String field : new String[]{"points", "win", "lose", "duration", "hit", "bead_obtained", "bead_lost"})
            totals.put(field, 0);
        for (JSONObject result : results) {
            if (!result.getString("permanent_id").equals(permanentId) || (day != null && !result.getString("date").equals(day)))
                continue;
            for (String field : new String[]{"points", "duration", "hit", "bead_obtained", "bead_lost"})
                totals.put(field, totals.getInt(field) + result.getInt(field));
            String status = result.getString("status");
            if (status.equals("win") || status.equals("lose"))
                totals.put(status, totals.getInt(status) + 1);
        }
        return totals;
    }

    /**
     * The players with results (of a day, from a country, where given), best points first.
     */
    private static JSONArray ranking(String day, String countryCode) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, JSONObject> player : players.entrySet()) {
            JSONObject totals = totals(player.getKey(), day);
            boolean played = false;
            for (JSONObject result : results)
                played |= result.getString("permanent_id").equals(player.getKey()) && (day == null || result.getString("date").equals(day));
            String code = player.getValue().getString("country_code");
            if (!played || (countryCode != null && !code.equalsIgnoreCase(countryCode)))
                continue;
            rows.add(totals.put("permanent_id", player.getKey()).put("player_name", player.getValue().getString("player_name"))
                    .put("player_id", player.getValue().getString("player_id")).put("country_code", code)
                    .put("country", Country.getCountryName(code)));
        }
        rows.sort((a, b) -> b.optInt("points") - a.optInt("points"));
        return new JSONArray(rows);
    }

    /**
     * A player's own figures and rank; an unknown player comes back with a null name.
     */
    private static String playerStatistics(String permanentId) throws JSONException {
        JSONObject player = players.get(permanentId);
        if (player == null)
            return new JSONObject().put("player_name", JSONObject.NULL).toString();
        JSONArray ranking = ranking(null, null);
        int rank = ranking.length() + 1;
        for (int i = 0; i < ranking.length(); i++)
            if (ranking.getJSONObject(i).getString("permanent_id").equals(permanentId))
                rank = i + 1;
        String code = player.getString("country_code");
        return totals(permanentId, null).put("player_name", player.getString("player_name")).put("rank", rank)
                .put("country", Country.getCountryName(code)).put("country_code", code).toString();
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
