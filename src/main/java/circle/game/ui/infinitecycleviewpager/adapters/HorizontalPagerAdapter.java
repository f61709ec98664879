package circle.game.ui.infinitecycleviewpager.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.dialogs.PlayerNumberDialog;
import circle.game.interfaces.GameSingleCallback;

/**
 * The main menu's pages, one per way to play: 0 online, 1 on this device, 2 over Bluetooth.
 */
public class HorizontalPagerAdapter extends PagerAdapter {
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
        TextView page = (TextView) LayoutInflater.from(context).inflate(R.layout.item_menu_page, container, false);
        page.setText(TITLES[position]);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 1)
                    choosePlayers();
            }
        });
        container.addView(page);
        return page;
    }

    /**
     * One player plays against the phone.
     */
    private void choosePlayers() {
        final PlayerNumberDialog dialog = new PlayerNumberDialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog.getSelectionMode() == 1)
                    callback.onGameSingleClicked();
            }
        });
        dialog.show();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
