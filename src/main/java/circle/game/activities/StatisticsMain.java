/*
 * Shows the local player's profile header and two columns of stored records, single-play and
 * online, read from preferences. onCreate runs setFullScreen and setTheme before setContentView,
 * fills the name, avatar and country, and then loads the three typefaces. Only then does it call
 * prepare and the two record methods, because prepareHeader, prepareTitle and prepareTextView
 * apply those typeface fields and would otherwise receive null. The single-play and online record
 * methods differ only in the preference keys they read and the view rows they fill.
 */
package circle.game.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.utils.FontName;
import circle.game.utils.Prefs;
import circle.game.utils.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;

public class StatisticsMain extends BaseActivity
{
    Typeface headerTypeface;
    Typeface titleTypeface;
    Typeface valueTypeface;

    private void prepare()
    {
        // The headers and the item_1 rows only receive fonts here; their text comes from the
        // layout.
        for(Integer id : new Integer[]{R.id.txt_header_1, R.id.txt_header_2, R.id.txt_header_3})
        {
            prepareHeader(id);
        }
        for(Integer id : new Integer[]
                {
                    R.id.txt_item_1_points, R.id.txt_item_1_win, R.id.txt_item_1_lose, R.id.txt_item_1_duration, R.id.txt_item_1_hit,
                    R.id.txt_item_1_bead_obtained, R.id.txt_item_1_bead_lost, R.id.txt_item_1_first_played
                })
        {
            prepareTitle(id);
        }
    }
    private void prepareHeader(Integer id)
    {
        TextView textView = (TextView)findViewById(id);
        textView.setTypeface(headerTypeface);
    }
    /**
     * Applies the value typeface and the text, and returns the view for callers that need it.
     */
    private TextView prepareTextView(Integer id, String text)
    {
        TextView textView = (TextView)findViewById(id);
        textView.setTypeface(valueTypeface);
        textView.setText(text);
        return textView;
    }
    private void prepareTitle(Integer id)
    {
        TextView textView = (TextView)findViewById(id);
        textView.setTypeface(titleTypeface);
    }
    private void setAvatar()
    {
        CircularImageView avatar = (CircularImageView) findViewById(R.id.iv_profile_avatar);
        setAvatar(avatar);
    }
    private void setCountry()
    {
        final TextView tvCountry = (TextView) findViewById(R.id.txt_country);
        tvCountry.setTypeface(getFont(FontName.TITLE_FONT));
        final String country = getPreference(Prefs.COUNTRY);
        // Text is set only when the stored country is not Prefs.EMPTY; otherwise the layout's text
        // remains.
        if(country != Prefs.EMPTY) tvCountry.setText(country);
    }
    private void setPlayerName()
    {
        final TextView playerName = (TextView)findViewById(R.id.txt_profile_name);
        playerName.setTypeface(getFont(FontName.PROFILE_PLAYER_NAME));
        // Reads player_name from the launching intent's extras, so this screen expects to be
        // started with extras present.
        final Bundle bundle = getIntent().getExtras();
        final String name = bundle.getString("player_name");
        playerName.setText(name);
    }
    private void showOnlinePlayRecords()
    {
        // A stored date of "empty" is shown as "..." in the last row.
        final String registrationDate = getPreference(Prefs.ONLINE_PLAYER_REGISTER_DATE);

        try
        {
            // A failure reading any preference jumps to the catch block, so rows filled before the
            // failure keep their values and the remaining rows stay as laid out, with a long toast
            // shown.
            prepareTextView(R.id.txt_item_3_points, (getPreferenceIntZero(Prefs.ONLINE_PLAYER_TOTAL_POINTS) + ""));
            prepareTextView(R.id.txt_item_3_win, (getPreferenceIntZero(Prefs.ONLINE_PLAYER_WIN) + ""));
            prepareTextView(R.id.txt_item_3_lose, (getPreferenceIntZero(Prefs.ONLINE_PLAYER_LOSE) + ""));
            prepareTextView(R.id.txt_item_3_duration, (Utils.secondToTimeFormat(getPreferenceIntZero(Prefs.ONLINE_PLAYER_DURATION))+ ""));
            prepareTextView(R.id.txt_item_3_hit, (getPreferenceIntZero(Prefs.ONLINE_PLAYER_HIT_COUNTER) + ""));
            prepareTextView(R.id.txt_item_3_bead_obtained, (getPreferenceIntZero(Prefs.ONLINE_PLAYER_BEAD_OBTAINED) + ""));
            prepareTextView(R.id.txt_item_3_bead_lost, (getPreferenceIntZero(Prefs.ONLINE_PLAYER_BEAD_LOST) + ""));
            prepareTextView(R.id.txt_item_3_first_played, registrationDate.equals("empty") ? "..." : registrationDate);
        } catch (Exception e)
        {
            Toast.makeText(this, "Couldn't loaded. Please clear your cache!", Toast.LENGTH_LONG).show();
        }
    }
    private void showSinglePlayRecords()
    {
        // Same layout and fallback as showOnlinePlayRecords, but it reads the single-player keys
        // and fills the item_2 rows.
        final String registrationDate = getPreference(Prefs.SINGLE_PLAYER_REGISTER_DATE);

        try
        {
            prepareTextView(R.id.txt_item_2_points, (getPreferenceIntZero(Prefs.SINGLE_PLAYER_TOTAL_POINTS) + ""));
            prepareTextView(R.id.txt_item_2_win, (getPreferenceIntZero(Prefs.SINGLE_PLAYER_WIN) + ""));
            prepareTextView(R.id.txt_item_2_lose, (getPreferenceIntZero(Prefs.SINGLE_PLAYER_LOSE) + ""));
            prepareTextView(R.id.txt_item_2_duration, (Utils.secondToTimeFormat(getPreferenceIntZero(Prefs.SINGLE_PLAYER_DURATION))+ ""));
            prepareTextView(R.id.txt_item_2_hit, (getPreferenceIntZero(Prefs.SINGLE_PLAYER_HIT_COUNTER) + ""));
            prepareTextView(R.id.txt_item_2_bead_obtained, (getPreferenceIntZero(Prefs.SINGLE_PLAYER_BEAD_OBTAINED) + ""));
            prepareTextView(R.id.txt_item_2_bead_lost, (getPreferenceIntZero(Prefs.SINGLE_PLAYER_BEAD_LOST) + ""));
            prepareTextView(R.id.txt_item_2_first_played, (registrationDate.equals("empty") ? "..." : registrationDate));
        } catch (Exception e)
        {
            Toast.makeText(this, "Couldn't loaded. Please clear your cache!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate so the slide-in animation applies to this screen's
        // opening transition.
        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);
        setFullScreen();
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.statistics_main);
        setPlayerName();
        setAvatar();
        setCountry();
        // These three fields must be set before prepare and the record methods run, because those
        // methods read them.
        headerTypeface = getFont(FontName.MENU_FONT);
        titleTypeface = getFont(FontName.PROFILE_ITEM_TITLE);
        valueTypeface = getFont(FontName.PROFILE_ITEM_VALUE);
        prepare();
        showSinglePlayRecords();
        showOnlinePlayRecords();
    }
}
