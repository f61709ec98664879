package circle.game.bead16;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import circle.game.gameboards.Properties;
import circle.game.gameboards.single.GameBoard;
import circle.game.ui.AnimatingProgressBar;
import circle.game.utils.Constants;
import circle.game.utils.JSONBody;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;
import circle.game.utils.Screen;
import circle.game.utils.Sound;
import circle.game.utils.URLs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Single play against the phone: the board under a score header built like GameOnline's. A game
 * left mid-way is saved under RESUME_DATA_FOR_SINGLE_PLAYER and comes back with the "isResume"
 * extra.
 */
public class GameSingle extends BaseActivity {
    private GameBoard gameBoard;
    private Screen screen;
    private float unitWidth, unitHeight, unitWidth8, unitHeight8;
    private int unitHeight16;
    private TextView txtMyScore, txtOppScore, txtClock, txtHit;
    private AnimatingProgressBar killProgressTimer;
    private CircleProgressbar rushProgressbar;
    private ImageView[] lives = new ImageView[3];
    /**
     * Runs from 2 to 0 and indexes the life icons, like GameOnline's meLife.
     */
    private int life, hitCounter;
    private long startTime, savedTimestamp;
    private boolean isGameOver;
    private final Handler clockHandler = new Handler();
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            txtClock.setText(stopwatch());
            clockHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Record keys in the order addRecords takes them.
     */
    private static final String[] RECORDS = {Prefs.SINGLE_PLAYER_TOTAL_POINTS, Prefs.SINGLE_PLAYER_WIN,
            Prefs.SINGLE_PLAYER_LOSE, Prefs.SINGLE_PLAYER_DURATION, Prefs.SINGLE_PLAYER_HIT_COUNTER,
            Prefs.SINGLE_PLAYER_BEAD_OBTAINED, Prefs.SINGLE_PLAYER_BEAD_LOST,
            Prefs.SINGLE_PLAYER_MIN_DURATION, Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER};
    private static final String[] TEMPORARY = {Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS,
            Prefs.SINGLE_PLAYER_TEMPORARY_WIN, Prefs.SINGLE_PLAYER_TEMPORARY_LOSE,
            Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER,
            Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED, Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST,
            Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION, Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER};
    /**
     * TEMPORARY in the order of JSONBody.getSendSingleGameResultTempParams, after the player.
     */
    private static final int[] TEMPORARY_PARAMS = {0, 1, 2, 3, 7, 4, 8, 5, 6};
    private InterstitialAd interstitialAds;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        if (getPreferenceBoolean(Prefs.IS_SCREEN_ON))
            keepScreenOn();
        requestQueue = Volley.newRequestQueue(this);
        screen = new Screen(this);
        unitWidth = screen.getUnitWidth();
        unitHeight = screen.getUnitHeight();
        unitWidth8 = screen.getUnitWidth8();
        unitHeight8 = screen.getUnitHeight8();
        unitHeight16 = screen.getUnitHeight16();
        boolean isResume = getIntent().getBooleanExtra(Prefs.IS_RESUME, false);

        RelativeLayout gameLayout = new RelativeLayout(this);
        gameLayout.setBackgroundResource(Resources.BACKGROUND[getPreferenceIntZero(Prefs.BACKGROUND_TICK)]);
        int screenWidth = screen.getScreenWidth(), screenHeight = screen.getScreenHeight();
        int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        int headerHeight = (int) (unitHeight * 110);

        gameBoard = new GameBoard(this);
        gameBoard.isResume = isResume;
        gameBoard.screenCenterX = screenWidth / 2;
        gameBoard.screenWidth = screenWidth;
        gameBoard.actualHeight = screenHeight;
        gameBoard.bannerHeight = bannerHeight;
        gameBoard.headerHeight = headerHeight;
        gameBoard.screenHeight = screenHeight - headerHeight - bannerHeight;
        RelativeLayout.LayoutParams gbParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gbParam.setMargins(0, headerHeight - 1, 0, bannerHeight);
        gameLayout.addView(gameBoard, gbParam);
        scoreBoard(gameLayout);
        playerLeft(gameLayout);
        playerRight(gameLayout);
        googleBanner(gameLayout);
        setContentView(gameLayout);

        resetLife();
        if (isResume) {
            life = getSingleBoardLife();
            for (int i = life + 1; i < lives.length; i++)
                lives[i].setVisibility(View.INVISIBLE);
            hitCounter = getPreferenceIntZero(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER);
            txtHit.setText("" + hitCounter);
            savedTimestamp = getPreferenceLong(Prefs.SINGLE_PLAYER_TIMESTAMP);
        }
        startStopwatch();
        loadInterstitial();
    }

    /**
     * A game that has not ended is kept with its lives, hits and time for the menu's resume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!isGameOver && gameBoard.gameAI != null) {
            saveBoard(gameBoard.getPositionStatus(), Prefs.RESUME_DATA_FOR_SINGLE_PLAYER);
            savePreference(Prefs.SINGLE_PLAYER_LIFE_ME, life);
            savePreference(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER, hitCounter);
            savePreference(Prefs.SINGLE_PLAYER_TIMESTAMP, SystemClock.elapsedRealtime() - startTime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clockHandler.removeCallbacks(clockTick);
        gameBoard.timer.cancel();
        if (gameBoard.rushCounter != null)
            gameBoard.rushCounter.cancel();
    }

    // Builds the scoreboard: scores, clock, hit counter and kill progress.
    private void scoreBoard(RelativeLayout relativeLayout) {
        int scoreMargin = (int) (unitHeight * 30f);
        RelativeLayout scoreBoard = new RelativeLayout(this);
        scoreBoard.setBackgroundResource(R.drawable.bg_scoreboard_single);
        RelativeLayout.LayoutParams sCBoardParam = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 20), (int) (unitHeight * 102));
        sCBoardParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        sCBoardParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sCBoardParam.setMargins(0, (int) unitHeight8, 0, 0);

        TextView colon = headerText(":", 22f);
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

        txtHit = headerText("0", 8f);
        RelativeLayout.LayoutParams hitParam = wrap();
        hitParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hitParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        hitParam.setMargins(0, (int) unitHeight8, 0, 0);

        killProgressTimer = new AnimatingProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Five steps, drained from the other end, hidden until updateKillCounter runs.
        killProgressTimer.setMax(Properties.NEXT_BEAT_TIMEOUT / 1000);
        killProgressTimer.setProgress(Properties.NEXT_BEAT_TIMEOUT / 1000);
        killProgressTimer.setRotation(180f);
        killProgressTimer.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, screen.PXtoDP(8f));
        progressParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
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
     * The player's side: avatar under the rush ring, name and lives.
     */
    private void playerLeft(RelativeLayout relativeLayout) {
        RelativeLayout panel = playerPanel(relativeLayout, RelativeLayout.ALIGN_PARENT_LEFT);
        int panelHeight = (int) (unitHeight * 94f);
        rushProgressbar = new CircleProgressbar(this);
        rushProgressbar.setForegroundProgressColor(Color.WHITE);
        rushProgressbar.setBackgroundProgressColor(getResources().getColor(R.color.pink));
        rushProgressbar.setBackgroundProgressWidth(3);
        rushProgressbar.setForegroundProgressWidth(4);
        rushProgressbar.setRoundedCorner(true);
        rushProgressbar.setClockwise(false);
        rushProgressbar.setVisibility(View.INVISIBLE);

        CircularImageView avatar = new CircularImageView(this);
        avatar.setBorderColor(Color.WHITE);
        avatar.setBorderWidth(3);
        try {
            avatar.setImageBitmap(getAvatar());
        } catch (Exception e) {
            avatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_tom));
        }
        String name = getPreference(Prefs.PLAYER_NAME);
        addPlayer(panel, avatar, name.equals(Prefs.EMPTY) || name.equals(Prefs.BLANK) ? "ME" : name,
                R.drawable.ic_single_left_player, RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams proParam = new RelativeLayout.LayoutParams(panelHeight, panelHeight);
        proParam.addRule(RelativeLayout.CENTER_VERTICAL);
        panel.addView(rushProgressbar, proParam);

        for (int i = 0; i < lives.length; i++) {
            lives[i] = new ImageView(this);
            lives[i].setBackgroundResource(R.drawable.life);
            RelativeLayout.LayoutParams lfParam = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
            lfParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Icons sit 15, 39 and 63 unitHeight from the left; decreaseLife hides index 2 first.
            lfParam.setMargins((int) (unitHeight * (15f + 24f * i)), 0, 0, unitHeight16);
            panel.addView(lives[i], lfParam);
        }
    }

    /**
     * The phone's side.
     */
    private void playerRight(RelativeLayout relativeLayout) {
        RelativeLayout panel = playerPanel(relativeLayout, RelativeLayout.ALIGN_PARENT_RIGHT);
        CircularImageView phone = new CircularImageView(this);
        phone.setBorderColor(Color.WHITE);
        phone.setBorderWidth(3);
        phone.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_jerry));
        addPlayer(panel, phone, "PHONE", R.drawable.ic_single_right_player, RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    private RelativeLayout playerPanel(RelativeLayout relativeLayout, int side) {
        RelativeLayout panel = new RelativeLayout(this);
        RelativeLayout.LayoutParams pParam = new RelativeLayout.LayoutParams(
                (int) (unitWidth8 * 31f), (int) (unitHeight * 94f));
        pParam.addRule(side);
        pParam.setMargins(unitHeight16, unitHeight16, unitHeight16, 0);
        relativeLayout.addView(panel, pParam);
        return panel;
    }

    private void addPlayer(RelativeLayout panel, CircularImageView avatar, String name, int background, int side) {
        int panelHeight = (int) (unitHeight * 94f);
        TextView txtName = new TextView(this);
        txtName.setId(View.generateViewId());
        txtName.setText(name.length() > 12 ? name.substring(0, 12) + "..." : name);
        txtName.setGravity((side == RelativeLayout.ALIGN_PARENT_LEFT ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
        txtName.setBackgroundResource(background);
        txtName.setTextSize(10);
        txtName.setSingleLine(true);
        int padding = panelHeight + unitHeight16 / 2;
        if (side == RelativeLayout.ALIGN_PARENT_LEFT)
            txtName.setPadding(padding, 0, unitHeight16, 0);
        else
            txtName.setPadding(unitHeight16, 0, padding, 0);
        txtName.setTextColor(Color.WHITE);
        txtName.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (unitHeight8 * 6f));
        txtParam.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout.LayoutParams avatarParam = new RelativeLayout.LayoutParams(panelHeight - 2, panelHeight - 2);
        avatarParam.addRule(RelativeLayout.CENTER_VERTICAL);
        avatarParam.addRule(side);
        panel.addView(txtName, txtParam);
        panel.addView(avatar, avatarParam);
    }

    private void googleBanner(RelativeLayout relativeLayout) {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Constants.GOOGLE_BANNER);
        adView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams params = wrap();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.loadAd(new AdRequest.Builder()
                .addTestDevice(Constants.DEVICE_SYMPHONY)
                .addTestDevice(Constants.DEVICE_SUNCORP)
                .build());
        relativeLayout.addView(adView, params);
    }

    /**
     * The rush timer ran out: a life goes and the phone plays; with none left the game is lost.
     */
    public void decreaseLife() {
        if (life == 0) {
            gameBoard.showResult("lose");
            return;
        }
        lives[life].setVisibility(View.INVISIBLE);
        life--;
        Sound.playSound(this, Sound.SOUND_DANGER, getPreferenceBoolean(Prefs.IS_SOUND));
        gameBoard.playerSelectMoveStatus = GameBoard.PLAYER_SELECT;
        gameBoard.applyPhoneLogic();
    }

    public void exitBoard() {
        finish();
    }

    public void hideKillCounter() {
        killProgressTimer.setVisibility(View.INVISIBLE);
    }

    public void hideRushProgressbar() {
        rushProgressbar.setVisibility(View.INVISIBLE);
    }

    public void incrementHitCounter() {
        txtHit.setText("" + ++hitCounter);
    }

    public void loadInterstitial() {
        interstitialAds = new InterstitialAd(this);
        interstitialAds.setAdUnitId(Constants.GOOGLE_INTERSTITIAL);
        interstitialAds.loadAd(new AdRequest.Builder().build());
    }

    public void replay() {
        isGameOver = false;
        gameBoard.replay();
    }

    public void resetHitCounter() {
        txtHit.setText("0");
        hitCounter = 0;
    }

    public void resetLife() {
        life = 2;
        for (ImageView icon : lives)
            icon.setVisibility(View.VISIBLE);
    }

    public void restartClock() {
        savedTimestamp = 0;
        startStopwatch();
    }

    public void setScores(int myScore, int oppScore) {
        txtMyScore.setText("" + myScore);
        txtOppScore.setText("" + oppScore);
    }

    public void showInterstitialAds() {
        if (interstitialAds.isLoaded())
            interstitialAds.show();
    }

    public void showRushProgressbar() {
        if (gameBoard.isTurnOnPlayTimer)
            rushProgressbar.setVisibility(View.VISIBLE);
    }

    /**
     * The ring fills over the board's rush time.
     */
    public void startRushProgressbar() {
        rushProgressbar.setVisibility(View.VISIBLE);
        rushProgressbar.setProgress(0f);
        rushProgressbar.setProgressWithAnimation(100f, gameBoard.rushCounterDuration);
    }

    public void startStopwatch() {
        clockHandler.removeCallbacks(clockTick);
        startTime = SystemClock.elapsedRealtime() - savedTimestamp;
        clockHandler.post(clockTick);
    }

    public void stopRushCounterDuration() {
        rushProgressbar.setProgress(0f);
    }

    /**
     * Called when a game ends (GameBoard.showResult): the clock stops and the saved game is
     * dropped, so the menu no longer offers to resume it.
     */
    public void stopStopwatchTimer() {
        clockHandler.removeCallbacks(clockTick);
        isGameOver = true;
        savePreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, Prefs.EMPTY);
    }

    /**
     * Elapsed time since startTime as HH:mm:ss.
     */
    public String stopwatch() {
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public void updateKillCounter(int count) {
        killProgressTimer.setProgress(count);
        killProgressTimer.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the records that StatisticsMain shows, then posts the result, or with no network adds
     * it to the SINGLE_PLAYER_TEMPORARY totals, which go with the next result that finds one.
     */
    public void sendOrStoreResult(String result) {
        boolean isWin = result.equals("win");
        int[] status = gameBoard.getBeadStatus();
        int points = Integer.parseInt(Properties.GAME_POINTS) * (isWin ? 1 : -1);
        int duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        int obtained = Properties.MAX_PLAYER - status[1];
        int lost = Properties.MAX_PLAYER - status[0];

        if (getPreference(Prefs.SINGLE_PLAYER_REGISTER_DATE).equals(Prefs.EMPTY))
            savePreference(Prefs.SINGLE_PLAYER_REGISTER_DATE,
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        addRecords(RECORDS, points, isWin, duration, obtained, lost);

        if (!isInternetConnected()) {
            addRecords(TEMPORARY, points, isWin, duration, obtained, lost);
            return;
        }
        ArrayList<String> data = player();
        data.add(points + "");
        data.add(result);
        data.add(duration + "");
        data.add(hitCounter + "");
        data.add(obtained + "");
        data.add(lost + "");
        post(URLs.SINGLE_PLAYER_SEND_RESULT, JSONBody.getSendSingleGameResultParams(data), null);

        if (getPreferenceIntZero(TEMPORARY[1]) + getPreferenceIntZero(TEMPORARY[2]) > 0) {
            ArrayList<String> temp = player();
            for (int i : TEMPORARY_PARAMS)
                temp.add(getPreferenceIntZero(TEMPORARY[i]) + "");
            post(URLs.SINGLE_PLAYER_SEND_OFFLINE_RESULT, JSONBody.getSendSingleGameResultTempParams(temp),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            for (int i = 0; i < TEMPORARY.length; i++)
                                savePreference(TEMPORARY[i], i < 7 ? 0 : Integer.MAX_VALUE);
                        }
                    });
        }
    }

    /**
     * Adds a result to the totals under tags, in the order points, win, lose, duration, hit,
     * beads obtained, beads lost; the last two tags keep the shortest won game and its fewest
     * hits.
     */
    private void addRecords(String[] tags, int points, boolean isWin, int duration, int obtained, int lost) {
        int[] values = {points, isWin ? 1 : 0, isWin ? 0 : 1, duration, hitCounter, obtained, lost};
        for (int i = 0; i < values.length; i++)
            savePreference(tags[i], getPreferenceIntZero(tags[i]) + values[i]);
        if (isWin) {
            savePreference(tags[7], Math.min(getPreferenceIntMax(tags[7]), duration));
            savePreference(tags[8], Math.min(getPreferenceIntMax(tags[8]), hitCounter));
        }
    }

    private ArrayList<String> player() {
        ArrayList<String> data = new ArrayList<String>();
        data.add(getPreference(Prefs.SINGLE_PLAYER_ID));
        data.add(getPreference(Prefs.PLAYER_ID_ONLINE));
        data.add(getPreference(Prefs.PLAYER_NAME));
        return data;
    }

    private void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        requestQueue.add(new StringRequest(Request.Method.POST, url,
                listener != null ? listener : new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }
}
