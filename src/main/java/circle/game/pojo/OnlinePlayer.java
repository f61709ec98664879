/*
 * Holds a player's name, ID and country as filled by JSONParser.getOnlinePlayer; all three are
 * public fields, but only the name has a setter.
 */
package circle.game.pojo;

public class OnlinePlayer {
    public String name, playerID, country;

    public OnlinePlayer(String name, String playerID, String country) {
        this.name = name;
        this.playerID = playerID;
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }

    public String getPlayerID() {
        return playerID;
    }

    public void setName(String name) {
        this.name = name;
    }
}
