/*
 * Holds a player's statistics entirely as strings, built either from four values or from all ten
 * by JSONParser.getAllPlayerStatistics. Numeric-looking values such as points, win, lose, duration
 * and hit stay text. Callers must parse them before doing arithmetic or a numeric sort, because
 * text order puts "10" before "9".
 */
package circle.game.pojo;

public class PlayerStatistics {
    public String playerName, country, countryCode, points;
    public String permanentID, playerID, win, lose, duration, hit;


    /**
     * Leaves permanentID, playerID, win, lose, duration and hit null, so their getters return null
     * for objects built this way.
     */
    public PlayerStatistics(String playerName, String country, String countryCode, String points) {
        this.playerName = playerName;
        this.country = country;
        this.countryCode = countryCode;
        this.points = points;
    }

    /**
     * Starts with permanentID and then playerName, while the four-argument form starts with
     * playerName. Every parameter is a String, so mixing up the two orders compiles without error.
     */
    public PlayerStatistics(String permanentID, String playerName, String playerID, String country, String countryCode, String points, String win, String lose, String duration, String hit) {

        this.permanentID = permanentID;
        this.playerName = playerName;
        this.playerID = playerID;
        this.country = country;
        this.countryCode = countryCode;
        this.points = points;
        this.win = win;
        this.lose = lose;
        this.duration = duration;
        this.hit = hit;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDuration() {
        return duration;
    }

    public String getHit() {
        return hit;
    }

    public String getLose() {
        return lose;
    }

    public String getPermanentID() {
        return permanentID;
    }

    public String getPlayerID() {
        return playerID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPoints() {
        return points;
    }

    public String getWin() {
        return win;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    public void setLose(String lose) {
        this.lose = lose;
    }

    public void setPermanentID(String permanentID) {
        this.permanentID = permanentID;
    }

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setWin(String win) {
        this.win = win;
    }
}
