/*
 * Immutable pair of sender and message for one chat line, set once in the constructor and only
 * read afterwards.
 */
package circle.game.pojo;

/**
 * One line of the online chat: who said it ("Me" for this player) and what.
 */
public class Chat {
    private final String sender, message;

    public Chat(String sender, String message) {
        this.sender = sender;
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }
}
