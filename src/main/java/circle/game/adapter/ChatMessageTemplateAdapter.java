/*
 * Lists the fixed ChatMessage.MESSAGE lines through ArrayAdapter's default binding.
 */
package circle.game.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import circle.game.utils.ChatMessage;

/**
 * The canned chat lines of ChatMessage.MESSAGE, in its order, one row of the given layout each.
 */
public class ChatMessageTemplateAdapter extends ArrayAdapter<String> {

    public ChatMessageTemplateAdapter(Context context, int resource) {
        // No text view id is given, so the layout must itself be a TextView.
        super(context, resource, ChatMessage.MESSAGE);
    }
}
