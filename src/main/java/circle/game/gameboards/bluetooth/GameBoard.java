/*
 * Runs one side of a two-phone Bluetooth bead game on a SurfaceView. Local taps and messages from
 * the opposing phone both update a shared GameAI board and then repaint the surface.
 * surfaceCreated calls newGame, which builds the grid coordinates, the GameAI state and the bead
 * bitmaps. Every repaint locks the holder canvas and calls onDraw to draw the background, board
 * lines and beads. onTouchEvent turns taps into selections, moves and captures, applies them to
 * gameAI and sends each one as a short digit string through GameBluetooth.send. takeAction
 * receives the opponent's strings, mirrors them with flipPosition and replays them. isMyTurn gates
 * input, timer gives a capturing bead a follow-up window, and rushCounter limits the length of
 * each turn.
 */
package circle.game.gameboards.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import circle.game.ai.two.ExtendedGameAI;
import circle.game.ai.two.GameAI;
import circle.game.bead16.GameBluetooth;
import circle.game.dialogs.GameOverBluetooth;
import circle.game.gameboards.Coordinate;
import circle.game.gameboards.DesignMethods;
import circle.game.gameboards.Properties;
import circle.game.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so that the board is built only once the surface exists; every
 * drawing method here paints directly into the holder's canvas.
 */
public class GameBoard extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * These two values mark a bead's owner in gameAI.positionStatus and also name whose turn it
     * is, as in NEXT_PLAYER, electedPlayer and the rush progress bar.
     */
    public static final int OPP_PLAYER = 111;
    public static final int MY_PLAYER = 222;
    /**
     * The two phases of a local tap sequence, kept in playerSelectMoveStatus: first pick one of
     * your beads, then tap a destination.
     */
    public static int PLAYER_SELECT = 1;
    public static int PLAYER_MOVE = 2;
    /**
     * Scratch array shared by every instance; onTouchEvent overwrites it with the grid cell of the
     * latest tap.
     */
    public static final int[] location = new int[2];
    public int beadSize;
    public int screenCenterX, screenCenterY;
    public SurfaceHolder holder;
    public Context context;
    public Sound sound;

    public boolean isSound;
    public boolean isMyTurn;

    /**
     * Side that receives the turn when timer finishes; it is set before timer is started.
     */
    private int NEXT_PLAYER;
    /**
     * Whole seconds left on timer, pushed to the activity's kill counter on every tick.
     */
    private int timeCounter;
    public DesignMethods design;
    public CountDownTimer timer, rushCounter;
    public Bitmap backgroundImage, bmpBead1,
            bmpBead2;
    public GameAI gameAI;
    public Coordinate coordinate;
    private GameOverBluetooth gameOver;
    public Paint paintPlayerSelected;
    public int headerHeight;
    public int bannerHeight;
    public int actualHeight;
    public int screenWidth;
    public int screenHeight;
    public int selectedCircleRadius;
    public int firstSelectedPlayer;
    public  GameBluetooth myActivity;
    public boolean isResume;
    /**
     * Read only once, when rushCounter is built in the constructor, so changing it later has no
     * effect on the running timer.
     */
    public int rushCounterDuration = 30000;
    /**
     * True while the bead that just captured can capture again; in that state the touch guards
     * reject plain moves.
     */
    public boolean isNextBeatable = false;
    /**
     * While true, onDraw rings the bead at playerSelectX/playerSelectY so that the capturing bead
     * stays highlighted through every repaint.
     */
    public boolean isTimerOn;
    /**
     * Grid indices of the currently selected bead; onTouchEvent uses them as the "from" cell of
     * every move or capture check.
     */
    public int playerSelectX, playerSelectY;
    public boolean isHostPhone;

    public int MAX_PLAYER = Properties.MAX_PLAYER;
    public int playerSelectMoveStatus = PLAYER_SELECT;
    /**
     * Side that holds the turn; it is compared with the tapped cell's owner before a move is
     * accepted.
     */
    public int electedPlayer = OPP_PLAYER;
    public boolean isMultiBeat;
    public boolean isMeKilledVibrate;
    public boolean isOpponentKilledVibrate;
    public boolean isPreviouslyBeated;

    public Paint pathPaint;

    public GameBoard(Context context) {
        super(context);

        holder = getHolder();
        holder.addCallback(this);
        this.context = context;
        sound = new Sound(context);

        initPaints();

        setFocusable(true);
        requestFocus();

        // Follow-up capture window that starts after a capture which can be continued; if it
        // expires, the turn passes to NEXT_PLAYER without counting a hit.
        timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {

            @Override
            public void onFinish() {
                isMyTurn = NEXT_PLAYER == MY_PLAYER;
                isTimerOn = false;
                myActivity.hideKillCounter();
                electedPlayer = NEXT_PLAYER;
                switchToPlayerWithoutIncrement(NEXT_PLAYER);
                playerSelectMoveStatus = PLAYER_SELECT;
                isNextBeatable = false;
                callInvalidate();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast binds before the division, so 4500 ms left becomes 4500 / 1000 = 4
                // seconds shown.
                timeCounter = (int) millisUntilFinished / 1000;
                myActivity.updateKillCounter(timeCounter);
                callInvalidate();
            }
        };

        // Per-turn time limit; when it runs out, the side whose turn it is loses a life and any
        // half-made selection is reset.
        rushCounter = new CountDownTimer(rushCounterDuration, 1000) {

            @Override
            public void onFinish() {
                myActivity.decreaseLife(isMyTurn ? MY_PLAYER : OPP_PLAYER);
                playerSelectMoveStatus = PLAYER_SELECT;
                callInvalidate();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };

        // The context must be a GameBluetooth. The timers above use myActivity only when they
        // fire, which happens after this assignment.
        myActivity = (GameBluetooth) context;
        isSound = myActivity.getPreferenceBoolean(Prefs.IS_SOUND);
        isMultiBeat = myActivity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
        isMeKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
        isOpponentKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);

        // A transparent surface format drawn above the window lets any pixels the bitmaps leave
        // empty show the layout beneath.
        setBackgroundColor(Color.TRANSPARENT);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * Mirrors a coordinate string into this phone's view, because the opponent sees the board
     * rotated. Digits at even positions are x (0 to 8) and become 8-x; digits at odd positions are
     * y (0 to 4) and become 4-y. Dashes are dropped and do not advance the parity. Example: "0123"
     * becomes 8,3,6,1, so "8361"; "1-2" becomes "72".
     */
    private String flipPosition(String msg) {
        String flipMSG = "";

        try {
            int count = 0;
            for (int i = 0; i < msg.length(); i++) {
                if (msg.charAt(i) != '-') {
                    if (count % 2 == 0)
                        flipMSG += ((8 - Integer.parseInt(msg.charAt(i) + "")) + "");
                    else
                        flipMSG += (4 - Integer.parseInt(msg.charAt(i) + "")) + "";
                    count++;
                }
            }
        } catch (Exception e) {
            // Any character that is neither a digit nor a dash throws. The prompt is shown, and
            // the digits converted so far are still returned.
            showVersionIncompatibleDialog();
        }
        return flipMSG;
    }

    /**
     * Both buttons tell the opponent "opponentincompatible" before closing the activity, so the
     * other phone can report why the game ended.
     */
    private void showVersionIncompatibleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Incompatible Version.");
        builder.setMessage("You are using an older version of this app. You need to update this app from Google Play.");

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                myActivity.send("opponentincompatible");
                dialog.dismiss();
                myActivity.rate();
                ((Activity) context).finish();
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                myActivity.send("opponentincompatible");
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        builder.show();
    }

    /**
     * Counts a hit and restarts the per-turn limit for the given side; cancelling first makes
     * start() begin a fresh full period.
     */
    private void switchToPlayer(int player) {
       myActivity.incrementHitCounter();
       rushCounter.cancel();
       rushCounter.start();
       myActivity.startRushProgressbar(player);
    }

    /**
     * Same restart of the turn limit as switchToPlayer, without incrementing the hit counter. It
     * is used for timeout handovers and for the handover after a completed turn.
     */
    private void switchToPlayerWithoutIncrement(int player) {
        rushCounter.cancel();
        rushCounter.start();
        myActivity.startRushProgressbar(player);
    }

    /**
     * An empty title or message is skipped and does not become an empty header; both buttons end
     * the activity.
     */
    private void updateApp(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title.length() > 0) {
            builder.setTitle(title);
        }
        if (message.length() > 0) {
            builder.setMessage(message);
        }

        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                myActivity.rate();
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });

        builder.show();
    }

    /**
     * Repaints synchronously through the holder instead of View.invalidate. When lockCanvas
     * returns null because the surface is not ready, the frame is silently skipped.
     */
    public void callInvalidate() {
        Canvas c = holder.lockCanvas(null);
        if (c == null)
            return;
        onDraw(c);
        holder.unlockCanvasAndPost(c);
    }

    /**
     * A zero count at index 1 is reported as a win and a zero at index 0 as a loss; index 1 is
     * checked first, so it decides if both are zero.
     */
    public void checkForGameCompletion() {
        final int[] remainBeads = gameAI.getRemainBeadStatus();
        if (remainBeads[1] == 0) {
            showResult("win");
        } else if (remainBeads[0] == 0) {
            showResult("lose");
        }
    }

    /**
     * beadSize is half the bitmap height, so subtracting it from the centre places the bitmap's
     * top-left corner.
     */
    public void drawBead(Canvas canvas, Bitmap bmpBead, int centerX, int centerY) {
        canvas.drawBitmap(bmpBead, centerX - beadSize, centerY - beadSize, null);
    }

    /**
     * Walks the full 9 x 5 grid and draws a bitmap only on cells owned by a side; empty cells are
     * left to the board drawing.
     */
    public void drawCircles(Canvas canvas) {
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 5; y++) {
                if (gameAI.positionStatus[x][y] == OPP_PLAYER)
                    drawBead(canvas, bmpBead2, gameAI.positionX[x][y], gameAI.positionY[x][y]);
                else if (gameAI.positionStatus[x][y] == MY_PLAYER)
                    drawBead(canvas, bmpBead1, gameAI.positionX[x][y], gameAI.positionY[x][y]);
            }
        }
    }

    /**
     * Repaints the board, then draws one line per hop. Each hop string decodes to [fromX, fromY,
     * toX, toY] grid indices. The lines stay visible only until the next repaint.
     */
    public void drawPath(List<String> playerMoves) {
        final Canvas c = holder.lockCanvas(null);
        if (c == null)
            return;
        onDraw(c);

        Iterator<String> itr = playerMoves.iterator();
        while (itr.hasNext()) {
            String path = itr.next();
            int[] pathXY = gameAI.stringToArrayInt(path);
            c.drawLine(gameAI.positionX[pathXY[0]][pathXY[1]],
                    gameAI.positionY[pathXY[0]][pathXY[1]],
                    gameAI.positionX[pathXY[2]][pathXY[3]],
                    gameAI.positionY[pathXY[2]][pathXY[3]],
                    pathPaint);
        }

        holder.unlockCanvasAndPost(c);
    }

    /**
     * Repaints the board and rings the bead at the given grid cell; it is used for local
     * selections.
     */
    public void drawSelectedPlayer(int x, int y) {
        int pX = gameAI.positionX[x][y];
        int pY = gameAI.positionY[x][y];

        final Canvas canvas = holder.lockCanvas(null);
        if (canvas == null)
            return;
        onDraw(canvas);
        canvas.drawCircle(pX, pY, selectedCircleRadius, paintPlayerSelected);
        holder.unlockCanvasAndPost(canvas);
    }

    /**
     * Same as the index version, but takes a two-digit cell string, such as a flipped opponent
     * selection "72".
     */
    public void drawSelectedPlayer(String cp) {
        int[] point = gameAI.stringToArrayInt(cp);
        int pX = gameAI.positionX[point[0]][point[1]];
        int pY = gameAI.positionY[point[0]][point[1]];

        final Canvas canvas = holder.lockCanvas(null);
        if (canvas == null)
            return;
        onDraw(canvas);
        canvas.drawCircle(pX, pY, selectedCircleRadius, paintPlayerSelected);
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
     * The order matters. Coordinates must exist before gameAI copies its pixel positions, and
     * design and the bitmaps must exist before callInvalidate, because onDraw uses all of them.
     */
    public void newGame() {
        coordinate = new Coordinate(getContext());
        coordinate.prepare(screenWidth, screenHeight);

        gameAI = new GameAI(getContext());
        gameAI.positionX = coordinate.getPositionX();
        gameAI.positionY = coordinate.getPositionY();
        gameAI.initStatusArray();

        design = new DesignMethods(getContext());
        backgroundImage = Theme.getBackgroundImage(context, getWidth(), actualHeight, headerHeight, bannerHeight);

        // The host's own beads use icon 1 and the guest's own beads use icon 2, so each physical
        // side shows the same icon on both phones.
        if(myActivity.isHostPhone) {
            bmpBead1 = Theme.getBeadIcon(context, 1);
            bmpBead2 = Theme.getBeadIcon(context, 2);
        } else {
            bmpBead1 = Theme.getBeadIcon(context, 2);
            bmpBead2 = Theme.getBeadIcon(context, 1);
        }

        beadSize = bmpBead1.getHeight() / 2;
        // The selection ring is 6 pixels wider than the bead's half height, so it circles the
        // bitmap's outer edge.
        selectedCircleRadius = beadSize + 6;
        // isOnGame already true means the surface was recreated during a game, so the saved
        // positions replace the fresh layout.
        if(myActivity.isOnGame) {
            gameAI.restorePositionStatusFromPreference(Prefs.RESUME_DATA_FOR_BLUETOOTH_PLAYER);
        }
        myActivity.isOnGame = true;
        // Remembers who started, so that resetGame can hand the first turn to the other side next
        // game.
        firstSelectedPlayer = electedPlayer;
        callInvalidate();
        myActivity.loadInterstitial();
    }

    /**
     * Draws from back to front: background, the capture ring, then board lines and beads on top.
     * Each score is MAX_PLAYER minus the beads left on one side, so with 12 left a score is
     * MAX_PLAYER - 12.
     */
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(backgroundImage, 0, 0, null);
        if (isTimerOn)
            paintSelectedPlayer(canvas, playerSelectX, playerSelectY);

        myActivity.setScores((MAX_PLAYER - gameAI.getRemainBeadStatus()[1]), (MAX_PLAYER - gameAI.getRemainBeadStatus()[0]));

        design.drawPlayGround(canvas, gameAI.positionX, gameAI.positionY);
        drawCircles(canvas);

    }

    /**
     * Acts only on ACTION_UP and always returns true, so this view consumes every touch, including
     * those made during the opponent's turn.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!isMyTurn) {
                return true;
            }

            // get latest (x, y)
            int x = (int) event.getX();
            int y = (int) event.getY();
            int[] touchedLocation = gameAI.getTouchedArrayLocation(x, y);
            location[0] = touchedLocation[0];
            location[1] = touchedLocation[1];
            int whichPlayer = gameAI.whichPlayer(location[0], location[1]);
            boolean isTheSameLocation = gameAI.isSameLocation(playerSelectX, playerSelectY, location[0], location[1]);
            boolean isSelectable = gameAI.isSelectable(location[0], location[1]);
            // Chain-capture search from the current selection to the tapped cell, keyed by the
            // four digits xy + xy; a result with more than one hop counts as a multi-capture.
            final List<String> moreBeat = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(), "" + playerSelectX + playerSelectY + "" + location[0] + "" + location[1]);

            // First tap: select one of your own selectable beads and mirror the two-digit
            // selection to the opponent.
            if (playerSelectMoveStatus == PLAYER_SELECT && whichPlayer == MY_PLAYER && isSelectable && isMyTurn) {
                sound.play(Sound.SOUND_SELECT, isSound);
                playerSelectMoveStatus = PLAYER_MOVE;
                playerSelectX = location[0];
                playerSelectY = location[1];
                drawSelectedPlayer(playerSelectX, playerSelectY);
                myActivity.send("" + playerSelectX + playerSelectY);
                Log.e("logic", "1");
            } else if (moreBeat.size() > 1 && isMultiBeat) {
                isMyTurn = false;
                playerSelectMoveStatus = PLAYER_SELECT;
                drawPath(moreBeat);
                gameAI.beatPath(moreBeat);

                sound.play(Sound.SOUND_BEAT, isSound);
                if (isOpponentKilledVibrate) {
                    myActivity.vibrate();
                }

                String msg = "morebeat";

                Iterator<String> itr = moreBeat.iterator();
                while (itr.hasNext()) {
                    String path = itr.next();
                    msg += "_" + path;
                }

                myActivity.send(msg);

                // If either side has run out of beads, the game ends here; otherwise the turn goes
                // to the opponent and any pending follow-up window is cleared.
                final int[] remainBeads = gameAI.getRemainBeadStatus();
                if (remainBeads[1] == 0 || remainBeads[0] == 0) {
                    checkForGameCompletion();
                } else {
                    /*------ take action for opponent's move ---------*/
                    switchToPlayer(OPP_PLAYER);
                    timer.cancel();
                    isTimerOn = false;
                    myActivity.hideKillCounter();
                    isNextBeatable = false;
                }
                callInvalidate();
            } else if (!gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1]) &&
                    !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1]) &&
                    isTheSameLocation) {
                // tapping the selected bead again deselects it
                playerSelectMoveStatus = PLAYER_SELECT;
                callInvalidate();
            } else {
                // touching another bead of the same side switches the selection
                if (((gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isHumanPlayer(location[0], location[1])) ||
                        (gameAI.isAndroidPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(location[0], location[1]))) &&
                        whichPlayer == MY_PLAYER && isMyTurn) {
                    if (isSelectable) {
                        playerSelectMoveStatus = PLAYER_MOVE;
                        playerSelectX = location[0];
                        playerSelectY = location[1];
                        callInvalidate();

                        drawSelectedPlayer(playerSelectX, playerSelectY);
                        myActivity.send("" + playerSelectX + playerSelectY);
                    }
                    return true;
                }

                // Only a legal step or capture from the selected cell gets past this point; any
                // other tap is ignored.
                if (gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1]) ||
                        gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])) {
                    if (!((electedPlayer == MY_PLAYER && whichPlayer == MY_PLAYER) ||
                            electedPlayer == OPP_PLAYER && whichPlayer == OPP_PLAYER)) {
                        if (!(gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(location[0], location[1])) &&
                                !(gameAI.isAndroidPlayer(playerSelectX, playerSelectY) && gameAI.isHumanPlayer(location[0], location[1])) &&
                                !(playerSelectMoveStatus == PLAYER_MOVE && gameAI.isPlayerNotExist(location[0], location[1]) && !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1]) && isNextBeatable)
                                ) {
                            if (playerSelectMoveStatus == PLAYER_MOVE) {
                                playerSelectMoveStatus = PLAYER_SELECT;

                                // A plain step is allowed only when no follow-up capture is
                                // pending; it sends the four-digit from/to string.
                                if (gameAI.isMovable(playerSelectX, playerSelectY, location[0], location[1]) && !isNextBeatable) {
                                    isMyTurn = false;
                                    /*------ take action for user's move ---------*/
                                    sound.play(Sound.SOUND_DROP, isSound);
                                    gameAI.movePlayer(playerSelectX, playerSelectY, location[0], location[1]);
                                    myActivity.send("" + playerSelectX + playerSelectY + location[0] + location[1]);

                                    /*------ take action for opponent's move ---------*/
                                    switchToPlayer(OPP_PLAYER);
                                }

                                if (gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])) {
                                    String beatPath = gameAI.makeBeat(playerSelectX, playerSelectY, location[0], location[1]);
                                    sound.play(Sound.SOUND_BEAT, isSound);
                                    if (isOpponentKilledVibrate) {
                                        myActivity.vibrate();
                                    }
                                    myActivity.send(beatPath);
                                    // After a capture, checks whether the landing bead can capture
                                    // again; this decides between handing over the turn and
                                    // opening the follow-up window.
                                    isNextBeatable = gameAI.isBeatableFromLocation(location[0], location[1]);

                                    if (!isNextBeatable) {
                                        isMyTurn = false;
                                        /*------ take action for opponent's move ---------*/
                                        switchToPlayer(OPP_PLAYER);
                                    }
                                }
                                // With nothing left to capture, the turn passes to the opponent.
                                // This branch also runs after a plain step, so the rush limit is
                                // restarted once more here.
                                if (!isNextBeatable) {
                                    isMyTurn = false;
                                    // OPP_PLAYER gets the turn when the kill timer expires.
                                    NEXT_PLAYER = OPP_PLAYER;
                                    myActivity.hideKillCounter();
                                    isTimerOn = false;
                                    timer.cancel();
                                    switchToPlayerWithoutIncrement(NEXT_PLAYER);
                                } else {
                                    // The player keeps the turn during the window; if it expires
                                    // without another capture, timer's onFinish gives the turn to
                                    // OPP_PLAYER.
                                    NEXT_PLAYER = OPP_PLAYER;
                                    timer.cancel();
                                    isTimerOn = true;
                                    timer.start();
                                }

                                callInvalidate();
                                checkForGameCompletion();

                            }
                        }
                    }
                }
            }

        }
        return true;
    }

    /**
     * Draws the ring only when the cell holds a bead; an empty cell at the stored indices draws
     * nothing.
     */
    public void paintSelectedPlayer(Canvas canvas, int x, int y) {
        int player = gameAI.positionStatus[x][y];
        int pX = gameAI.positionX[x][y];
        int pY = gameAI.positionY[x][y];

        if (player == MY_PLAYER || player == OPP_PLAYER) {
            canvas.drawCircle(pX, pY, selectedCircleRadius, this.paintPlayerSelected);
        }
    }

    /**
     * Sends "newgame" first, so the other phone runs its own resetGame through takeAction while
     * this one resets locally.
     */
    public void replay() {
        isResume = false;
        myActivity.send("newgame");
        resetGame();
    }

    /**
     * Alternates the starter: if MY_PLAYER started the last game, OPP_PLAYER starts this one, and
     * isMyTurn follows from that.
     */
    public void resetGame() {
        gameAI.initStatusArray();
        firstSelectedPlayer = firstSelectedPlayer == MY_PLAYER ? OPP_PLAYER : MY_PLAYER;
        electedPlayer = firstSelectedPlayer;

        myActivity.resetHitCounter();
        myActivity.restartClock();
        myActivity.resetLife();
        isMyTurn = electedPlayer == MY_PLAYER;
        myActivity.startRushProgressbar(electedPlayer);
        rushCounter.start();
        callInvalidate();
        myActivity.loadInterstitial();
    }

    /**
     * Stops both game clocks before showing the non-cancellable result dialog, so no timeout can
     * fire behind it.
     */
    public void showResult(String winLose) {
        rushCounter.cancel();
        myActivity.stopRushCounterProgressbar();
        myActivity.stopStopwatchTimer();
        gameOver = new GameOverBluetooth(context, winLose);
        gameOver.setCancelable(false);
        gameOver.show();
        myActivity.showInterstitialAds();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * Runs each time the surface is created; the isOnGame check inside newGame decides whether
     * saved positions are restored.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        newGame();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Words made only of letters are control messages; everything else is a coordinate string from
     * the opponent, read in the opponent's orientation.
     */
    public void takeAction(String msg) {
        if (msg.matches("[a-zA-Z]+")) {
            if (msg.equals("newgame")) {
                myActivity.isGameOver = false;
                myActivity.blinkPlayerRemove();
                resetGame();
                gameOver.dismiss();
            } else if (msg.equals("exit")) {
                rushCounter.cancel();
                myActivity.stopRushCounterProgressbar();
                myActivity.stopStopwatchTimer();
                ((Activity) context).finish();
            } else if (msg.equals("pause")) {
                myActivity.pauseGame(isMyTurn);
            } else if (msg.equals("resume")) {
                myActivity.resumeGame();
            } else if (msg.equals("opponentincompatible")) {
                Toast.makeText(context, "Your opponent player is using an older version of this app. \nLeaving bluetooth game.", Toast.LENGTH_LONG).show();
            } else {
                // Any other alphabetic word is unknown to this phone and is answered with an
                // update prompt.
                updateApp("Incompatible version", "Some features are missing. \nPlease update the app");
            }
        } else {
            // An opponent's multi-capture: each hop is mirrored and the chain is applied, and then
            // the turn comes back here.
            if (msg.contains("morebeat")) {
                isMyTurn = true;
                msg = msg.replace("morebeat_", "");
                String[] temp = msg.split("_");
                List<String> moreBeat = new ArrayList<String>();
                for (String element : temp) {
                    moreBeat.add(flipPosition(element));
                }
                switchToPlayer(MY_PLAYER);
                drawPath(moreBeat);
                gameAI.makeBeatPath(moreBeat);
                sound.play(Sound.SOUND_LOST, isSound);
                if (isMeKilledVibrate) {
                    myActivity.vibrate();
                }
                callInvalidate();
                checkForGameCompletion();
                return;
            }

            // After mirroring and dash removal, the length decides the action: 2 digits is a
            // selection, 4 is a step, 6 is a capture.
            msg = flipPosition(msg);
            if (msg.length() == 2) {
                drawSelectedPlayer(msg);
            } else if (msg.length() == 4) {
                isMyTurn = true;
                switchToPlayer(MY_PLAYER);
                sound.play(Sound.SOUND_DROP, isSound);
                gameAI.movePlayer(msg);
                callInvalidate();
            } else if (msg.length() == 6) {
                sound.play(Sound.SOUND_LOST, isSound);
                if (isMeKilledVibrate) {
                    myActivity.vibrate();
                }
                gameAI.makeBeat(msg);
                Log.e("next beat", msg + " " + msg.substring(2, 4));
                // The second coordinate pair of the flipped capture string is checked for another
                // capture by the opponent; if none is possible, the turn returns here at once.
                if (!gameAI.isBeatableFromLocation(msg.substring(2, 4))) {
                    isMyTurn = true;
                    NEXT_PLAYER = MY_PLAYER;
                    myActivity.hideKillCounter();
                    isTimerOn = false;
                    timer.cancel();
                    switchToPlayer(MY_PLAYER);
                } else {
                    NEXT_PLAYER = MY_PLAYER;
                    timer.cancel();
                    isTimerOn = true;
                    timer.start();
                    Log.e("next beat", "next beat");
                }
                callInvalidate();
                checkForGameCompletion();
            }
        }
    }
}
