/*
 * Mutable holder for one notification: an integer id and nine strings for title, message, link
 * title and target, remote and local image, notification type, timestamp and read state. The
 * constructor fills every field, and each field has a plain getter and setter with no checks.
 */
package circle.game.pojo;

public class NotificationItem {

    int id;
    /**
     * Read state and type are both strings, so comparisons depend on callers using the same exact
     * text.
     */
    String title, message, imageUrl, imageLocal, timestamp, isRead, notificationType, urlTitle, url;

    /**
     * Parameters follow a different order from the field declaration: urlTitle and url come before
     * the images, notificationType sits between imageLocal and timestamp, and isRead is last.
     * Since all of them are Strings, arguments out of order still compile but end up in the wrong
     * fields.
     */
    public NotificationItem(int id, String title, String message, String urlTitle, String url, String imageUrl, String imageLocal, String notificationType, String timestamp, String isRead) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.urlTitle = urlTitle;
        this.url = url;
        this.imageUrl = imageUrl;
        this.imageLocal = imageLocal;
        this.notificationType = notificationType;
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

    public String getNotificationType() {
        return notificationType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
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

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }
}
