/*
 * Runs the main menu: a horizontal infinite-cycle pager plus a resume panel with play and restart
 * buttons that start the GameSingle activity. Whether a saved single-player game exists is decided
 * by comparing the stored resume preference with Prefs.EMPTY. This is done once in onViewCreated
 * and again on every onResume. The pager's transform listener is registered only when saved data
 * exists, and it shows or hides the panel as pages settle. onViewCreated must run before the other
 * members, because it assigns activity, viewPager, resumePanel and the buttons.
 */
package circle.game.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import circle.game.bead16.Bead16;
import circle.game.bead16.GameSingle;
import circle.game.bead16.R;
import circle.game.interfaces.GameSingleCallback;
import circle.game.ui.infinitecycleviewpager.adapters.HorizontalPagerAdapter;
import circle.game.ui.infinitecycleviewpager.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import circle.game.ui.infinitecycleviewpager.infinitecycleviewpager.OnInfiniteCyclePageTransformListener;
import circle.game.utils.Prefs;

public class MainMenuPagerFragment extends Fragment implements GameSingleCallback, View.OnClickListener, OnInfiniteCyclePageTransformListener {
    Bead16 activity;
    HorizontalInfiniteCycleViewPager viewPager;
    private ImageButton btnNew, btnRestart;
    private RelativeLayout resumePanel;
    /**
     * True when no saved single-player game exists; it decides both what a game tap does and
     * whether the panel may show.
     */
    private boolean isNewGame;

    /**
     * Passes the choice to GameSingle as the boolean extra "isResume".
     */
    private void openSingleGame(boolean isResume) {
        Intent singleGameIntent = new Intent(getContext(), GameSingle.class);
        singleGameIntent.putExtra("isResume", isResume);
        getContext().startActivity(singleGameIntent);
    }

    public void hideResumePanel() {
        resumePanel.setVisibility(View.INVISIBLE);
        Log.e("hide", "hide");
    }

    @Override
    public void onClick(View v) {
        boolean isResume = false;

        // btn_play starts with isResume false and btn_restart with isResume true; any other view
        // returns early, so no activity starts.
        switch (v.getId()) {
            case R.id.btn_play:
                isResume = false;
                break;
            case R.id.btn_restart:
                isResume = true;
                break;
            default:
                return;
        }

        openSingleGame(isResume);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    @Override
    public void onGameSingleClicked() {
        // Called through GameSingleCallback. With no saved game a fresh game starts at once;
        // otherwise only the resume panel appears, leaving the choice to its two buttons.
        if (isNewGame)
            openSingleGame(false);
        else {
            resumePanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPostTransform(View page, float position) {
        // Only a transform reported at position exactly 0 changes the panel; it shows only when
        // real item 1 is current and a saved game exists.
        if (position == 0) {
            if (viewPager.getRealItem() == 1 && !isNewGame)
                showResumePanel();
            else
                hideResumePanel();
        }
    }

    @Override
    public void onPreTransform(View page, float position) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-read on each resume, since the saved data can change while another activity is in
        // front. Registering the listener here also covers saves made after the view was created.
        isNewGame = activity.getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER).equals(Prefs.EMPTY);

        if (!isNewGame) {
            viewPager.setOnInfiniteCyclePageTransformListener(this);
            resumePanel.setVisibility(View.VISIBLE);
        } else {
            hideResumePanel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be Bead16 or this cast throws ClassCastException; the reference is needed
        // here and in onResume for preference reads.
        activity = (Bead16) getContext();
        isNewGame = activity.getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER).equals(Prefs.EMPTY);

        viewPager = (HorizontalInfiniteCycleViewPager) view.findViewById(R.id.hicvp);

        viewPager.setAdapter(new HorizontalPagerAdapter(this, getContext()));
        viewPager.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.overshoot_interpolator));
        // Moves one item past the current real item, animated with the overshoot interpolator set
        // just above.
        viewPager.setCurrentItem(viewPager.getRealItem() + 1);

        if (!isNewGame) {
            viewPager.setOnInfiniteCyclePageTransformListener(this);
        }

        resumePanel = (RelativeLayout) view.findViewById(R.id.panel_resume);
        btnNew = (ImageButton) view.findViewById(R.id.btn_play);
        btnNew.setOnClickListener(this);
        btnRestart = (ImageButton) view.findViewById(R.id.btn_restart);
        btnRestart.setOnClickListener(this);
    }

    public void showResumePanel() {
        resumePanel.setVisibility(View.VISIBLE);
        Log.e("show", "show");
    }
}
