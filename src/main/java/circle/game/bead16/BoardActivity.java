/*
 * Lays out and runs the header shared by the on-device boards. A subclass calls prepareScreen
 * first, since the layout sizes come from the Screen units it reads. It then calls setBoardScreen,
 * which builds the board, header and banner, starts the clock and loads an interstitial. During
 * play the board updates the header through the public methods, naming players 222 and 111, which
 * side() maps to index 0 and 1 of the per-side arrays. The clock is a Handler runnable that
 * repaints itself every second until it is stopped or the activity is destroyed.
 */
package circle.game.bead16;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import circle.game.gameboards.Properties;
import circle.game.ui.AnimatingProgressBar;
import circle.game.utils.Constants;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;
import circle.game.utils.Screen;
import circle.game.utils.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

/**
 * The screen the boards played on one device share: the board under a score header built like
 * GameOnline's (scores, clock, hit counter, kill progress and a side for each player with its
 * rush ring and lives) and a banner at the bottom. Player 222 is the left side, 111 the right.
 */
public abstract class BoardActivity extends BaseActivity {
    /**
     * Player codes; any code other than LEFT maps to the right side.
     */
    protected static final int LEFT = 222, RIGHT = 111;
    protected Screen screen;
    /**
     * Header and banner heights in pixels, used as the board's top and bottom margins.
     */
    protected int headerHeight, bannerHeight;
    /**
     * The time the rush ring takes to fill.
     */
    protected int rushDuration = 30 * 1000;
    /**
     * Lives of the left and right side; each runs from 2 to 0 and indexes that side's icons.
     */
    protected final int[] life = {2, 2};
    /**
     * Shown in the header's hit text; incrementHitCounter and resetHitCounter keep the two in
     * step.
     */
    protected int hitCounter;
    /**
     * Set when a game ends (the boards stop the clock then) and cleared by a replay.
     */
    public boolean isGameOver;
    /**
     * startTime is the elapsedRealtime the clock counts from. savedTimestamp is play already done,
     * in milliseconds, and startStopwatch backdates startTime by it so a resumed game keeps its
     * time.
     */
    protected long startTime, savedTimestamp;
    private float unitWidth, unitHeight, unitWidth8, unitHeight8;
    private int unitHeight16;
    private TextView txtMyScore, txtOppScore, txtClock, txtHit;
    private AnimatingProgressBar killProgressTimer;
    /**
     * Index 0 is the left side and 1 the right, as side() returns.
     */
    private final CircleProgressbar[] rushProgressbar = new CircleProgressbar[2];
    /**
     * Icons per side; all stay null for a side built without lives.
     */
    private final ImageView[][] lives = new ImageView[2][3];
    private final RelativeLayout[] panels = new RelativeLayout[2];
    /**
     * Created with the activity, so the ticks run on its thread.
     */
    private final Handler clockHandler = new Handler();
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            txtClock.setText(stopwatch());
            // Reposts itself, so the clock keeps ticking until its callbacks are removed; the
            // seconds shown come from elapsed time, so a late tick does not add up.
            clockHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Replaced by each loadInterstitial call.
     */
    private InterstitialAd interstitialAds;

    /**
     * Reads the screen's size; headerHeight and bannerHeight are set from then on.
     */
    protected void prepareScreen() {
        setFullScreen();
        // Keeps the display awake only when the IS_SCREEN_ON setting is on.
        if (getPreferenceBoolean(Prefs.IS_SCREEN_ON))
            keepScreenOn();
        screen = new Screen(this);
        unitWidth = screen.getUnitWidth();
        unitHeight = screen.getUnitHeight();
        unitWidth8 = screen.getUnitWidth8();
        unitHeight8 = screen.getUnitHeight8();
        unitHeight16 = screen.getUnitHeight16();
        // The smart banner height on this device, reserved below the board.
        bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        // 110 height units; the score board inside it is 102 units tall plus its top margin.
        headerHeight = (int) (unitHeight * 110);
    }

    /**
     * Shows the board between the header and the banner. A side with lives shows three icons.
     */
    protected void setBoardScreen(SurfaceView board, String leftName, Bitmap leftAvatar, boolean leftLives,
                                  String rightName, Bitmap rightAvatar, boolean rightLives) {
        RelativeLayout gameLayout = new RelativeLayout(this);
        // The stored background tick indexes Resources.BACKGROUND.
        gameLayout.setBackgroundResource(Resources.BACKGROUND[getPreferenceIntZero(Prefs.BACKGROUND_TICK)]);
        RelativeLayout.LayoutParams gbParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is one pixel short of the header, so board and header meet with no gap.
        gbParam.setMargins(0, headerHeight - 1, 0, bannerHeight);
        gameLayout.addView(board, gbParam);
        // Added after the board, so the header and banner draw over it where they overlap.
        scoreBoard(gameLayout);
        player(gameLayout, 0, leftName, leftAvatar, leftLives);
        player(gameLayout, 1, rightName, rightAvatar, rightLives);
        googleBanner(gameLayout);
        setContentView(gameLayout);
        // The clock counts from savedTimestamp, so a subclass that sets it earlier resumes from
        // that time.
        startStopwatch();
        loadInterstitial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so it does not run again on a destroyed screen.
        clockHandler.removeCallbacks(clockTick);
    }

    // Builds the scoreboard: scores, clock, hit counter and kill progress.
    private void scoreBoard(RelativeLayout relativeLayout) {
        // Top margin of the scores and colon inside the score board.
        int scoreMargin = (int) (unitHeight * 30f);
        RelativeLayout scoreBoard = new RelativeLayout(this);
        scoreBoard.setBackgroundResource(R.drawable.bg_scoreboard_single);
        RelativeLayout.LayoutParams sCBoardParam = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 20), (int) (unitHeight * 102));
        sCBoardParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        sCBoardParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The score board sits unitHeight8 below the top of the screen, centred.
        sCBoardParam.setMargins(0, (int) unitHeight8, 0, 0);

        TextView colon = headerText(":", 22f);
        // The colon needs an id so the two scores can be placed LEFT_OF and RIGHT_OF it.
        colon.setId(R.id.colon);
        RelativeLayout.LayoutParams colonParam = wrap();
        colonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        colonParam.setMargins(0, scoreMargin, 0, 0);

        txtMyScore = headerText("0", 22f);
        RelativeLayout.LayoutParams myScoreParam = wrap();
        myScoreParam.addRule(RelativeLayout.LEFT_OF, colon.getId());
        myScoreParam.setMargins(0, scoreMargin, 10, 0);

        txtOppScore = headerText("0", 22f);
        RelativeLayout.LayoutParams oppScoreParam = wrap();
        oppScoreParam.addRule(RelativeLayout.RIGHT_OF, colon.getId());
        oppScoreParam.setMargins(10, scoreMargin, 0, 0);

        txtClock = headerText("00:00:00", 8f);
        RelativeLayout.LayoutParams clockParam = wrap();
        clockParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clockParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clockParam.setMargins(0, 0, 0, (int) unitHeight8);

        // Starts from whatever hitCounter holds when the header is built.
        txtHit = headerText("" + hitCounter, 8f);
        RelativeLayout.LayoutParams hitParam = wrap();
        hitParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hitParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        hitParam.setMargins(0, (int) unitHeight8, 0, 0);

        killProgressTimer = new AnimatingProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // One step a second of the chain timeout, drained from the other end, hidden until
        // updateKillCounter runs.
        killProgressTimer.setMax(Properties.NEXT_BEAT_TIMEOUT / 1000);
        killProgressTimer.setProgress(Properties.NEXT_BEAT_TIMEOUT / 1000);
        killProgressTimer.setRotation(180f);
        killProgressTimer.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, screen.PXtoDP(8f));
        progressParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Inset 32 width units from each side of the score board.
        progressParam.setMargins((int) (unitWidth * 32f), 0, (int) (unitWidth * 32f), 0);

        scoreBoard.addView(colon, colonParam);
        scoreBoard.addView(txtMyScore, myScoreParam);
        scoreBoard.addView(txtOppScore, oppScoreParam);
        scoreBoard.addView(txtClock, clockParam);
        scoreBoard.addView(txtHit, hitParam);
        scoreBoard.addView(killProgressTimer, progressParam);
        relativeLayout.addView(scoreBoard, sCBoardParam);
    }

    private TextView headerText(String text, float size) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(size);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private RelativeLayout.LayoutParams wrap() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A side of the header: its name, the avatar under the rush ring, and the lives.
     */
    private void player(RelativeLayout relativeLayout, int side, String name, Bitmap avatar, boolean hasLives) {
        int align = side == 0 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT;
        int panelHeight = (int) (unitHeight * 94f);
        RelativeLayout panel = new RelativeLayout(this);
        RelativeLayout.LayoutParams pParam = new RelativeLayout.LayoutParams((int) (unitWidth8 * 31f), panelHeight);
        pParam.addRule(align);
        pParam.setMargins(unitHeight16, unitHeight16, unitHeight16, 0);

        TextView txtName = new TextView(this);
        // Names over 12 characters are cut: "abcdefghijklmno" shows as "abcdefghijkl...".
        txtName.setText(name.length() > 12 ? name.substring(0, 12) + "..." : name);
        txtName.setGravity((side == 0 ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
        txtName.setBackgroundResource(side == 0 ? R.drawable.ic_single_left_player : R.drawable.ic_single_right_player);
        txtName.setTextSize(10);
        txtName.setSingleLine(true);
        // The text runs under the avatar, so its avatar side is padded by the panel height plus
        // half of unitHeight16; the far side gets unitHeight16.
        int padding = panelHeight + unitHeight16 / 2;
        txtName.setPadding(side == 0 ? padding : unitHeight16, 0, side == 0 ? unitHeight16 : padding, 0);
        txtName.setTextColor(Color.WHITE);
        txtName.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (unitHeight8 * 6f));
        txtParam.addRule(RelativeLayout.CENTER_VERTICAL);
        panel.addView(txtName, txtParam);

        CircularImageView civ = new CircularImageView(this);
        civ.setBorderColor(Color.WHITE);
        civ.setBorderWidth(3);
        civ.setImageBitmap(avatar);
        // Two pixels smaller than the ring, which takes the panel's full height and is drawn over
        // the avatar.
        RelativeLayout.LayoutParams civParam = new RelativeLayout.LayoutParams(panelHeight - 2, panelHeight - 2);
        civParam.addRule(RelativeLayout.CENTER_VERTICAL);
        civParam.addRule(align);
        panel.addView(civ, civParam);

        CircleProgressbar ring = new CircleProgressbar(this);
        ring.setForegroundProgressColor(Color.WHITE);
        ring.setBackgroundProgressColor(getResources().getColor(R.color.pink));
        ring.setBackgroundProgressWidth(3);
        ring.setForegroundProgressWidth(4);
        ring.setRoundedCorner(true);
        ring.setClockwise(false);
        // Hidden until startRushProgressbar shows it for the side to move.
        ring.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams proParam = new RelativeLayout.LayoutParams(panelHeight, panelHeight);
        proParam.addRule(RelativeLayout.CENTER_VERTICAL);
        proParam.addRule(align);
        panel.addView(ring, proParam);
        rushProgressbar[side] = ring;

        // For a side without lives the loop runs zero times and its icons stay null.
        for (int i = 0; hasLives && i < 3; i++) {
            ImageView icon = new ImageView(this);
            icon.setBackgroundResource(R.drawable.life);
            RelativeLayout.LayoutParams lfParam = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
            lfParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lfParam.addRule(align);
            // Icons sit 15, 39 and 63 unitHeight in from the side's edge; index 2 goes first.
            int margin = (int) (unitHeight * (15f + 24f * i));
            lfParam.setMargins(side == 0 ? margin : 0, 0, side == 0 ? 0 : margin, unitHeight16);
            panel.addView(icon, lfParam);
            lives[side][i] = icon;
        }
        relativeLayout.addView(panel, pParam);
        panels[side] = panel;
    }

    private void googleBanner(RelativeLayout relativeLayout) {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Constants.GOOGLE_BANNER);
        adView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams params = wrap();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The two Constants test devices get test ads; the interstitial request in
        // loadInterstitial names none.
        adView.loadAd(new AdRequest.Builder()
                .addTestDevice(Constants.DEVICE_SYMPHONY)
                .addTestDevice(Constants.DEVICE_SUNCORP)
                .build());
        relativeLayout.addView(adView, params);
    }

    private static int side(int player) {
        return player == LEFT ? 0 : 1;
    }

    protected View playerPanel(int player) {
        return panels[side(player)];
    }

    protected CircleProgressbar rushRing(int player) {
        return rushProgressbar[side(player)];
    }

    /**
     * Takes one of the player's lives and hides its icon; false when none was left.
     */
    protected boolean loseLife(int player) {
        int side = side(player);
        if (life[side] == 0)
            return false;
        // life is both the count and the index of the icon to hide: from 2 it hides icon 2, then
        // icon 1; at 0 it returns false and icon 0 stays shown.
        lives[side][life[side]].setVisibility(View.INVISIBLE);
        life[side]--;
        return true;
    }

    /**
     * Shows the lives a resumed game kept.
     */
    protected void restoreLives(int left, int right) {
        life[0] = left;
        life[1] = right;
        // Null icons, of a side built without lives, are skipped; icons 0 to life show, so a life
        // of 2 shows all three and 0 only icon 0.
        for (int side = 0; side < 2; side++)
            for (int i = 0; i < 3; i++)
                if (lives[side][i] != null)
                    lives[side][i].setVisibility(i <= life[side] ? View.VISIBLE : View.INVISIBLE);
    }

    public void exitBoard() {
        finish();
    }

    public void hideKillCounter() {
        killProgressTimer.setVisibility(View.INVISIBLE);
    }

    public void incrementHitCounter() {
        // Pre-increment, so the number shown is the new count.
        txtHit.setText("" + ++hitCounter);
    }

    public void loadInterstitial() {
        interstitialAds = new InterstitialAd(this);
        interstitialAds.setAdUnitId(Constants.GOOGLE_INTERSTITIAL);
        interstitialAds.loadAd(new AdRequest.Builder().build());
    }

    public void resetHitCounter() {
        txtHit.setText("0");
        hitCounter = 0;
    }

    public void resetLife() {
        restoreLives(2, 2);
    }

    public void restartClock() {
        // With nothing saved, startStopwatch counts from now.
        savedTimestamp = 0;
        startStopwatch();
    }

    public void setScores(int myScore, int oppScore) {
        txtMyScore.setText("" + myScore);
        txtOppScore.setText("" + oppScore);
    }

    public void showInterstitialAds() {
        // Nothing shows if the ad has not loaded yet, and no new load is made here.
        if (interstitialAds.isLoaded())
            interstitialAds.show();
    }

    /**
     * Only the ring of the side to move shows; it fills over rushDuration.
     */
    public void startRushProgressbar(int player) {
        // Any player code other than LEFT makes LEFT the other side.
        rushRing(player == LEFT ? RIGHT : LEFT).setVisibility(View.INVISIBLE);
        CircleProgressbar ring = rushRing(player);
        ring.setVisibility(View.VISIBLE);
        // Reset to empty, then animated to full over rushDuration milliseconds, 30 seconds unless
        // a subclass changes it.
        ring.setProgress(0f);
        ring.setProgressWithAnimation(100f, rushDuration);
    }

    public void startStopwatch() {
        // Removing first keeps repeated calls from stacking a second tick loop.
        clockHandler.removeCallbacks(clockTick);
        // Backdated by savedTimestamp: with 65000 saved, the clock shows 00:01:05 at once.
        startTime = SystemClock.elapsedRealtime() - savedTimestamp;
        clockHandler.post(clockTick);
    }

    public void stopRushCounterProgressbar() {
        for (CircleProgressbar ring : rushProgressbar) {
            ring.setProgress(0f);
            ring.setVisibility(View.INVISIBLE);
        }
    }

    public void stopStopwatchTimer() {
        clockHandler.removeCallbacks(clockTick);
        // Stops the tick without saving the time; restartClock later starts from zero.
        isGameOver = true;
    }

    /**
     * The turn clock starts again, full, for player.
     */
    protected void restartRush(CountDownTimer rushCounter, int player) {
        // Cancelled first so the countdown begins again from its full length.
        rushCounter.cancel();
        rushCounter.start();
        startRushProgressbar(player);
    }

    /**
     * Play time so far in milliseconds.
     */
    protected long elapsed() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * Play time so far as HH:mm:ss.
     */
    public String stopwatch() {
        // Whole seconds: 3725000 ms gives 3725 s, shown as 01:02:05.
        return Utils.secondToTimeFormat((int) (elapsed() / 1000));
    }

    public void updateKillCounter(int count) {
        // count is the seconds left, out of a maximum of NEXT_BEAT_TIMEOUT / 1000.
        killProgressTimer.setProgress(count);
        killProgressTimer.setVisibility(View.VISIBLE);
    }
}
