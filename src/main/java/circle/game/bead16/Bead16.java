/*
 * Builds the main menu. onCreate wires every button to the activity's one onClick, which opens an
 * activity, a dialog panel, or a share or link helper inherited from BaseActivity. Notification
 * and feedback panels are placed below the menu's top row, measured when they open.
 */
package circle.game.bead16;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import circle.game.activities.Profile;
import circle.game.activities.SettingsMain;
import circle.game.activities.StatisticsMain;
import circle.game.dialogs.AboutMe;
import circle.game.dialogs.FeedbackDialog;
import circle.game.dialogs.NameEmailDialog;
import circle.game.dialogs.NotificationDialog;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;

/**
 * The launcher: the main menu, a cycling pager of the ways to play (MainMenuPagerFragment), with
 * the profile, records, settings, notifications, feedback, about and link controls around it.
 */
public class Bead16 extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bead16);
        // Every id here must be in the bead16 layout, since findViewById's result is used without
        // a check.
        for (int id : new int[]{R.id.btn_profile, R.id.btn_records, R.id.btn_settings, R.id.btn_notifications, R.id.btn_feedback, R.id.btn_about,
                R.id.btn_rate, R.id.btn_more_apps, R.id.btn_facebook, R.id.btn_twitter, R.id.btn_google_plus,
                R.id.btn_youtube, R.id.btn_mail})
            findViewById(id).setOnClickListener(this);
        // Shows the device id in its text view through the inherited setDeviceID.
        setDeviceID((TextView) findViewById(R.id.txt_device_id));
    }

    /**
     * The panels open under the top row of the menu.
     */
    private int panelOffset() {
        // A view's bottom is 0 until it is laid out; by the time a button is clicked, the menu has
        // been.
        return findViewById(R.id.menu_top).getBottom();
    }

    public void showFeedbackPanel() {
        new FeedbackDialog(this, panelOffset()).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_profile:
                startActivity(new Intent(this, Profile.class));
                break;
            case R.id.btn_records:
                // Prefs.EMPTY marks a name never set; the statistics screen then gets "" instead.
                String name = getPreference(Prefs.PLAYER_NAME);
                startActivity(new Intent(this, StatisticsMain.class)
                        .putExtra("player_name", name.equals(Prefs.EMPTY) ? "" : name));
                break;
            case R.id.btn_settings:
                startActivity(new Intent(this, SettingsMain.class));
                break;
            case R.id.btn_notifications:
                // The panel offset is read at click time, so it follows the current layout.
                new NotificationDialog(this, panelOffset()).show();
                break;
            case R.id.btn_feedback:
                // Feedback goes with the player's name and email, so they are asked for first.
                if (getPreference(Prefs.PLAYER_NAME).equals(Prefs.EMPTY) || getPreference(Prefs.EMAIL_ADDRESS).equals(Prefs.EMPTY))
                    new NameEmailDialog(this).show();
                else
                    showFeedbackPanel();
                break;
            case R.id.btn_about:
                new AboutMe(this).show();
                break;
            case R.id.btn_rate:
                // rate, moreApps, facebook, social and sendMail are inherited.
                rate();
                break;
            case R.id.btn_more_apps:
                moreApps();
                break;
            case R.id.btn_facebook:
                facebook();
                break;
            case R.id.btn_twitter:
                social(URLs.TWITTER);
                break;
            case R.id.btn_google_plus:
                social(URLs.GOOGLE_PLUS);
                break;
            case R.id.btn_youtube:
                social(URLs.YOUTUBE);
                break;
            case R.id.btn_mail:
                sendMail();
                break;
        }
    }
}
