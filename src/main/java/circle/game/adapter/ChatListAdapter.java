/*
 * Binds each Chat of the given list to a row for an AdapterView. A row the list hands back is
 * reused; otherwise the layout id kept at construction is inflated.
 */
package circle.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.pojo.Chat;

import java.util.ArrayList;

/**
 * The chat history: sender and message in each row of the given layout.
 */
public class ChatListAdapter extends ArrayAdapter<Chat> {
    /**
     * The row layout, which must hold txt_sender and txt_message TextViews.
     */
    private final int resource;

    public ChatListAdapter(Context context, int resource, ArrayList<Chat> chats) {
        super(context, resource, chats);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old texts until both are set below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ((TextView) row.findViewById(R.id.txt_sender)).setText(getItem(position).getSender());
        ((TextView) row.findViewById(R.id.txt_message)).setText(getItem(position).getMessage());
        return row;
    }
}
