package circle.game.gameboards.single;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import circle.game.ai.single.ExtendedForAndroid;
import circle.game.ai.single.GameAI;
import circle.game.ai.two.ExtendedGameAI;
import circle.game.bead16.GameSingle;
import circle.game.dialogs.GameOverSingle;
import circle.game.gameboards.Coordinate;
import circle.game.gameboards.DesignMethods;
import circle.game.gameboards.Properties;
import circle.game.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.util.List;
import java.util.Random;

/**
 * This is the main GameBoard where the play matrix is drawn and from here we
 * allow the user to play against the phone. Implements the SurfaceHolder
 * callbacks to start a new game when the surface is created.
 */
public class GameBoard extends SurfaceView implements SurfaceHolder.Callback {

    /** The Constant MY_PLAYER. */
    public static final int MY_PLAYER = 222;

    /** The Constant OPP_PLAYER. */
    public static final int OPP_PLAYER = 111;

    /** The player select. */
    public static int PLAYER_SELECT = 1;

    /** The player move. */
    public static int PLAYER_MOVE = 2;

    /** The coordinate. */
    public Coordinate coordinate;

    /** The rush counter duration. */
    public int rushCounterDuration = 30 * 1000;

    /** The myActivity. */
    public GameSingle myActivity;

    /** Is turn on timer for game play */
    public boolean isTurnOnPlayTimer;

    /** The design. */
    public DesignMethods design;

    /** The holder. */
    public SurfaceHolder holder;

    /** The context. */
    public Context context;

    /** The bmp bead1. */
    public Bitmap backgroundImage, bmpBead1, bmpBead2;

    /** The bead size. */
    public int beadSize;

    /** The gameAI. */
    public GameAI gameAI;

    /** The paint player selected. */
    public Paint paintPlayerSelected, pathPaint;

    /** The MAX player. */
    public int MAX_PLAYER = Properties.MAX_PLAYER;

    /** The screen center y. */
    public int screenCenterX, screenCenterY;

    /** My sound class for sound effects. */
    public Sound sound;

    /** The is sound. */
    public boolean isSound;

    /** The is multi beat. */
    public boolean isMultiBeat;

    /** The is me killed vibrate. */
    public boolean isMeKilledVibrate;

    /** The is opponent killed vibrate. */
    public boolean isOpponentKilledVibrate;

    /** Is me player selected status */
    public int playerSelectMoveStatus = PLAYER_SELECT;

    /** The screen width. */
    public int screenHeight, screenWidth, actualHeight, bannerHeight, headerHeight;

    /** The player select coordinate. */
    public int playerSelectX, playerSelectY;

    /** The is me elected. */
    public boolean IS_ME_ELECTED;

    /** The selected circle radius. */
    public int selectedCircleRadius;

    /** The timer counter. */
    public CountDownTimer timer;

    /** The is timer on. */
    public boolean isTimerOn;

    /** The time counter. */
    public int timeCounter;

    /** Is it my am turn in running game? */
    public boolean isMyTurn;

    /** The is resume. */
    public boolean isResume;

    /** The rush counter */
    public CountDownTimer rushCounter;

    /**
     * The context must be a GameSingle, because it is cast to one further down.
     */
    public GameBoard(Context context) {
        super(context);

        // For surface view callback registration
        holder = getHolder();
        // surfaceCreated calls newGame. newGame reads screenWidth, screenHeight, actualHeight,
        // headerHeight and bannerHeight, which this class never sets.
        holder.addCallback(this);

        this.context = context;
        this.sound = new Sound(context);

        // initialize paints
        initPaints();

        // Make surface view focusable to set events
        setFocusable(true);
        requestFocus();

        // Countdown for continuing a chain of beats. When it runs out, the turn passes to the
        // phone.
        timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 4999 ms shows as 4.
                timeCounter = (int) millisUntilFinished / 1000;

                // update kill counter
                myActivity.updateKillCounter(timeCounter);

                // call for refresh the surface view
                callInvalidate();
            }

            @Override
            public void onFinish() {
                isTimerOn = false;
                // hide kill counter
                myActivity.hideKillCounter();

                callInvalidate();
                // The player let the chain timer expire, so the phone plays now.
                applyPhoneLogic();
            }
        };

        // Set after the timers are built. Their callbacks only run later, once a timer has
        // started.
        myActivity = ((GameSingle) context);
        isTurnOnPlayTimer = myActivity.getPreferenceBoolean(Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY);

        // rushCounter exists only when the play timer preference is on. Every use of it must check
        // isTurnOnPlayTimer.
        if (isTurnOnPlayTimer) {
            rushCounter = new CountDownTimer(rushCounterDuration, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The player took the whole 30 s, so a life is lost.
                    myActivity.decreaseLife();
                    rushCounter.cancel();
                }
            };
        }

        isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
        isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
        isMeKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
        isOpponentKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);

        // transparent background for surface view
        setBackgroundColor(Color.TRANSPARENT);
        // Together with the transparent format, this draws the surface above the window with a
        // see-through background.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * Cancelled first, so every call restarts the full 30 s countdown.
     */
    private void startRush() {
        if (isTurnOnPlayTimer) {
            rushCounter.cancel();
            myActivity.startRushProgressbar();
            rushCounter.start();
        }
    }

    /**
     * Apply game logic to play against phone
     */
    public void applyPhoneLogic() {

        // Cleared before the delay so onTouchEvent ignores taps while the phone is playing.
        isMyTurn = false;
        long delay = 0;

        // get best path to beat
        final List<String> bestPath = ExtendedForAndroid.getBestPathToBeat(gameAI.getPositionStatus());

        if (bestPath.size() > 0) {
            // A path with several hops stays on screen for 1500 ms, a single beat for 1000 ms.
            delay = bestPath.size() > 1 ? 1500 : 1000;

            // draw path for beating
            drawPath(bestPath);

            // wait so the drawn path stays visible before beating
            Handler handler = new Handler();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the UI thread.
            handler.postDelayed(new Runnable() {
                public void run() {
                    // beat path
                    gameAI.beatPath(bestPath);
                    // play sound
                    sound.play(Sound.SOUND_BEAT, isSound);

                    if (isMeKilledVibrate)
                        myActivity.vibrate();

                    // call on draw
                    callInvalidate();

                    // hand the turn back to the player
                    isMyTurn = true;

                    startRush();
                    // Only the beat branch checks for game end, since only a beat removes beads
                    // here.
                    checkForGameCompletion();
                }
            }, delay);
        }
        // random move if no killing possible
        else {
            delay = 400;
            // short wait before the phone's move
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    String info = gameAI.randomMoveFromAvailableMoveLocations();
                    // An empty result means the phone had no move, which counts as a win for the
                    // player.
                    if (info.equals("")) {
                        showResult("win");
                    } else {
                        // play sound
                        sound.play(Sound.SOUND_DROP, isSound);
                        // call on draw
                        callInvalidate();
                        // hand the turn back to the player
                        isMyTurn = true;

                        startRush();
                    }
                }
            }, delay);

        }
    }

    public void callInvalidate() {
        // lockCanvas returns null while no surface exists, and then nothing is drawn.
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null)
            return;
        onDraw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    public void checkForGameCompletion() {
        int[] positionStatus = gameAI.getRemainBeadStatus();
        // the game ends when one side has no beads left
        if (positionStatus[1] == 0) {
            showResult("win");
        } else if (positionStatus[0] == 0) {
            showResult("lose");
        }
    }

    public void checkForGameCompletionOrApplyGameLogic() {
        // get remaining bead status
        int[] positionStatus = gameAI.getRemainBeadStatus();
        // the game ends when one side has no beads left, else the phone moves
        if (positionStatus[1] == 0) {
            showResult("win");
        } else if (positionStatus[0] == 0) {
            showResult("lose");
        } else {
            // Reached only when both sides still have beads.
            applyPhoneLogic();
        }
    }

    public void drawBead(Canvas canvas, Bitmap bmpBead, int x, int y) {
        // beadSize is half the bitmap height, so the bitmap is centred on (x, y) when it is
        // square.
        canvas.drawBitmap(bmpBead, x - beadSize, y - beadSize, null);
    }

    /**
     * Method for drawing player circle move on status change
     */
    public void drawCircles(Canvas canvas) {
        // for circles or players
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 5; col++) {
                // Only MY_PLAYER and OPP_PLAYER cells get a bead. Every other status value is
                // drawn empty.
                if (gameAI.positionStatus[row][col] == OPP_PLAYER) {
                    // draw Android beat
                    drawBead(canvas, bmpBead2, gameAI.positionX[row][col], gameAI.positionY[row][col]);
                } else if (gameAI.positionStatus[row][col] == MY_PLAYER) {
                    // draw my beat
                    drawBead(canvas, bmpBead1, gameAI.positionX[row][col], gameAI.positionY[row][col]);
                }
            }
        }
    }

    /**
     * Method for draw dots path for beat
     * 
     * @param dotPathWay
     *            : For which dots we to draw path
     */
    public void drawPath(List<String> dotPathWay) {
        // The lines are drawn over a fresh frame. The next callInvalidate wipes them.
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null)
            return;
        onDraw(canvas);

        // Each entry holds four indices: source row and column, then target row and column.
        for (String dot : dotPathWay) {
            // convert String dots coordinate to integer array
            int[] arrDot = gameAI.stringToArrayInt(dot);
            // draw path line from source to target
            canvas.drawLine(gameAI.positionX[arrDot[0]][arrDot[1]], gameAI.positionY[arrDot[0]][arrDot[1]],
                    gameAI.positionX[arrDot[2]][arrDot[3]], gameAI.positionY[arrDot[2]][arrDot[3]], pathPaint);
        }

        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Method for drawing circle for select player
     * 
     * @param x
     *            : x position of player to select
     * @param y
     *            : y position of player to select
     */
    public void drawSelectedPlayer(int x, int y) {
        // get x coordinate of player in array
        int playerX = gameAI.positionX[x][y];
        // get y coordinate of player in array
        int playerY = gameAI.positionY[x][y];

        // lock the canvas for editing pixels
        Canvas canvas = holder.lockCanvas(null);
        if (canvas == null)
            return;
        onDraw(canvas);
        canvas.drawCircle(playerX, playerY, selectedCircleRadius, paintPlayerSelected);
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
     * Has to call from activity for new game
     */
    public void newGame() {

        // initialize position coordinate array
        coordinate = new Coordinate(getContext());
        // newGame reads the screen sizes here, so they must be set before the surface is created.
        coordinate.prepare(screenWidth, screenHeight);

        // initialize gameAI with canvas and theme
        gameAI = new GameAI(getContext());

        // The AI takes its screen positions from the coordinate grid, so prepare must run first.
        gameAI.positionX = coordinate.getPositionX();
        gameAI.positionY = coordinate.getPositionY();
        gameAI.initStatusArray();

        design = new DesignMethods(getContext());

        // Intialize background matrix
        backgroundImage = Theme.getBackgroundImage(context, getWidth(), actualHeight, headerHeight, bannerHeight);

        // Initialize beat with theme for game
        bmpBead1 = Theme.getBeadIcon(context, 1);
        bmpBead2 = Theme.getBeadIcon(context, 2);

        // get bead size
        beadSize = bmpBead1.getHeight() / 2;
        // radius of the selection ring around a bead
        selectedCircleRadius = (beadSize + 6);

        /**
         * Game preparation logic Here player not started if previous game
         * resumed
         */
        if (!isResume) {
            // decide who paly first Me of Phone
            IS_ME_ELECTED = new Random().nextBoolean();
            // The phone's opening move is made right away, before the first draw.
            if (IS_ME_ELECTED) {
                gameAI.electedPlayer = MY_PLAYER;
                // Print text for my turn
                Toast.makeText(context, "Your turn.", Toast.LENGTH_LONG).show();
            } else {
                // android first move
                gameAI.randomMoveFromAvailableMoveLocations();
            }

            if (isTurnOnPlayTimer)
                startRush();
        }

        // previous game position status builder
        if (isResume) {
            // A resumed game keeps the stored board and skips choosing who starts.
            gameAI.restorePositionStatusFromPreference();
        }

        // True on both paths, even after the phone has opened.
        isMyTurn = true;

        if (!isTurnOnPlayTimer)
            // hide rush progress bar
            myActivity.hideRushProgressbar();

        // The first frame is drawn only after the bitmaps and the board are ready, because onDraw
        // uses all of them.
        callInvalidate();
    }

    /**
     * Method for on canvas drawing
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // background matrix
        canvas.drawBitmap(backgroundImage, 0, 0, null);

        // for painting selected player
        if (isTimerOn) {
            // Draws the ring around the selected bead while the chain timer is running.
            paintSelectedPlayer(canvas, playerSelectX, playerSelectY);
        }

        // move to to function
        int[] remainBeads = gameAI.getRemainBeadStatus();
        // Scores are counts of removed beads. For example, remainBeads = {10, 12} shows
        // MAX_PLAYER - 12 for the player and MAX_PLAYER - 10 for the phone.
        myActivity.setScores((MAX_PLAYER - remainBeads[1]), (MAX_PLAYER - remainBeads[0]));

        // draw playground
        design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
        drawCircles(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int touchX, touchY;

        // Only a finger lift acts. Every other event is still consumed by returning true.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();

            // return x, y coordinate of absolute two dimensional matrix
            int[] currentLocation = gameAI.getTouchedArrayLocation(touchX, touchY);
            // where current position is movable

            boolean isMovePossible = (gameAI.isContainBlankAroundMe(currentLocation[0], currentLocation[1]));

            // whether touched on same location
            boolean isSameLocation = gameAI.isSameLocation(playerSelectX, playerSelectY, currentLocation[0],
                    currentLocation[1]);

            // which player is it
            int playerOnCurrentLocation = gameAI.whichPlayer(currentLocation[0], currentLocation[1]);

            // Identify maximum path to beat
            List<String> pathDotes = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(),
                    "" + playerSelectX + playerSelectY + currentLocation[0] + currentLocation[1]);

            // The branch order matters: selecting a bead comes first, then a multi-hop beat,
            // cancelling, reselecting, ignoring, and finally a move or beat.
            if (isMyTurn) {
                // reselect player from move to select
                if (playerSelectMoveStatus == PLAYER_SELECT && playerOnCurrentLocation == MY_PLAYER
                        && isMovePossible) {
                    playerSelectMoveStatus = PLAYER_MOVE;
                    // player select
                    playerSelectX = currentLocation[0];
                    playerSelectY = currentLocation[1];
                    // paint play for select
                    drawSelectedPlayer(playerSelectX, playerSelectY);
                    // play sound
                    sound.play(Sound.SOUND_SELECT, isSound);
                } else if (pathDotes.size() > 1 && isMultiBeat) {
                    // Only paths of two or more hops take this branch. A single beat falls through
                    // to the move or beat branch.
                    playerSelectMoveStatus = PLAYER_SELECT;
                    // draw path
                    drawPath(pathDotes);
                    // killed openned player
                    gameAI.beatPath(pathDotes);
                    // play sound
                    sound.play(Sound.SOUND_BEAT, isSound);

                    if (isOpponentKilledVibrate)
                        myActivity.vibrate();

                    // the whole chain is played, so a chain countdown still running ends here
                    timer.cancel();
                    isTimerOn = false;
                    myActivity.hideKillCounter();
                    callInvalidate();
                    checkForGameCompletionOrApplyGameLogic();
                }
                // Cancel Selected Player Selection
                else
                // if not movable position and not beatable and same location
                // not cancel move
                if (!gameAI.isMovable(playerSelectX, playerSelectY, currentLocation[0], currentLocation[1])
                        && !gameAI.isBeatable(playerSelectX, playerSelectY, currentLocation[0], currentLocation[1])
                        && isSameLocation) {
                    // Tapping the selected bead again, with no move or beat there, drops the
                    // selection.
                    playerSelectMoveStatus = PLAYER_SELECT;
                    callInvalidate();
                }
                // Re-select other player
                else if (gameAI.isHumanPlayer(playerSelectX, playerSelectY)
                        && gameAI.isHumanPlayer(currentLocation[0], currentLocation[1])) {
                    // A bead with no free neighbour cannot be reselected, and the old selection
                    // stays.
                    if (isMovePossible) {
                        playerSelectMoveStatus = PLAYER_MOVE;
                        // player select
                        playerSelectX = currentLocation[0];
                        playerSelectY = currentLocation[1];
                        // draw selected player
                        callInvalidate();
                        drawSelectedPlayer(playerSelectX, playerSelectY);
                    }
                } else
                // ignore touches on opponent beads, impossible moves, or when no bead is selected
                if ((gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(currentLocation[0],
                        currentLocation[1]))
                        || (!gameAI.isMovePossible(playerSelectX, playerSelectY, currentLocation[0], currentLocation[1]) && !gameAI
                                .isBeatable(playerSelectX, playerSelectY, currentLocation[0], currentLocation[1]))
                        || playerSelectMoveStatus != PLAYER_MOVE) {
                }

                else {
                    // Increment hit counter
                    myActivity.incrementHitCounter();

                    // Move circle
                    playerSelectMoveStatus = PLAYER_SELECT;
                    // Move on consecutive empty location
                    if (gameAI.isMovable(playerSelectX, playerSelectY, currentLocation[0], currentLocation[1])) {
                        // Play sound
                        sound.play(Sound.SOUND_DROP, isSound);
                        // Make circle move
                        gameAI.movePlayer(playerSelectX, playerSelectY, currentLocation[0], currentLocation[1]);
                    }

                    boolean onConsecutiveBeat = false;
                    // After a beat, onConsecutiveBeat decides whether the player keeps the turn.
                    if (gameAI.isBeatable(playerSelectX, playerSelectY, currentLocation[0], currentLocation[1])) {
                        // Play sound
                        sound.play(Sound.SOUND_BEAT, isSound);
                        if (isOpponentKilledVibrate)
                            myActivity.vibrate();

                        // Beat OPP_PLAYER circle or make beat
                        gameAI.makeBeat(playerSelectX, playerSelectY, currentLocation[0], currentLocation[1]);
                        onConsecutiveBeat = gameAI.isNextBeatPossibleByMe(currentLocation[0], currentLocation[1]);
                    }

                    callInvalidate();
                    // jump on next consecutive beat
                    if (onConsecutiveBeat) {
                        // Cancelled first, so each further beat restarts the full chain countdown.
                        timer.cancel();
                        // Timer on for selected player, which now stands on the landing cell
                        playerSelectX = currentLocation[0];
                        playerSelectY = currentLocation[1];
                        isTimerOn = true;
                        timer.start();

                    } else {
                        // Timer off for selected player
                        isTimerOn = false;
                        // hide killing counter
                        myActivity.hideKillCounter();
                        timer.cancel();

                        if (isSameLocation) {
                            // Ends without handing the turn to the phone.
                            return true;
                        } else {
                            checkForGameCompletionOrApplyGameLogic();
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Method for paint selected player on new canvas
     * 
     * @param canvas
     *            : Canvas for drawing selected player
     * @param x
     *            : x coordinate of player
     * @param y
     *            : y coordinate of player
     */
    public void paintSelectedPlayer(Canvas canvas, int x, int y) {

        int positionOfPlayer = gameAI.positionStatus[x][y];
        int playerX = gameAI.positionX[x][y];
        int playerY = gameAI.positionY[x][y];
        // only select when their is bead on location
        if (positionOfPlayer == MY_PLAYER || positionOfPlayer == OPP_PLAYER) {
            canvas.drawCircle(playerX, playerY, selectedCircleRadius, paintPlayerSelected);
        }
    }

    /**
     * Clears isResume so the next surfaceCreated builds a fresh game.
     */
    public void replay() {
        isResume = false;
        resetGame();
    }

    /**
     * Reset game with new position matrix
     */
    public void resetGame() {
        // initialize position
        gameAI.initStatusArray();

        /* Decide who play first */
        IS_ME_ELECTED = !IS_ME_ELECTED;

        // reset hit counter
        myActivity.resetHitCounter();
        // restart clock
        myActivity.restartClock();

        // reset life
        myActivity.resetLife();

        myActivity.showRushProgressbar();

        // IS_ME_ELECTED is flipped on every reset, so the starting side alternates between rounds.
        if (IS_ME_ELECTED) {
            isMyTurn = true;
            startRush();
            Toast.makeText(context, "Your turn.", Toast.LENGTH_LONG).show();
        } else
            applyPhoneLogic();

        // draw bead/circles on updated canvas
        callInvalidate();

        // load next interstitial view
        myActivity.loadInterstitial();
    }

    /**
     * Show win or lost result with dialog
     */
    public void showResult(String message) {
        // rushCounter is null when the timer is off, and results are only sent or stored in timed
        // play.
        if (isTurnOnPlayTimer) {
            rushCounter.cancel();
            myActivity.sendOrStoreResult(message);
        }
        // stop rush bar clock
        myActivity.stopRushCounterDuration();
        // stop stopwatch clock
        myActivity.stopStopwatchTimer();
        // hide rush bar
        myActivity.hideRushProgressbar();

        Dialog bd = new GameOverSingle(context, message);
        // The dialog cannot be dismissed with back, so it closes only through its own controls.
        bd.setCancelable(false);
        bd.show();

        // Show interstitial.
        myActivity.showInterstitialAds();
    }

    /**
     * Surface's on change state called
     */

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Callback on surface create new game called
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs again each time the surface is recreated, and isResume chooses between a restored
        // board and a new one.
        newGame();
    }

    /**
     * Callback on surface destroy
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
