/*
 * Binds each CountryCode of the given list to a row of the caller's layout, filling a flag image
 * from its drawable id and two texts, and reusing rows the list hands back.
 */
package circle.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.pojo.CountryCode;

import java.util.ArrayList;

/**
 * Countries with their flag and dial code, one row of the given layout each.
 */
public class CountryCodeAdapter extends ArrayAdapter<CountryCode> {
    /**
     * The layout must hold iv_flag, txt_country_name and txt_dial_code.
     */
    private final int resource;

    public CountryCodeAdapter(Context context, int resource, ArrayList<CountryCode> countries) {
        super(context, resource, countries);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        // Read once and used for all three views of the row; on a reused row each of them is
        // overwritten.
        CountryCode country = getItem(position);
        ((ImageView) row.findViewById(R.id.iv_flag)).setImageResource(country.getFlag());
        ((TextView) row.findViewById(R.id.txt_country_name)).setText(country.getCountryNames());
        ((TextView) row.findViewById(R.id.txt_dial_code)).setText(country.getDialCode());
        return row;
    }
}
