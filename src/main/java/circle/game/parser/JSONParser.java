/*
 * Turns JSON array text into lists of PlayerStatistics or OnlinePlayer objects, one object per
 * array element, kept in array order. Both methods read fixed keys with getString. A missing key,
 * a non-object element or malformed text therefore throws JSONException out of the method, and no
 * partial list is returned.
 */
package circle.game.parser;

import circle.game.pojo.OnlinePlayer;
import circle.game.pojo.PlayerStatistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Every one of the ten keys must be present in each element; text "[]" yields an empty list.
     */
    public static ArrayList<PlayerStatistics> getAllPlayerStatistics(String jsonString) throws JSONException {
        ArrayList<PlayerStatistics> playerStatisticsList = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i=0; i<jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            String permanentID = jsonObject.getString("permanent_id");
            String playerName = jsonObject.getString("player_name");
            String playerID = jsonObject.getString("player_id");
            String country = jsonObject.getString("country");
            String countryCode = jsonObject.getString("country_code");
            String points = jsonObject.getString("points");
            String win = jsonObject.getString("win");
            String lose = jsonObject.getString("lose");
            String duration = jsonObject.getString("duration");
            String hit = jsonObject.getString("hit");

            // An empty string or the literal text "null" becomes "unknown", so for example "" is
            // stored as "unknown" and any other value passes through unchanged.
            if (countryCode.length() == 0 || countryCode.equals("null")) countryCode="unknown";

            // Argument order follows the ten-argument constructor, with permanentID first and
            // playerName second; since every argument is a String, a swap would still compile.
            PlayerStatistics playerStatistics = new PlayerStatistics(permanentID, playerName, playerID, country, countryCode, points, win, lose, duration, hit);
            playerStatisticsList.add(playerStatistics);

        }
        return playerStatisticsList;
    }

    /**
     * Reads only player_name, player_id and country; any other keys in an element are ignored.
     */
    public static ArrayList<OnlinePlayer> getOnlinePlayer(String jsonString) throws JSONException {
        ArrayList<OnlinePlayer> onlinePlayerList = new ArrayList<>();

        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i=0; i<jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);

            String playerName = jsonObject.getString("player_name");
            String playerID = jsonObject.getString("player_id");
            String country = jsonObject.getString("country");

            OnlinePlayer onlinePlayer = new OnlinePlayer(playerName, playerID, country);
            onlinePlayerList.add(onlinePlayer);

        }
        return onlinePlayerList;
    }
}
