/*
 * Shows the general settings as a list of rows, each built from a title, a description and a
 * stored boolean. Tapping a row flips its checkbox and saves the new value under the preference
 * key at the same position in Prefs.getSettingGeneral(). A single index ties together the title
 * array, the description array, the value array and the key array, so all four must stay in the
 * same order.
 */
package circle.game.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import circle.game.adapter.SettingsGeneralAdapter;
import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.pojo.SettingRow;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class SettingsGeneral extends Fragment {
    private List<SettingRow> rowItems;
    private ListView listView;
    BaseActivity activity;

    public static SettingsGeneral newInstance() {
        return new SettingsGeneral();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached in onCreate, which runs before onCreateView, so the preference reads below can
        // use it; the host must extend BaseActivity.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutGeneral = inflater.inflate(R.layout.settings_general, container, false);
        rowItems = new ArrayList<SettingRow>();
        String[] settingsItemTitle = Resources.getSettingsGeneralItemTitle(getActivity());
        String[] settingsItemDescription = Resources.getSettingsGeneralItemDescription(getActivity());
        // The order of these six values must match the title and description arrays and the keys
        // from Prefs.getSettingGeneral().
        boolean[] settingsItemValue = {activity.getPreferenceBoolean(Prefs.IS_SOUND),
                activity.getPreferenceBoolean(Prefs.IS_SCREEN_ON),
                activity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT),
                activity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED),
                activity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED),
                activity.getPreferenceBoolean(Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY)
        };

        // The loop bound is the title count, so the description and value arrays need at least as
        // many entries. With six values here, a seventh title would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settingsItemTitle.length; i++) {
            SettingRow item = new SettingRow(
                    settingsItemTitle[i],
                    settingsItemDescription[i],
                    settingsItemValue[i]
            );
            rowItems.add(item);
        }

        listView = (ListView)layoutGeneral.findViewById(R.id.list);
        SettingsGeneralAdapter adapter = new SettingsGeneralAdapter(getActivity(), R.layout.list_settings, rowItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.check);
                // The handler flips the row's checkbox itself, so a tap anywhere on the row
                // toggles it, then persists the new state.
                boolean value = !checkbox.isChecked();
                checkbox.setChecked(value);
                saveValue(position, value);
            }
        });
        return layoutGeneral;
    }

    /**
     * Position 0 saves under the first key of Prefs.getSettingGeneral(), position 1 under the
     * second, and so on.
     */
    public void saveValue (int position, Boolean value){
        activity.savePreference(Prefs.getSettingGeneral()[position], value);
    }
}
