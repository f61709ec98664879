/*
 * Shows each FeedbackItem's message and timestamp in MessageListAdapter's swipeable rows,
 * supplying only the two text getters.
 */
package circle.game.adapter;

import android.content.Context;

import circle.game.pojo.FeedbackItem;

import java.util.List;

/**
 * The feedback the player sent.
 */
public class FeedbackListAdapter extends MessageListAdapter<FeedbackItem> {

    public FeedbackListAdapter(Context context, List<FeedbackItem> items) {
        super(context, items);
    }

    @Override
    String text(FeedbackItem item) {
        // The plain message, with no title line.
        return item.getMessage();
    }

    @Override
    String time(FeedbackItem item) {
        return item.getTimestamp();
    }
}
