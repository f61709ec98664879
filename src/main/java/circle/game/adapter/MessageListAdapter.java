/*
 * Drives a RecyclerView over a list owned by the caller: onCreateViewHolder inflates item_message,
 * onBindViewHolder asks the subclass's text and time for each item, and removeItem deletes from
 * that same list.
 */
package circle.game.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import circle.game.bead16.R;

import java.util.List;

/**
 * Rows of text with a time, on the list it is given; each row's foreground slides off a "delete"
 * background when swiped.
 */
public abstract class MessageListAdapter<T> extends RecyclerView.Adapter<MessageListAdapter.MyViewHolder> {
    private final Context context;
    /**
     * The caller's list itself, so removals here change it, and changes made elsewhere need a
     * notify call to show.
     */
    private final List<T> items;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public, unlike the two texts, so code outside the package can reach the layer that
         * slides.
         */
        public RelativeLayout viewForeground;
        TextView message, timestamp;

        MyViewHolder(View view) {
            super(view);
            viewForeground = (RelativeLayout) view.findViewById(R.id.view_foreground);
            message = (TextView) view.findViewById(R.id.txt_message);
            timestamp = (TextView) view.findViewById(R.id.txt_timestamp);
        }
    }

    MessageListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    abstract String text(T item);

    abstract String time(T item);

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.message.setText(text(items.get(position)));
        holder.timestamp.setText(time(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeItem(int position) {
        // The list shrinks before the notify, so the RecyclerView sees the new count; a bad
        // position throws before anything is notified.
        items.remove(position);
        notifyItemRemoved(position);
    }
}
