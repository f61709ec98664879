/*
 * Runs a single-player game against the phone and records its results. onCreate builds the
 * GameBoard and, for a resumed game, first reads back the hit count, time and the user's life.
 * onStop saves an unfinished game, and stopStopwatchTimer clears that save once a game ends.
 * sendOrStoreResult always adds the result to the local records in SharedPreferences. If the
 * network is up it posts the result with Volley, and it also posts any stored offline totals,
 * clearing them only after the server responds. addRecords and the parallel RECORDS and TEMPORARY
 * key arrays share one index layout.
 */
package circle.game.bead16;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import circle.game.gameboards.Properties;
import circle.game.gameboards.single.GameBoard;
import circle.game.utils.JSONBody;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;
import circle.game.utils.URLs;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Single play against the phone, the user on the left of the header. A game left mid-way is
 * saved under RESUME_DATA_FOR_SINGLE_PLAYER and comes back with the "isResume" extra.
 */
public class GameSingle extends BoardActivity {
    /**
     * Record keys in the order addRecords takes them.
     */
    private static final String[] RECORDS = {Prefs.SINGLE_PLAYER_TOTAL_POINTS, Prefs.SINGLE_PLAYER_WIN,
            Prefs.SINGLE_PLAYER_LOSE, Prefs.SINGLE_PLAYER_DURATION, Prefs.SINGLE_PLAYER_HIT_COUNTER,
            Prefs.SINGLE_PLAYER_BEAD_OBTAINED, Prefs.SINGLE_PLAYER_BEAD_LOST,
            Prefs.SINGLE_PLAYER_MIN_DURATION, Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER};
    /**
     * Same layout as RECORDS, index for index, so addRecords serves both arrays.
     */
    private static final String[] TEMPORARY = {Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS,
            Prefs.SINGLE_PLAYER_TEMPORARY_WIN, Prefs.SINGLE_PLAYER_TEMPORARY_LOSE,
            Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER,
            Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED, Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST,
            Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION, Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER};
    /**
     * TEMPORARY in the order of JSONBody.getSendSingleGameResultTempParams, after the player.
     */
    private static final int[] TEMPORARY_PARAMS = {0, 1, 2, 3, 7, 4, 8, 5, 6};
    /**
     * Created in onCreate and read by every later method, so none of them may run before onCreate.
     */
    private GameBoard gameBoard;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue is created before any result can be posted, and it lives as long as this
        // screen.
        requestQueue = Volley.newRequestQueue(this);
        prepareScreen();
        boolean isResume = getIntent().getBooleanExtra(Prefs.IS_RESUME, false);
        // On a resumed game, the hit count and saved time are read back before the board is built.
        if (isResume) {
            hitCounter = getPreferenceIntZero(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER);
            savedTimestamp = getPreferenceLong(Prefs.SINGLE_PLAYER_TIMESTAMP);
        }

        int screenWidth = screen.getScreenWidth(), screenHeight = screen.getScreenHeight();
        gameBoard = new GameBoard(this);
        gameBoard.isResume = isResume;
        gameBoard.screenCenterX = screenWidth / 2;
        gameBoard.screenWidth = screenWidth;
        gameBoard.actualHeight = screenHeight;
        gameBoard.bannerHeight = bannerHeight;
        gameBoard.headerHeight = headerHeight;
        gameBoard.screenHeight = screenHeight - headerHeight - bannerHeight;
        rushDuration = gameBoard.rushCounterDuration;

        Bitmap avatar;
        try {
            // A bad stored avatar string makes getAvatar throw, and ic_tom is used instead. When
            // no avatar is stored, null passes through unchanged.
            avatar = getAvatar();
        } catch (Exception e) {
            avatar = BitmapFactory.decodeResource(getResources(), R.drawable.ic_tom);
        }
        String name = getPreference(Prefs.PLAYER_NAME);
        setBoardScreen(gameBoard, name.equals(Prefs.EMPTY) || name.equals(Prefs.BLANK) ? "ME" : name, avatar, true,
                "PHONE", BitmapFactory.decodeResource(getResources(), R.drawable.ic_jerry), false);
        // Only the user's life is read back; the phone's is passed as 0.
        if (isResume)
            restoreLives(getSingleBoardLife(), 0);
    }

    /**
     * A game that has not ended is kept with its lives, hits and time for the menu's resume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Only an unfinished game with gameAI set is saved.
        if (!isGameOver && gameBoard.gameAI != null) {
            saveBoard(gameBoard.getPositionStatus(), Prefs.RESUME_DATA_FOR_SINGLE_PLAYER);
            savePreference(Prefs.SINGLE_PLAYER_LIFE_ME, life[0]);
            savePreference(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER, hitCounter);
            // elapsed() is stored in milliseconds and read back as savedTimestamp on resume.
            savePreference(Prefs.SINGLE_PLAYER_TIMESTAMP, elapsed());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameBoard.timer.cancel();
        // rushCounter is checked for null here, unlike timer.
        if (gameBoard.rushCounter != null)
            gameBoard.rushCounter.cancel();
    }

    /**
     * The rush timer ran out: a life goes and the phone plays; with none left the game is lost.
     */
    public void decreaseLife() {
        if (!loseLife(LEFT)) {
            gameBoard.showResult("lose");
            return;
        }
        Sound.playSound(this, Sound.SOUND_DANGER, getPreferenceBoolean(Prefs.IS_SOUND));
        // The user's selection state is reset before the phone takes its move.
        gameBoard.playerSelectMoveStatus = GameBoard.PLAYER_SELECT;
        gameBoard.applyPhoneLogic();
    }

    public void hideRushProgressbar() {
        stopRushCounterProgressbar();
    }

    public void replay() {
        isGameOver = false;
        gameBoard.replay();
    }

    public void showRushProgressbar() {
        // The ring is shown only when the play timer is turned on.
        if (gameBoard.isTurnOnPlayTimer)
            rushRing(LEFT).setVisibility(View.VISIBLE);
    }

    public void startRushProgressbar() {
        startRushProgressbar(LEFT);
    }

    public void stopRushCounterDuration() {
        // Sets the ring's progress to zero and leaves it visible.
        rushRing(LEFT).setProgress(0f);
    }

    /**
     * Called when a game ends (GameBoard.showResult): the clock stops and the saved game is
     * dropped, so the menu no longer offers to resume it.
     */
    @Override
    public void stopStopwatchTimer() {
        super.stopStopwatchTimer();
        savePreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, Prefs.EMPTY);
    }

    /**
     * Keeps the records that StatisticsMain shows, then posts the result, or with no network adds
     * it to the SINGLE_PLAYER_TEMPORARY totals, which go with the next result that finds one.
     */
    public void sendOrStoreResult(String result) {
        boolean isWin = result.equals("win");
        int[] status = gameBoard.getBeadStatus();
        // Points are plus or minus GAME_POINTS; if GAME_POINTS were "10", a win gives 10 and any
        // other result gives -10. A value that is not an integer throws NumberFormatException
        // here.
        int points = Integer.parseInt(Properties.GAME_POINTS) * (isWin ? 1 : -1);
        // Whole seconds, truncated; for example, 95800 ms gives 95.
        int duration = (int) (elapsed() / 1000);
        // If MAX_PLAYER were 16 and the status {12, 5}, then obtained is 16-5 = 11 and lost is
        // 16-12 = 4.
        int obtained = Properties.MAX_PLAYER - status[1];
        int lost = Properties.MAX_PLAYER - status[0];

        // The register date is written once, with the first result ever recorded.
        if (getPreference(Prefs.SINGLE_PLAYER_REGISTER_DATE).equals(Prefs.EMPTY))
            savePreference(Prefs.SINGLE_PLAYER_REGISTER_DATE,
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        // The local records are updated whether or not the result is posted.
        addRecords(RECORDS, points, isWin, duration, obtained, lost);

        if (!isInternetConnected()) {
            // Offline, the result goes only into the temporary totals, which are sent as one
            // combined result later.
            addRecords(TEMPORARY, points, isWin, duration, obtained, lost);
            return;
        }
        // The order is the three player fields, then points, result, duration, hits, obtained and
        // lost, as getSendSingleGameResultParams reads them.
        ArrayList<String> data = player();
        data.add(points + "");
        data.add(result);
        data.add(duration + "");
        data.add(hitCounter + "");
        data.add(obtained + "");
        data.add(lost + "");
        // No listener is given, so the response and any error are ignored, and this result is
        // never resent.
        post(URLs.SINGLE_PLAYER_SEND_RESULT, JSONBody.getSendSingleGameResultParams(data), null);

        // Any stored win or loss means at least one offline result is waiting to be sent.
        if (getPreferenceIntZero(TEMPORARY[1]) + getPreferenceIntZero(TEMPORARY[2]) > 0) {
            ArrayList<String> temp = player();
            // The values follow TEMPORARY_PARAMS: points, win, lose, duration, then index 7 (the
            // minimum duration), 4 (hits), 8 (the minimum hits), 5 (beads obtained) and 6 (beads
            // lost).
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
        // values[i] adds onto tags[i] for indexes 0 to 6. Any result other than a win counts as a
        // loss.
        int[] values = {points, isWin ? 1 : 0, isWin ? 0 : 1, duration, hitCounter, obtained, lost};
        for (int i = 0; i < values.length; i++)
            savePreference(tags[i], getPreferenceIntZero(tags[i]) + values[i]);
        if (isWin) {
            // Only a win can lower the minimums. For example, a stored 120 and a duration of 95
            // leave 95.
            savePreference(tags[7], Math.min(getPreferenceIntMax(tags[7]), duration));
            savePreference(tags[8], Math.min(getPreferenceIntMax(tags[8]), hitCounter));
        }
    }

    private ArrayList<String> player() {
        ArrayList<String> data = new ArrayList<String>();
        // The order is the single-player id, the online id and the name, which both JSONBody
        // builders expect first.
        data.add(getPreference(Prefs.SINGLE_PLAYER_ID));
        data.add(getPreference(Prefs.PLAYER_ID_ONLINE));
        data.add(getPreference(Prefs.PLAYER_NAME));
        return data;
    }

    private void post(String url, final Map<String, String> params, Response.Listener<String> listener) {
        // StringRequest form-encodes the map returned by getParams as the POST body.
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
