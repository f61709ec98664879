/*
 * Builds the main menu pages as tappable TextViews and turns a tap into a game start. Online and
 * Bluetooth open their activities at once, while the on-device page first asks for one or two
 * players and, for two, whether to resume a saved game. The one-player choice is handed back
 * through the GameSingleCallback rather than started here.
 */
package circle.game.ui.infinitecycleviewpager.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import circle.game.bead16.GameBluetooth;
import circle.game.bead16.GameOnline;
import circle.game.bead16.GameTwo;
import circle.game.bead16.R;
import circle.game.dialogs.PlayerNumberDialog;
import circle.game.interfaces.GameSingleCallback;
import circle.game.utils.Prefs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The main menu's pages, one per way to play: 0 online, 1 on this device, 2 over Bluetooth.
 */
public class HorizontalPagerAdapter extends PagerAdapter {
    /**
     * Its length is the page count, and page positions index it directly.
     */
    private static final int[] TITLES = {R.string.play_online, R.string.play_this_device, R.string.play_bluetooth};
    private final GameSingleCallback callback;
    private final Context context;

    public HorizontalPagerAdapter(GameSingleCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false and added below by hand, because a PagerAdapter must
        // add its own page to the container.
        TextView page = (TextView) LayoutInflater.from(context).inflate(R.layout.item_menu_page, container, false);
        page.setText(TITLES[position]);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is the captured page index, so the branch chosen for this page's view
                // never changes.
                if (position == 0)
                    context.startActivity(new Intent(context, GameOnline.class));
                else if (position == 1)
                    choosePlayers();
                else if (position == 2)
                    context.startActivity(new Intent(context, GameBluetooth.class));
            }
        });
        container.addView(page);
        // The page itself is the key object, which is why isViewFromObject compares by identity.
        return page;
    }

    /**
     * One player plays against the phone, two play each other on this device.
     */
    private void choosePlayers() {
        final PlayerNumberDialog dialog = new PlayerNumberDialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on every dismissal, and a selection mode other than 1 or 2 starts nothing.
                if (dialog.getSelectionMode() == 1)
                    callback.onGameSingleClicked();
                else if (dialog.getSelectionMode() == 2)
                    openGameTwo();
            }
        });
        dialog.show();
    }

    /**
     * Offers to resume a two-player game that was left mid-way.
     */
    private void openGameTwo() {
        String saved = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, Prefs.EMPTY);
        // With no saved data, read as Prefs.EMPTY when the key is absent, the question is skipped
        // and a fresh game starts.
        if (saved.equals(Prefs.EMPTY)) {
            startGameTwo(false);
            return;
        }
        // Dismissing this dialog without pressing either button starts no game.
        new MaterialDialog.Builder(context)
                .content(R.string.resume_two_players)
                .positiveText(R.string.resume)
                .negativeText(R.string.new_game)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        startGameTwo(true);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog d, @NonNull DialogAction which) {
                        startGameTwo(false);
                    }
                })
                .show();
    }

    private void startGameTwo(boolean isResume) {
        // The resume choice travels only as the IS_RESUME extra; the saved data itself stays in
        // preferences.
        context.startActivity(new Intent(context, GameTwo.class).putExtra(Prefs.IS_RESUME, isResume));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pairs with the addView in instantiateItem, so only pages within the pager's offscreen
        // limit stay attached.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
