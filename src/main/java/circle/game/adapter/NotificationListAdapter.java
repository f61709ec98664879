/*
 * Shows NotificationItems in MessageListAdapter's swipeable rows, with title and message in the
 * one text view.
 */
package circle.game.adapter;

import android.content.Context;

import circle.game.pojo.NotificationItem;

import java.util.List;

/**
 * The notifications received, title above message.
 */
public class NotificationListAdapter extends MessageListAdapter<NotificationItem> {

    public NotificationListAdapter(Context context, List<NotificationItem> items) {
        super(context, items);
    }

    @Override
    String text(NotificationItem item) {
        // A newline splits title from message; a null part prints as the word null.
        return item.getTitle() + "\n" + item.getMessage();
    }

    @Override
    String time(NotificationItem item) {
        return item.getTimestamp();
    }
}
