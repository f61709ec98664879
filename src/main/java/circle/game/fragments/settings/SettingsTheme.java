/*
 * Shows two galleries of thumbnails, one for backgrounds and one for bead sets, and marks the
 * saved choice in each with a tick image. onCreateView reads the saved indices, then builds both
 * galleries from the Resources arrays. Each thumbnail carries its array index as a tag, so a click
 * saves that index and rebuilds its gallery to move the tick.
 */
package circle.game.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import circle.game.activities.SettingsMain;
import circle.game.bead16.R;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;

public class SettingsTheme extends Fragment {
    SettingsMain activity;
    /**
     * Indices into Resources.BACKGROUND and Resources.BEAD_SET of the ticked items.
     */
    int selectedBackground, selectedBead;
    private LinearLayout backgroundGallery, beadGallery;

    private void getSetting() {
        selectedBackground = activity.getPreferenceIntZero(Prefs.BACKGROUND_TICK);
        selectedBead = activity.getPreferenceIntZero(Prefs.BEAD_TICK);
    }

    public static SettingsTheme newInstance(int sectionNumber) {
        return new SettingsTheme();
    }

    public void configBackgroundGallery() {
        // One 174x280 pixel thumbnail is made per background, in array order, so each tag equals
        // its array index. Only the selected one gets the tick drawn as its image over the
        // background. The sizes and margins are raw pixels, not dp.
        for (int i = 0; i < Resources.BACKGROUND.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(174, 280);
            layoutParams.setMargins(1, 1, 1, 1);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundResource(Resources.BACKGROUND[i]);

            if (i == selectedBackground) {
                imageView.setImageResource(R.drawable.ic_background_tick);
            }

            //assign position tag
            imageView.setTag(i);
            imageView.setAdjustViewBounds(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instanceof check guards the unboxing cast.
                    if (v.getTag() instanceof Integer) {
                        int index = (int) v.getTag();
                        setBackgroundSetting(index);
                    }
                }
            });
            backgroundGallery.addView(imageView);
        }
    }

    public void configBeadGallery() {
        // Same scheme as the background gallery, with 158x92 pixel thumbnails and the bead-set
        // tick.
        for (int i = 0; i < Resources.BEAD_SET.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(158, 92);
            layoutParams.setMargins(3, 2, 3, 2);
            imageView.setLayoutParams(layoutParams);

            imageView.setBackgroundResource(Resources.BEAD_SET[i]);
            if (i == selectedBead) {
                imageView.setImageResource(R.drawable.ic_bead_set_tick);
            }

            imageView.setTag(i);
            imageView.setAdjustViewBounds(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof Integer) {
                        int index = (int) v.getTag();
                        setBeadSetting(index);
                    }
                }
            });
            beadGallery.addView(imageView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (SettingsMain) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutTheme = inflater.inflate(R.layout.setting_theme, container, false);

        backgroundGallery = (LinearLayout) layoutTheme.findViewById(R.id.background_gallery);
        beadGallery = (LinearLayout) layoutTheme.findViewById(R.id.bead_gallery);

        // The saved indices must be read before the galleries are built; otherwise the tick is
        // drawn at a stale index.
        getSetting();
        configBackgroundGallery();
        configBeadGallery();

        return layoutTheme;
    }

    public void setBackgroundSetting(int index) {
        activity.savePreference(Prefs.BACKGROUND_TICK, index);

        selectedBackground = index;
        // Without removeAllViews, the rebuilt thumbnails would be appended after the old ones
        // instead of replacing them.
        backgroundGallery.removeAllViews();
        configBackgroundGallery();
    }

    public void setBeadSetting(int index) {
        activity.savePreference(Prefs.BEAD_TICK, index);

        // The same index goes to three keys: tapping the third set stores 2 under BEAD_TICK,
        // BEAD_1_TICK and BEAD_2_TICK.
        activity.savePreference(Prefs.BEAD_1_TICK, index);
        activity.savePreference(Prefs.BEAD_2_TICK, index);

        selectedBead = index;
        beadGallery.removeAllViews();
        configBeadGallery();
    }
}
