/*
 * Mutable holder for one feedback entry: an integer id and nine strings covering message text,
 * type, reply id, link title and target, remote and local image, timestamp and read state. The
 * constructor sets every field, and each field then has a plain getter and setter with no
 * validation.
 */
package circle.game.pojo;

public class FeedbackItem {

    int id;
    /**
     * Read state is kept as text, not a boolean, so callers comparing it must agree on the exact
     * string values.
     */
    String message, type, imageUrl, imageLocal, timestamp, isRead, replyId, urlTitle, url;

    /**
     * Parameter order differs from the field declaration: replyId, urlTitle and url come before
     * the two image fields, with timestamp and isRead last. All of these are Strings, so passing
     * them out of order compiles and silently fills the wrong fields.
     */
    public FeedbackItem(int id, String message, String type, String replyId, String urlTitle, String url, String imageUrl, String imageLocal, String timestamp, String isRead) {
        this.id = id;
        this.message = message;
        this.type = type;
        this.replyId = replyId;
        this.urlTitle = urlTitle;
        this.url = url;
        this.imageUrl = imageUrl;
        this.imageLocal = imageLocal;
        this.timestamp = timestamp;
        this.isRead = isRead;
    }

    public int getId() {
        return id;
    }

    public String getImageLocal() {
        return imageLocal;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getMessage() {
        return message;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageLocal(String imageLocal) {
        this.imageLocal = imageLocal;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }
}
