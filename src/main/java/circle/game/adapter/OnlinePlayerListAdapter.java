/*
 * Backs a list of OnlinePlayer rows with a Filter. The field shown is what the list displays:
 * first the caller's own list, then, after any filter run, a new list of name matches. Filtering
 * scans a copy of the players off the UI thread, and publishResults swaps shown in and refreshes
 * the rows.
 */
package circle.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import circle.game.pojo.OnlinePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The players online, name and country, filtered by a part of the name. It shows the list it is
 * given as that list changes, until a filter is set.
 */
public class OnlinePlayerListAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final ArrayList<OnlinePlayer> players;
    private List<OnlinePlayer> shown;

    public OnlinePlayerListAdapter(Context context, ArrayList<OnlinePlayer> players) {
        this.context = context;
        this.players = players;
        // The same object as players, so changes to the caller's list show once notified; after a
        // filter publishes, this link is gone for good, even for an empty filter.
        shown = players;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public OnlinePlayer getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Android's two-line layout: name in text1, country in text2.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getCountry());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<OnlinePlayer> found = new ArrayList<OnlinePlayer>();
                // A null constraint is treated as empty, which every name contains; matching
                // ignores case, so "an" finds both "Xander2" and "ANT".
                String part = constraint == null ? "" : constraint.toString().toLowerCase();
                // Loops over a copy rather than the caller's list itself, since this runs off the
                // UI thread.
                for (OnlinePlayer player : new ArrayList<OnlinePlayer>(players))
                    if (player.getName().toLowerCase().contains(part))
                        found.add(player);
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; shown now holds only the matches.
                shown = (List<OnlinePlayer>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
