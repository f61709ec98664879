/*
 * Feeds a GridView from an array of drawable resource ids, building each cell as a square
 * ImageView 56 dp on a side.
 */
package circle.game.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import circle.game.gameboards.Properties;

/**
 * The emoticons of a picker grid, one square image each.
 */
public class EmoticonAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held as given, not copied; getCount and getItem read it directly.
     */
    private final Integer[] emoticons;

    public EmoticonAdapter(Context context, Integer[] emoticons) {
        this.context = context;
        this.emoticons = emoticons;
    }

    @Override
    public int getCount() {
        return emoticons.length;
    }

    @Override
    public Integer getItem(int position) {
        return emoticons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because getView only ever creates ImageViews.
        ImageView image = convertView != null ? (ImageView) convertView : new ImageView(context);
        // 56 dp turned into pixels for this screen; size and params are set again on reused views
        // too.
        int size = Properties.dpToPx(context, 56);
        image.setLayoutParams(new GridView.LayoutParams(size, size));
        image.setImageResource(emoticons[position]);
        return image;
    }
}
