/*
 * Turns positional lists of strings into request parameters for server calls. Each method pairs
 * element m of the list with key m of its own fixed key array and serialises the result with
 * org.json. It returns a one-entry map whose only key is request, with the JSON text as its value.
 * The methods differ only in their key arrays and in whether they log the text, so the caller's
 * list order alone decides which value lands under which key.
 */
package circle.game.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBody {

    /**
     * Element 0 goes to permanent_id, 1 to player_name, 2 to player_id and so on. player_name
     * comes before player_id here but after it in the single-game methods, so a list built for one
     * method cannot be passed to another.
     */
    public static Map<String, String> getSendResultParams(ArrayList<String> data) {
        String[] keyInfoArray = {"permanent_id", "player_name", "player_id", "participant_name", "participant_id", "points", "status", "emoticon_count",
                "duration", "hit", "bead_obtained", "bead_lost"};
        JSONObject jsonObject = new JSONObject();
        String request = null;

        try {
            // A list longer than the twelve keys throws ArrayIndexOutOfBoundsException, which the
            // JSONException catch does not handle. A shorter list leaves the trailing keys out. A
            // null element adds no key, because JSONObject.put with a null value removes the
            // mapping.
            for (int m = 0; m < data.size(); m++) {
                jsonObject.put(keyInfoArray[m], data.get(m));
            }

            request = jsonObject.toString();

        } catch (JSONException e) {
        }

        Map<String, String> params = new HashMap<>();
        // If serialisation failed, request is still null and the map holds a null value under
        // request.
        params.put("request", request);
        Log.e("request", request);

        return params;
    }

    public static Map<String, String> getSendSingleGameResultParams(ArrayList<String> data) {
        String[] keyInfoArray = {"permanent_id", "player_id", "player_name", "points", "status", "duration", "hit", "bead_obtained", "bead_lost"};
        JSONObject jsonObject = new JSONObject();
        String request = null;

        try {
            for (int m = 0; m < data.size(); m++) {
                jsonObject.put(keyInfoArray[m], data.get(m));
            }

            request = jsonObject.toString();

        } catch (JSONException e) {
        }

        Map<String, String> params = new HashMap<>();
        params.put("request", request);
        Log.e("request", request);

        return params;
    }

    public static Map<String, String> getSendSingleGameResultTempParams(ArrayList<String> data) {
        // Compared with the single-game result method, this key set has no status and adds win,
        // lose, min_duration and min_hit, so its lists have twelve slots.
        String[] keyInfoArray = {"permanent_id", "player_id", "player_name", "points", "win", "lose",
                "duration", "min_duration", "hit", "min_hit", "bead_obtained", "bead_lost"};
        JSONObject jsonObject = new JSONObject();
        String request = null;

        try {
            for (int m = 0; m < data.size(); m++) {
                jsonObject.put(keyInfoArray[m], data.get(m));
            }

            request = jsonObject.toString();

        } catch (JSONException e) {
        }

        Map<String, String> params = new HashMap<>();
        params.put("request", request);
        Log.e("request", request);

        return params;
    }

    public static Map<String, String> profileUpdateParams(ArrayList<String> data) {
        String[] keyInfoArray = {"profile_id", "mobile_no"};
        JSONObject jsonObject = new JSONObject();
        String request = null;

        try {
            for (int m = 0; m < data.size(); m++) {
                jsonObject.put(keyInfoArray[m], data.get(m));
            }
            request = jsonObject.toString();

        } catch (JSONException e) {

        }

        Map<String, String> params = new HashMap<>();
        params.put("request", request);
        Log.e("request", request);

        return params;
    }
    public static Map<String, String> facebookRegisterParams(ArrayList<String> data) {
        String[] keyInfoArray = {"facebook_id", "device_id", "player_name", "email", "gender", "birthday"};
        JSONObject jsonObject = new JSONObject();
        String request = null;

        try {
            for (int m = 0; m < data.size(); m++) {
                jsonObject.put(keyInfoArray[m], data.get(m));
            }
            request = jsonObject.toString();

        } catch (JSONException e) {

        }

        Map<String, String> params = new HashMap<>();
        params.put("request", request);
        Log.e("request", request);

        return params;
    }

    public static Map<String, String> getFeedbackParams(ArrayList<String> data) {
        String[] keyInfoArray = {"profile_id", "player_id_online", "player_name", "email", "feedback", "reply_id", "device_id", "registration_token"};
        JSONObject jsonObject = new JSONObject();
        String request = null;

        try {
            for (int m = 0; m < data.size(); m++) {
                jsonObject.put(keyInfoArray[m], data.get(m));
            }

            request = jsonObject.toString();

        } catch (JSONException e) {
        }

        Map<String, String> params = new HashMap<>();
        // This is the only method here that does not write the JSON text to the log.
        params.put("request", request);

        return params;
    }
}
