/*
 * Draws a two-player bead board on a transparent SurfaceView and turns each finger lift into a
 * select, move, single-capture or multi-capture action on the GameAI's 9×5 position grid.
 * surfaceCreated calls newGame, which builds the board geometry, the GameAI, the drawing helpers
 * and the bitmaps, so those exist only once the surface has been created. Turn state is held in
 * electedPlayer, playerSelectMoveStatus, the selected grid cell and isNextBeatable. Two
 * CountDownTimers share that state: timer allows a follow-up capture before the turn passes, and
 * rushCounter costs the side to move a life when it runs out. Every redraw locks the holder's
 * canvas and repaints everything through onDraw, and the drawing helpers add their overlay before
 * posting.
 */
package circle.game.gameboards.two;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import circle.game.ai.two.ExtendedGameAI;
import circle.game.ai.two.GameAI;
import circle.game.bead16.GameTwo;
import circle.game.dialogs.GameOverTwo;
import circle.game.gameboards.Coordinate;
import circle.game.gameboards.DesignMethods;
import circle.game.gameboards.Properties;
import circle.game.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.util.List;

public class GameBoard extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The two values of playerSelectMoveStatus: waiting for a bead to be picked, or a bead is
     * picked and the next touch is its destination.
     */
    public static int PLAYER_SELECT = 1, PLAYER_MOVE = 2;
    /**
     * Side markers that are compared against gameAI.positionStatus cells and stored in
     * electedPlayer and firstSelectedPlayer.
     */
    public static final int OPP_PLAYER = 111, MY_PLAYER = 222;
    /**
     * Reused on every touch to hold the touched grid row and column; because it is static, all
     * GameBoard instances share it.
     */
    public final static int[] location = new int[2];
    public int actualHeight, headerHeight, footerHeight, screenHeight, screenWidth;
    public int selectedCircleRadius;
    /**
     * Initialization of boolean values.
     */
    public boolean isResume;                    // if user resume the previous saved game.
    public boolean isNextBeatable = false;  // If next bead is beatable by previous bead
    private int timeCounter;                // The remaining time for counter
    public int MAX_PLAYER = Properties.MAX_PLAYER;
    public int firstSelectedPlayer;         // Who will play first in this game.
    /**
     * The side whose turn it is; only that side's beads pass the selection checks in onTouchEvent.
     */
    public int electedPlayer = OPP_PLAYER;  // current selected player.
    /**
     * Grid indices (row, column) of the picked bead, not pixel coordinates.
     */
    public int playerSelectX, playerSelectY;// The position of active player.
    public Sound sound;
    public Paint paintPlayerSelected; // Paint for circle.
    public GameAI gameAI;
    public DesignMethods design;
    public Coordinate coordinate;
    public Bitmap bmpBead1, bmpBead2;
    public Bitmap backgroundImage;
    public Paint pathPaint;
    public int beadSize;
    public boolean isTimerOn;
    public Context context;
    public CountDownTimer timer;
    /**
     * 30 seconds, in milliseconds.
     */
    public int rushCounterDuration = 30 * 1000;             // Duration before life get lost
    public CountDownTimer rushCounter;
    public int playerSelectMoveStatus = PLAYER_SELECT;
    public boolean isSound, isMultiBeat, isMeKilledVibrate, isOpponentKilledVibrate;
    /**
     * Assigned during field initialisation, before the constructor body runs, so addCallback can
     * use it straight away.
     */
    public SurfaceHolder holder = getHolder();
    public GameTwo myActivity;

    public GameBoard(Context context) {
        super(context);
        holder.addCallback(this);
        /**
         * Setting Values
         */
        this.context = context;
        sound = new Sound(context);
        initPaints();
        setFocusable(true);     // Allow focus
        requestFocus();
        /**
         * Timers and Counters
         */
        timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before the division, so 9800 ms becomes
                // 9800 / 1000 = 9 seconds shown.
                timeCounter = (int) millisUntilFinished / 1000;
                myActivity.updateKillCounter(timeCounter);
                callInvalidate();
            }

            @Override
            public void onFinish() {
                isTimerOn = false;
                myActivity.hideKillCounter();
                // No follow-up capture came in time, so the turn passes to the other side, the
                // selection is dropped and a fresh turn clock starts.
                electedPlayer = electedPlayer == MY_PLAYER ? OPP_PLAYER : MY_PLAYER;
                callInvalidate();
                playerSelectMoveStatus = PLAYER_SELECT;
                startRush(electedPlayer);
                isNextBeatable = false;
            }
        };
        // Turn clock. onFinish takes a life from the side to move and clears the selection, but
        // does not restart itself; only startRush or resetGame start it again.
        rushCounter = new CountDownTimer(rushCounterDuration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                myActivity.decreaseLife(electedPlayer);
                playerSelectMoveStatus = PLAYER_SELECT;
                callInvalidate();
            }
        };
        /**
         * User defined Preferences.
         */
        myActivity = (GameTwo) context;
        isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
        isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
        isMeKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
        isOpponentKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);
        /**
         * Making the surface transparent
         */
        setBackgroundColor(Color.TRANSPARENT);
        // Together with the transparent pixel format, this places the surface above the window so
        // that anything under transparent pixels shows through.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    private void log(String message) {
        Log.e("log", message);
    }

    /**
     * Cancelling first means only one turn countdown runs, and each call restarts the full 30
     * seconds for endPlayer.
     */
    private void startRush(int endPlayer) {
        rushCounter.cancel();
        myActivity.startRushProgressbar(endPlayer);
        rushCounter.start();
    }

    /**
     * Draws synchronously through the SurfaceHolder rather than View.invalidate; when lockCanvas
     * returns null (surface not available) nothing is drawn.
     */
    public void callInvalidate() {
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null)
            return;
        onDraw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Every call counts one hit. Index 1 reaching zero is checked first and is a loss; index 0
     * reaching zero is a victory. Below 3 beads, a surrounded side also ends the game.
     */
    public void checkForGameCompletion() {
        myActivity.incrementHitCounter();
        int[] status = gameAI.getRemainBeadStatus();
        if (status[1] == 0) {
            showResult(false);
            return;
        }
        if (status[0] == 0) {
            showResult(true);
            return;
        } else if (status[0] < 3) {
            if (gameAI.isSurrounded(MY_PLAYER)) {
                showResult(true);
                return;
            }
        }
        if (status[1] < 3) {
            if (gameAI.isSurrounded(OPP_PLAYER)) {
                showResult(false);
                return;
            }
        }
    }

    /**
     * beadSize is half the bitmap height, so this offset centres the bitmap on (x, y) vertically,
     * and horizontally too when the bitmap is square.
     */
    public void drawBead(Canvas canvas, Bitmap bmpBead, int x, int y) {
        canvas.drawBitmap(bmpBead, x - beadSize, y - beadSize, null);
    }

    public void drawCircles(Canvas canvas) {
        // Walks the 9 rows by 5 columns of the grid; cells holding neither side's marker draw
        // nothing.
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                if (gameAI.positionStatus[i][j] == OPP_PLAYER) {
                    drawBead(canvas, bmpBead2, gameAI.positionX[i][j], gameAI.positionY[i][j]);
                } else if (gameAI.positionStatus[i][j] == MY_PLAYER) {
                    drawBead(canvas, bmpBead1, gameAI.positionX[i][j], gameAI.positionY[i][j]);
                }
            }
        }
    }

    /**
     * Repaints the board, then draws one line per path step. stringToArrayInt turns each string
     * into four indices: from-row, from-column, to-row, to-column.
     */
    public void drawPath(List<String> positions) {
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null)
            return;
        onDraw(canvas);
        for (final String position : positions) {
            int[] pos = gameAI.stringToArrayInt(position);
            canvas.drawLine(gameAI.positionX[pos[0]][pos[1]], gameAI.positionY[pos[0]][pos[1]],
                    gameAI.positionX[pos[2]][pos[3]], gameAI.positionY[pos[2]][pos[3]], pathPaint);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Takes grid indices and reads the pixel centre before locking, then draws the selection ring
     * over a full repaint.
     */
    public void drawSelectedPlayer(int i, int j) {
        int x = gameAI.positionX[i][j], y = gameAI.positionY[i][j];
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null)
            return;
        onDraw(canvas);
        canvas.drawCircle(x, y, selectedCircleRadius, paintPlayerSelected);
        holder.unlockCanvasAndPost(canvas);
    }

    public int[] getBeadStatus() {
        return gameAI.getRemainBeadStatus();
    }

    public int[][] getPositionStatus() {
        return gameAI.positionStatus;
    }

    public void initPaints() {
        paintPlayerSelected = DesignMethods.getPaintSelectedPlayer();
        pathPaint = DesignMethods.getPathPaint();
    }

    /**
     * Coordinate is prepared from screenWidth and screenHeight, and the background from
     * actualHeight, headerHeight and footerHeight; this class never assigns these, so they must be
     * set before the surface is created.
     */
    public void newGame() {
        coordinate = new Coordinate(getContext());
        coordinate.prepare(screenWidth, screenHeight);   // calculate coordinate of playGround.

        gameAI = new GameAI(getContext());

        gameAI.positionX = coordinate.getPositionX();
        gameAI.positionY = coordinate.getPositionY();
        gameAI.initStatusArray();

        design = new DesignMethods(getContext());

        backgroundImage = Theme.getBackgroundImage(context, getWidth(), actualHeight, headerHeight, footerHeight);
        bmpBead1 = Theme.getBeadIcon(context, 1);
        bmpBead2 = Theme.getBeadIcon(context, 2);

        // For example, a 60 px bead bitmap gives beadSize 30 and a selection ring radius of 36.
        beadSize = bmpBead1.getHeight() / 2;
        selectedCircleRadius = beadSize + 6;

        // Overwrites the fresh layout that initStatusArray has just set up.
        if (isResume) {
            // If user resume the previous game.
            gameAI.restorePositionStatusFromPreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER);
        }

        // Remembers which side started so that resetGame can alternate the first mover; by default
        // this is OPP_PLAYER.
        firstSelectedPlayer = electedPlayer;

        callInvalidate();
        /**
         * Loading Interstitial ads.
         */
        myActivity.loadInterstitial();

    }

    /**
     * Paint order matters: background, then the chain-capture ring, then the board lines, then the
     * beads on top. setScores receives captures as MAX_PLAYER minus the remaining count, index 1
     * first; for example, a MAX_PLAYER of 10 with 7 left gives 3.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing Background.
        canvas.drawBitmap(backgroundImage, 0, 0, null);

        // The ring is repainted on every redraw only while the chain window is open, so the bead
        // that must keep capturing stays marked.
        if (isTimerOn) {
            paintSelectedPlayer(canvas, playerSelectX, playerSelectY);
        }
        // Drawing PlayGround
        myActivity.setScores(MAX_PLAYER - gameAI.getRemainBeadStatus()[1], MAX_PLAYER - gameAI.getRemainBeadStatus()[0]);
        design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
        // Drawing Circles
        drawCircles(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only finger lifts are acted on; other actions still return true, so the view keeps
        // receiving the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            /*
             * Converting x,y to i,j.
			 */
            int[] pos = gameAI.getTouchedArrayLocation(x, y);
            location[0] = pos[0];
            location[1] = pos[1];
            int whichPlayer = gameAI.whichPlayer(location[0], location[1]);
            boolean isSameLocation = gameAI.isSameLocation(playerSelectX, playerSelectY, location[0], location[1]);
            boolean isPlayerSelectable = gameAI.isSelectable(location[0], location[1]);

            // The key concatenates four single-digit indices (rows 0–8, columns 0–4), for example
            // selection (3,2) and touch (5,2) give "3252". It is computed on every touch, even
            // when the first branch ends up being taken.
            List<String> maxPathToBeat = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(),
                    "" + playerSelectX + playerSelectY + location[0] + location[1]);

            // select a bead of the current player
            if (playerSelectMoveStatus == PLAYER_SELECT && whichPlayer == electedPlayer && isPlayerSelectable) {
                sound.play(Sound.SOUND_SELECT, isSound);

                playerSelectMoveStatus = PLAYER_MOVE;

                playerSelectX = location[0];
                playerSelectY = location[1];

                drawSelectedPlayer(playerSelectX, playerSelectY);
                log("1");
            } else if (maxPathToBeat.size() > 1 && isMultiBeat && gameAI.whichPlayer(playerSelectX, playerSelectY) == electedPlayer) {
                playerSelectMoveStatus = PLAYER_SELECT;

                drawPath(maxPathToBeat);
                gameAI.beatPath(maxPathToBeat);

                sound.play(Sound.SOUND_BEAT, isSound);

                // The bead now on the touched cell belongs to the capturer, so an OPP_PLAYER bead
                // there means one of MY_PLAYER's beads was taken.
                if (gameAI.whichPlayer(location[0], location[1]) == OPP_PLAYER && isMeKilledVibrate) {
                    myActivity.vibrate();
                }
                if (gameAI.whichPlayer(location[0], location[1]) == MY_PLAYER && isOpponentKilledVibrate) {
                    myActivity.vibrate();
                }

                // The turn passes to whichever side did not land on the touched cell.
                if (gameAI.whichPlayer(location[0], location[1]) == OPP_PLAYER) {
                    electedPlayer = MY_PLAYER;
                } else {
                    electedPlayer = OPP_PLAYER;
                }

                int[] status = gameAI.getRemainBeadStatus();
                // When a side is empty, checkForGameCompletion shows the result and counts the hit
                // itself; otherwise the hit is counted here. Either way the multi-capture adds
                // exactly one hit.
                if (status[1] == 0 || status[0] == 0) {
                    checkForGameCompletion();
                } else {
                    myActivity.incrementHitCounter();
                    startRush(electedPlayer);
                    timer.cancel();
                    isTimerOn = false;
                    myActivity.hideKillCounter();
                    isNextBeatable = false;
                }

                log("2");
                callInvalidate();
            } else if (!gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1]) && !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1]) && isSameLocation) {
                // the selected bead was touched again: drop the selection
                playerSelectMoveStatus = PLAYER_SELECT;
                callInvalidate();
                log("3");
            } else if ((gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isHumanPlayer(location[0], location[1]) || gameAI.isAndroidPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(location[0], location[1])) && whichPlayer == electedPlayer) {
                if (isPlayerSelectable) {
                    playerSelectMoveStatus = PLAYER_MOVE;
                    playerSelectX = location[0];
                    playerSelectY = location[1];

                    callInvalidate();
                    drawSelectedPlayer(playerSelectX, playerSelectY);
                }
                log("4");
            } else if (!gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1]) && !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])) {
                log("5");
            } else if (electedPlayer == MY_PLAYER && whichPlayer == MY_PLAYER) {
                log("6");
            } else if (electedPlayer == OPP_PLAYER && whichPlayer == OPP_PLAYER) {
                log("7");
            } else if (gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(location[0], location[1])) {
                log("8");
            } else if (gameAI.isAndroidPlayer(playerSelectX, playerSelectY) && gameAI.isHumanPlayer(location[0], location[1])) {
                log("9");
            } else if (playerSelectMoveStatus == PLAYER_MOVE && gameAI.isPlayerNotExist(location[0], location[1]) && !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1]) && isNextBeatable) {
                log("17");
            } else if (playerSelectMoveStatus == PLAYER_MOVE) {
                playerSelectMoveStatus = PLAYER_SELECT;

                // A plain move is allowed only when no chain capture is pending.
                if (gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1]) && !isNextBeatable) {
                    sound.play(Sound.SOUND_DROP, isSound);
                    gameAI.movePlayer(playerSelectX, playerSelectY, location[0], location[1]);
                }
                if (gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])) {
                    sound.play(Sound.SOUND_BEAT, isSound);
                    gameAI.makeBeat(playerSelectX, playerSelectY, location[0], location[1]);
                    // After a capture, the landing cell is checked for a further capture; a true
                    // result keeps the turn with this side.
                    isNextBeatable = gameAI.isBeatableFromLocation(location[0], location[1]);
                    log("15");
                    if (gameAI.whichPlayer(location[0], location[1]) == OPP_PLAYER && isMeKilledVibrate) {
                        myActivity.vibrate();
                    }

                    if (gameAI.whichPlayer(location[0], location[1]) == MY_PLAYER && isOpponentKilledVibrate) {
                        myActivity.vibrate();
                    }
                    log("11");
                }
                // the player now standing on the touched position
                int movedPlayer = gameAI.whichPlayer(location[0], location[1]);
                // The turn passes only when the touched cell differs from the selected one.
                // Passing the turn closes the chain window and restarts the turn clock for the new
                // side.
                if (!isNextBeatable) {
                    if ((movedPlayer == OPP_PLAYER) && (playerSelectX != location[0] || playerSelectY != location[1])) {
                        electedPlayer = MY_PLAYER;
                    }
                    if ((movedPlayer == MY_PLAYER) && (playerSelectX != location[0] || playerSelectY != location[1])) {
                        electedPlayer = OPP_PLAYER;
                    }
                    isTimerOn = false;
                    myActivity.hideKillCounter();
                    timer.cancel();
                    startRush(electedPlayer);
                    log("12");
                } else {
                    // A further capture restarts the chain window from its full timeout. The turn
                    // clock is not reset, so it keeps running during the chain.
                    timer.cancel();
                    isTimerOn = true;
                    timer.start();
                    log("13");
                }
                callInvalidate();
                // checking for game completion.
                checkForGameCompletion();
            }
        }
        return true;
    }

    public void paintSelectedPlayer(Canvas canvas, int i, int j) {
        // Draws the ring only when the cell still holds a bead; an empty cell gets no ring.
        int status = gameAI.positionStatus[i][j];
        int x = gameAI.positionX[i][j];
        int y = gameAI.positionY[i][j];

        if (status == MY_PLAYER || status == OPP_PLAYER) {
            canvas.drawCircle(x, y, selectedCircleRadius, paintPlayerSelected);
        }
    }

    public void replay() {
        // Clearing the flag makes the next newGame, such as on surface recreation, start from the
        // initial layout instead of the saved one.
        isResume = false;
        resetGame();
    }

    public void resetGame() {
        gameAI.initStatusArray();  // re-initializing initial state of all player.
        // Alternates the first mover on each reset: after a game started by OPP_PLAYER, MY_PLAYER
        // starts.
        firstSelectedPlayer = (firstSelectedPlayer == MY_PLAYER) ? OPP_PLAYER : MY_PLAYER;
        electedPlayer = firstSelectedPlayer;
        myActivity.resetHitCounter();
        myActivity.restartClock();
        myActivity.resetLife();
        myActivity.startRushProgressbar(electedPlayer);
        // Starts the turn clock for the first mover, matching the progress bar started just above.
        rushCounter.start();

        callInvalidate();

        /**
         * Loading Interstitial ads.
         */
        myActivity.loadInterstitial();
    }

    public void showResult(boolean isVictory) {
        // The turn clock and the chain countdown are stopped first so no life is lost and no turn
        // passes while the result dialog is open.
        rushCounter.cancel();
        timer.cancel();
        myActivity.stopRushCounterProgressbar();
        myActivity.stopStopwatchTimer();

        Dialog dialog = new GameOverTwo(context, isVictory);
        // Not cancelable, so the back key cannot dismiss the result dialog.
        dialog.setCancelable(false);
        dialog.show();
        myActivity.showInterstitialAds();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each time the surface is created, newGame builds a new GameAI, so the board returns to
        // its initial layout unless isResume restores the saved one.
        newGame();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

}
