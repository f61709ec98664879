/*
 * Shows general setting rows, each with a title, a description and a checkbox, and writes every
 * checkbox change to preferences through the hosting activity. The context passed in must be a
 * BaseActivity, because the constructor casts it. Rows are recycled through a holder. The checkbox
 * listener is attached once per inflated view and reads the row's position from the checkbox tag,
 * which getView resets on every bind.
 */
package circle.game.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.pojo.SettingRow;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;

import java.util.List;

public class SettingsGeneralAdapter extends ArrayAdapter<SettingRow> {

    Context context;
    int layoutResId;
    BaseActivity activity;
    Typeface typeface;

    public SettingsGeneralAdapter(Context context, int layoutResId,
                                  List<SettingRow> settingRowList) {
        super(context, layoutResId, settingRowList);

        this.context = context;
        this.layoutResId = layoutResId;
        // Throws ClassCastException if the context is not a BaseActivity.
        activity = (BaseActivity) context;

        typeface = Typeface.createFromAsset(context.getAssets(), FontName.DESCRIPTION_TEXT);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        SettingRow _settingRow = getItem(position);
        ViewHolder holder = null;

        // The inflater comes from the stored context, not from parent.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);

            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);

            holder.title.setTypeface(typeface);
            holder.description.setTypeface(typeface);

            // set onCheckChangeListener
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton chkBox, boolean ischeckedValue) {

                    // The tag holds the position the row shows now. It indexes
                    // Prefs.getSettingGeneral(), so the rows must come in the same order as that
                    // array.
                    saveValue((Integer) chkBox.getTag(), ischeckedValue);
                }
            });

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }


        // The tag is set before setChecked because setChecked calls the listener when the state
        // changes. That call saves this row's value, and an old tag from a recycled view would
        // send it to the wrong preference key.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(_settingRow.getIsCheck());
        holder.title.setText(_settingRow.getTitle());
        holder.description.setText((_settingRow.getDescription()));

        return convertView;
    }


    // saves the checked state of the row at the given position into shared prefs
    public void saveValue(int position, boolean isCheck) {

        // update preference
        activity.savePreference(Prefs.getSettingGeneral()[position], isCheck);

    }

    /**
     * Holds the row's views so a recycled row skips the lookups.
     */
    private class ViewHolder {
        TextView title;
        TextView description;
        CheckBox checkBox;

    }
}
