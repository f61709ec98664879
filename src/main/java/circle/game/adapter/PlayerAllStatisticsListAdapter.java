/*
 * Feeds a list with ranked player rows. Each row shows the 1-based position as the rank, the
 * player's name, the points and a flag image looked up from the country code. A row is inflated
 * only when no recycled view is offered. Its views are then kept in a holder stored in the view's
 * tag, and all three text views share one typeface loaded from assets in the constructor.
 */
package circle.game.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.pojo.PlayerStatistics;
import circle.game.utils.Country;
import circle.game.utils.FontName;

import java.util.ArrayList;

public class PlayerAllStatisticsListAdapter extends BaseAdapter {
    Typeface typeface;

    LayoutInflater inflater;

    private ArrayList<PlayerStatistics> mOriginalValues;
    private ArrayList<PlayerStatistics> mDisplayedValues;


    public PlayerAllStatisticsListAdapter(Context context,
                                          ArrayList<PlayerStatistics> mOriginalValues) {

        this.mOriginalValues = mOriginalValues;
        // Both fields point at the caller's list, since Java assigns the reference, so changes to
        // that list show on the next redraw.
        mDisplayedValues = mOriginalValues;

        inflater = LayoutInflater.from(context);

        typeface = Typeface.createFromAsset(context.getAssets(), FontName.NOTIFICATION_FONT);


    }

    public int getCount() {
        return mDisplayedValues.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View resView, ViewGroup parent) {

        View vi = resView;
        ViewHolder holder;
        // Inflation and findViewById happen only for a new row. A recycled row gets its holder
        // back from the tag, so every view must set that tag.
        if (resView == null) {
            holder = new ViewHolder();

            vi = inflater.inflate(R.layout.item_all_player_statistics, null);

            holder.rank = (TextView) vi.findViewById(R.id.txt_rank);
            holder.name = (TextView) vi.findViewById(R.id.txt_name);
            holder.points = (TextView) vi.findViewById(R.id.txt_points);
            holder.flag = (ImageView) vi.findViewById(R.id.iv_flag);

            holder.rank.setTypeface(typeface);
            holder.name.setTypeface(typeface);
            holder.points.setTypeface(typeface);

            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // Addition runs before the string concatenation, so position 4 gives "5", not "41".
        holder.rank.setText(position + 1 + "");
        holder.name.setText(mDisplayedValues.get(position).playerName);
        holder.points.setText(mDisplayedValues.get(position).points);
        holder.flag.setBackgroundResource(Country.getFlagID(mDisplayedValues.get(position).countryCode));


        return vi;

    }

    /**
     * Caches the row's views so each inflated row looks them up once.
     */
    private class ViewHolder {
        TextView rank;
        TextView name;
        TextView points;
        ImageView flag;


    }

}
