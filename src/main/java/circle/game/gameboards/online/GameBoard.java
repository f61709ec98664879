/*
 * Runs the on-screen board for an online two-device match of a bead game on a 9×5 grid of
 * positions: it draws the board, turns local taps into moves, and applies moves received from the
 * opponent. Drawing is done by locking the holder's canvas and calling onDraw directly, so every
 * state change is followed by callInvalidate or one of the draw helpers. Local moves go out
 * through myActivity.send as digit strings or as "morebeat_" paths. Incoming strings arrive at
 * takeAction, where they are mirrored by flipPosition before use. Three CountDownTimers share the
 * turn flags: timer (my chained beat), opponentBeatCounter (opponent's chained beat) and
 * rushCounter (per-turn time limit).
 */
package circle.game.gameboards.online;

import android.annotation.SuppressLint;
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
import circle.game.bead16.GameOnline;
import circle.game.bead16.R;
import circle.game.gameboards.DesignMethods;
import circle.game.gameboards.Properties;
import circle.game.ui.EmoButton;
import circle.game.ui.Theme;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.util.ArrayList;
import java.util.List;

public class GameBoard extends SurfaceView implements SurfaceHolder.Callback {
	public int beadSize, screenWidth, screenHeight, headerHeight, playerSelectX, playerSelectY,
	selectedCircleRadius, screenCenterX, bannerHeight, actualHeight;
	/**
	 * Seconds left on the running beat countdown, pushed to the activity on each tick.
	 */
	private int timeCounter;
	private int MAX_PLAYER = Properties.MAX_PLAYER;
	private EmoButton emoButton, chatButton;
	/**
	 * Values stored in gameAI.positionStatus to mark which side owns a position; other values are
	 * drawn as empty.
	 */
	public static final int OPP_PLAYER = 111, // opponent player
	MY_PLAYER = 222;// this device's player
	private Bitmap backgroundImage, bmpBead1, bmpBead2, bmpEmoticon, bmpChatIcon;
	private int emoPositionX, chatPositionX, iconPositionY;
	public DesignMethods design;
	public Coordinate coordinate;
	public boolean isHostPhone, isMultiBeat, isSound, isMeKilledVibrate,
	isOpponentKilledVibrate,isTurnOffChat, isResume;
	public Paint paintPlayerSelected, pathPaint;
	private boolean isOpponentBeating;
	public Context context;
	public Sound sound;
	public boolean isMyTurn = true;
	public GameAI gameAI;
	public CountDownTimer timer, opponentBeatCounter, rushCounter ;
	private boolean isTimerOn;
	private int rushCounterDuration;
	/**
	 * True while the bead that just beat can beat again, so the turn stays with this device and a
	 * plain move is refused.
	 */
	private boolean isNextBeatable = false;
	private GameOnline myActivity;
	public SurfaceHolder holder;
	/**
	 * Static, so it is shared by every GameBoard instance; timer.onFinish overwrites it and
	 * onTouchEvent ignores a move when the touched bead's owner equals it.
	 */
	public static int electedPlayer = OPP_PLAYER;// 111 Opponent
	/**
	 * Tap state machine: PLAYER_SELECT waits for a bead to be chosen, PLAYER_MOVE waits for its
	 * destination.
	 */
	public static int PLAYER_SELECT = 1, PLAYER_MOVE = 2;
	public int playerSelectMoveStatus = PLAYER_SELECT;
	/**
	 * Static and shared with timer.onFinish, which reads the last tapped position when the beat
	 * window expires.
	 */
	public static final int[] location = new int[2]; // stores the last touched board location

	@SuppressLint("NewApi")
	public GameBoard(Context context, int rushCounterDuration) {
		/**
		 * Surface View Stuffs
		 */
		super(context);
		// Initialize Surface Holder
		holder = getHolder();
		// surfaceCreated on this callback is what calls newGame, so the board is only built once
		// the surface exists.
		holder.addCallback(this);
		this.context = context;
		this.rushCounterDuration = rushCounterDuration;
		/**
		 * Initializes game beans.
		 */
		sound = new Sound(context);
		initPaints();
		/**
		 * Initializes timers
		 */
		setFocusable(true);
		requestFocus();

		// Timer for each beat
		timer = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {
			public void onTick(long millisUntilFinished) {
				timeCounter = (int) millisUntilFinished / 1000;
				myActivity.updateKillCounter(timeCounter);
				callInvalidate();
			}

			// When my chained-beat window expires, the turn is handed over without counting a hit,
			// and the selection and pending-beat flag are cleared.
			public void onFinish() {
				electedPlayer = (gameAI.whichPlayer(location[0],
						location[1]) == MY_PLAYER) ? OPP_PLAYER
								: MY_PLAYER;
								isMyTurn = false;
								isTimerOn = false;
								switchToPlayerWithoutIncrement(electedPlayer);

								/*
								 * Turn off timer view field
								 */
								myActivity.hideKillCounter();
								playerSelectMoveStatus = PLAYER_SELECT;
								isNextBeatable = false;
								callInvalidate();

			}
		};
		// Timer for each opponent beat
		opponentBeatCounter = new CountDownTimer(Properties.NEXT_BEAT_TIMEOUT, 1000) {
			// Millisecond cast happens before the division, so 4999 ms shows as 4 seconds.
			public void onTick(long millisUntilFinished) {
				timeCounter = (int) millisUntilFinished / 1000;
				myActivity.updateKillCounter(timeCounter);
				callInvalidate();
			}

			public void onFinish() {
				// Opponent's chained-beat window ran out, so the turn returns to this device.
				isMyTurn = true;
				switchToPlayerWithoutIncrement(MY_PLAYER);
				isOpponentBeating = false;
				isTimerOn = false;
				myActivity.hideKillCounter();
				callInvalidate();

			}
		};
		// rush counter
		rushCounter = new CountDownTimer(rushCounterDuration, 1000) {
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (isMyTurn)
					myActivity.decreaseLife(MY_PLAYER);
				else
					myActivity.startMediatorCounter();
			}

		};
		// Must run before the preference reads below, and the timers' callbacks rely on it being
		// set before they first fire.
		myActivity = (GameOnline) context;
		/*
		 * Load all settings
		 */
		isSound = myActivity
				.getPreferenceBoolean(Prefs.IS_SOUND);

		isMultiBeat = myActivity
				.getPreferenceBoolean(Prefs.IS_MULTI_BEAT);

		isMeKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
		isOpponentKilledVibrate = myActivity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);	
		isTurnOffChat = myActivity.getPreferenceBooleanFalse(Prefs.IS_TURN_OFF_CHAT_MESSAGE);	
		this.setBackgroundColor(Color.TRANSPARENT);

		// Puts the surface above the window and makes its pixel format transparent, so areas the
		// background bitmap leaves undrawn show through.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);

	}
	/**
	 * Mirrors a coordinate string from the opponent's view: '-' is skipped, and digits alternate
	 * between row (0–8, mapped to 8−r) and column (0–4, mapped to 4−c). For example, "2031"
	 * becomes "6453". Any non-digit or out-of-range digit returns "" and opens the
	 * incompatible-version dialog; an empty input returns "" with no dialog.
	 */
	private String flipPosition(String position) {
		String output = "";
		try {
			int count = 0;
			for (int i = 0; i < position.length(); i++) {
				if (position.charAt(i) == '-')
					continue;
				int value = Integer.parseInt("" + position.charAt(i));
				// count only advances on digits, so separators do not disturb the row/column
				// alternation.
				int max = (count % 2 == 0) ? 8 : 4;
				if (value < 0 || value > max)
					throw new NumberFormatException(position);
				output += "" + (max - value);
				count++;
			}
		} catch (Exception e) {
			output = "";
			showVersionIncompatibleDialog();
		}
		return output;
	}
	/**
	 * Centres the emoticon between board positions [6][3] and [6][4], and the chat icon between
	 * [6][0] and [6][1]. Both are placed vertically midway between position [6][2] and the screen
	 * bottom. Needs gameAI positions and both icon bitmaps, so newGame calls it after loading
	 * them.
	 */
	private void getIconPosition() {
		emoPositionX = (gameAI.positionX[6][3] + gameAI.positionX[6][4]) / 2
				- bmpEmoticon.getWidth() / 2;

		chatPositionX = (gameAI.positionX[6][0] + gameAI.positionX[6][1]) / 2
				- bmpChatIcon.getWidth() / 2;

		iconPositionY = (screenHeight + gameAI.positionY[6][2]) / 2
				- bmpEmoticon.getHeight() / 2;

	}

	private void log(String message) {
		Log.e("log", message);
	}

	private void showVersionIncompatibleDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle("Incompatible Version.");

		// set dialog message
		alertDialogBuilder
		.setMessage("You are using an older version of this app. You need to update this app from Google Play.")
		.setPositiveButton("Update",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// Tells the opponent before leaving, so their takeAction shows the
				// outdated-version toast.
				myActivity.send("opponentincompatible");
				dialog.dismiss();
				myActivity.rate();
				((Activity) context).finish();
			}
		})
		.setNegativeButton("Later",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				myActivity.send("opponentincompatible");
				dialog.dismiss();
				((Activity) context).finish();
			}
		});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	/*
	 * This runs when any player hits or the game starts. So I increment the hit
	 * counter from here. I also stop the previous timer and start a new timer.
	 */

	private void switchToPlayer(int player) {
		// Counts a hit, then restarts the rush countdown from its full duration; cancel first,
		// because start alone would not stop the previous countdown.
		myActivity.incrementHitCounter();
		rushCounter.cancel();
		rushCounter.start();
		myActivity.startRushProgressbar(player);
	}

	/*
	 * This runs when the other player is beating. so no increment of hit
	 * counter.
	 */
	private void switchToPlayerWithoutIncrement(int player) {
		// Same as switchToPlayer but leaves the hit counter untouched.
		rushCounter.cancel();
		rushCounter.start();
		myActivity.startRushProgressbar(player);
	}

	private void updateApp(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		// Empty title or message is simply omitted from the dialog.
		if (title.length() > 0)
			alertDialogBuilder.setTitle(title);

		if (message.length() > 0)
			alertDialogBuilder.setMessage(message);

		alertDialogBuilder.setPositiveButton("Update",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// if this button is clicked, close
				// current activity
				myActivity.rate();

				dialog.dismiss();
				((Activity) context).finish();
			}
		});

		alertDialogBuilder.setNegativeButton("Later",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				((Activity)context).finish();
			}
		});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	@SuppressLint("WrongCall")
	public void callInvalidate() {
		// lockCanvas returns null while the surface is not available, in which case nothing is
		// drawn.
		Canvas canvas = holder.lockCanvas(null);
		if (canvas == null)
			return;
		onDraw(canvas);
		holder.unlockCanvasAndPost(canvas);
	}
	/*
	 * Checks if one player has won. The game is completed. If one player has no
	 * beads remaining on board, the other wins.
	 */

	public boolean checkForGameCompletion() {
		// Index 1 is checked first, so if both counts were zero the result is "win". Returns true
		// and stops the rush counter and stopwatch only when the game has ended.
		int[] remainBeads = gameAI.getRemainBeadStatus();
		/*
		 * remainBeads[0] = My remaining beads;
		 * remainBeads[1] = Opp remaining beads
		 */
		if (remainBeads[1] == 0) {
			myActivity.switchToGameOverScreen("win");
			/*
			 * MY_PLAYER wins.
			 */

		}
		else if (remainBeads[0] == 0) {
			myActivity.switchToGameOverScreen("lose");
			/*
			 * Opp. player wins.
			 */
		}
		else
			/*
			 * Game is running.
			 */
			return false;
		rushCounter.cancel();
		myActivity.stopStopwatchTimer();
		return true;
	}
	/**
	 * Draws single circle on board
	 */
	public void drawBead(Canvas canvas, Bitmap bmp, int locX, int locY) {
		// beadSize is half the bitmap height, so subtracting it centres the bitmap on the
		// position.
		canvas.drawBitmap(bmp, locX - beadSize, locY - beadSize, null);
	}
	/**
	 * Draws all circles on board.
	 */
	public void drawCircles(Canvas canvas) {
		// Scans the whole 9×5 grid; bmpBead1 is always this device's own bead.
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 5; j++) {
				if (gameAI.positionStatus[i][j] == OPP_PLAYER) {
					drawBead(canvas, bmpBead2, gameAI.positionX[i][j],
							gameAI.positionY[i][j]);
				} else if (gameAI.positionStatus[i][j] == MY_PLAYER) {
					drawBead(canvas, bmpBead1, gameAI.positionX[i][j],
							gameAI.positionY[i][j]);
				}
			}
		}
	}
	@SuppressLint("WrongCall")
	public void drawPath(List<String> pathList) {
		// Draws the board first, then overlays one line per path segment, where each segment's
		// four digits are from-row, from-col, to-row and to-col. The lines last only until the
		// next redraw.
		Canvas canvas = holder.lockCanvas(null);
		if (canvas == null)
			return;
		onDraw(canvas);
		Paint pathPaint = DesignMethods.getPathPaint();
		for (String path : pathList) {
			int[] point = gameAI.stringToArrayInt(path);
			canvas.drawLine(gameAI.positionX[point[0]][point[1]],
					gameAI.positionY[point[0]][point[1]],
					gameAI.positionX[point[2]][point[3]],
					gameAI.positionY[point[2]][point[3]], pathPaint);
		}
		holder.unlockCanvasAndPost(canvas);
	}
	/**
	 * Repaints the board with a ring around position (i, j), regardless of whether it is occupied.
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
	public void drawSelectedPlayer(String from) {
		// Takes a two-digit "rowcol" string, such as an opponent's selection.
		int[] point = gameAI.stringToArrayInt(from);
		int x = gameAI.positionX[point[0]][point[1]], y = gameAI.positionY[point[0]][point[1]];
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

	public void newGame() {

		// Layout depends on screenWidth and screenHeight already being set on this view before the
		// surface is created.
		coordinate = new Coordinate(getContext());
		coordinate.prepare(screenWidth, screenHeight);

		gameAI = new GameAI(getContext());
		gameAI.positionX = coordinate.getPositionX();
		gameAI.positionY = coordinate.getPositionY();
		// On resume, the bead layout comes from saved preferences instead of the starting
		// arrangement.
		if(isResume) {
			restoreBeads();
		} else {
			gameAI.initStatusArray();
		}


		initPaints();

		design = new DesignMethods(getContext());
		/*
		 * Load Background Image
		 */

		backgroundImage = Theme.getBackgroundImage(context, getWidth(), actualHeight, headerHeight, bannerHeight);

		/**
		 * Loads Two Beads
		 */
		if (isHostPhone) {
			// Host and guest swap icon indices, so each device shows its own beads as bmpBead1
			// while both devices agree on which colour belongs to which side.
			bmpBead1 = Theme.getBeadIcon(context, 1);
			bmpBead2 = Theme.getBeadIcon(context, 2);
		} else {
			bmpBead1 = Theme.getBeadIcon(context, 2);
			bmpBead2 = Theme.getBeadIcon(context, 1);
		}

		beadSize = bmpBead1.getHeight() / 2;
		// Selection ring is 6 px wider than the bead's radius.
		selectedCircleRadius = beadSize + 6;

		bmpEmoticon = DesignMethods.getIcon(R.drawable.emo);
		bmpChatIcon = DesignMethods.getIcon(R.drawable.ic_chat);
		// Icon positions must be computed before the buttons are given their positions below.
		getIconPosition();

		emoButton = new EmoButton(bmpEmoticon.getWidth(), bmpEmoticon);
		chatButton = new EmoButton(bmpChatIcon.getWidth(), bmpChatIcon);

		emoButton.setPosition(emoPositionX, iconPositionY);
		chatButton.setPosition(chatPositionX, iconPositionY);
		callInvalidate();
		myActivity.loadInterstitial();
	}

	protected void onDraw(Canvas canvas) {


		// Layering order is background, buttons, selection ring, board lines, then beads.
		canvas.drawBitmap(backgroundImage, 0, 0, null);
		emoButton.draw(canvas);
		if(!isTurnOffChat) chatButton.draw(canvas);
		/*
		 * Check if a circle has been selected. paint the circle.
		 */
		if (isTimerOn) {
			// The ring is only drawn when the stored selection is still occupied; see
			// paintSelectedPlayer.
			paintSelectedPlayer(canvas, playerSelectX, playerSelectY);
		}

		// Each side's score is the number of beads the other side has lost. For example, if
		// MAX_PLAYER is 16 and the opponent has 10 beads left, the first argument is 6.
		myActivity.setScores(MAX_PLAYER-gameAI.getRemainBeadStatus()[1], MAX_PLAYER-gameAI.getRemainBeadStatus()[0]);
		/*DRAW GAME BOARD AND CIRCLES*/
		design.drawPlayGround(canvas,gameAI.positionX, gameAI.positionY);
		drawCircles(canvas);
	}
	/**
	 * Acts only on finger release, and tries the branches in order: emoticon button, chat button,
	 * then board play while the opponent is not mid-beat. Always returns true, so Android keeps
	 * delivering the gesture's later events, including ACTION_UP.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// The last tap is stored in the static location array, where timer.onFinish can read
			// it.
			int[] pos = gameAI.getTouchedArrayLocation(x, y);
			location[0] = pos[0];
			location[1] = pos[1];
			int whichPlayer = gameAI.whichPlayer(location[0], location[1]);
			boolean isSameLocation = gameAI.isSameLocation(playerSelectX, playerSelectY, location[0], location[1]);
			boolean isSelectable = gameAI.isSelectable(location[0], location[1]);
			// Path key is the four digits of the current selection followed by the tapped
			// position.
			List<String> maxPathToBeat = ExtendedGameAI.getMaxPathToBeat(gameAI.getPositionStatus(), "" + playerSelectX
					+ playerSelectY + location[0] + location[1]);
			if(emoButton.btn_rect.contains(x, y)) {
				myActivity.showEmoticonPanel();
			} else if(chatButton.btn_rect.contains(x, y) && !isTurnOffChat) {
				myActivity.showChatPanel();
			}
			else if (!isOpponentBeating) {
				/*
				 * Check if it is a valid player select move.
				 */
				if (playerSelectMoveStatus == PLAYER_SELECT && whichPlayer == MY_PLAYER && isSelectable && isMyTurn) {
					/*
					 * playerSelectMoveStatus == PLAYER_SELECT means it is a
					 * player select move.
					 * whichPlayer == MY_PLAYER means the clicked
					 * player is MY_PLAYER player.
					 */
					Sound.playSound(context, Sound.SOUND_SELECT);
					playerSelectMoveStatus = PLAYER_MOVE;
					playerSelectX = location[0];
					playerSelectY = location[1];
					/*
					 * Paint the player only if it is a valid selection.
					 */
					drawSelectedPlayer(playerSelectX, playerSelectY);
					// The two-digit selection is mirrored on the opponent's board via takeAction's
					// length-2 case.
					myActivity.send("" + playerSelectX + playerSelectY);
					log("1");
				}
				else if(maxPathToBeat.size() > 1 && isMultiBeat && isMyTurn) {
					isMyTurn = false;
					playerSelectMoveStatus = PLAYER_SELECT;
					drawPath(maxPathToBeat);
					gameAI.beatPath(maxPathToBeat);
					Sound.playSound(context, Sound.SOUND_BEAT);
					if(isOpponentKilledVibrate) myActivity.vibrate();
					callInvalidate();
					String message = "morebeat";
					for (String string : maxPathToBeat) {
						message+="_"+string;
					}
					myActivity.send(message);
					if(!checkForGameCompletion()) {
						// Only hand over the turn if the game did not just end.
						switchToPlayer(OPP_PLAYER);
						timer.cancel();
						isTimerOn = false;
						myActivity.hideKillCounter();
						isNextBeatable = false;
					}
					log("2");
				} else if (!gameAI.isMovable(playerSelectX, playerSelectY,
						location[0], location[1])
						&& !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])
						&& isSameLocation) {
					// Tapping the selected bead again, when it is neither a move nor a beat,
					// cancels the selection.
					playerSelectMoveStatus = PLAYER_SELECT;
					callInvalidate();
					log("3");
				}
				else if ((gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isHumanPlayer(location[0], location[1]) 
						|| (gameAI.isAndroidPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(location[0], location[1])))
						&& whichPlayer == MY_PLAYER
						&& isMyTurn) {
					// Switching to another of my own beads replaces the selection without ending
					// the turn.
					if (isSelectable) {
						playerSelectMoveStatus = PLAYER_MOVE;
						playerSelectX = location[0];
						playerSelectY = location[1];
						callInvalidate();
						drawSelectedPlayer(playerSelectX, playerSelectY);
						myActivity.send("" + playerSelectX + playerSelectY);
					}
					log("4");
				}
				else if (gameAI.isMovable(playerSelectX, playerSelectY,
						location[0], location[1])
						|| gameAI.isBeatable(playerSelectX, playerSelectY,
								location[0], location[1])) {

					// Empty branches deliberately ignore the tap: a tap on a bead owned by
					// electedPlayer, a bead moving onto the other side's bead, and a plain move
					// while a further beat is pending.
					if (electedPlayer == MY_PLAYER
							&& whichPlayer == MY_PLAYER
							|| electedPlayer == OPP_PLAYER
							&& whichPlayer == OPP_PLAYER) {
					} else
						if (gameAI.isHumanPlayer(playerSelectX, playerSelectY) && gameAI.isAndroidPlayer(location[0], location[1])) {
							/*
							 * Another human player cannot go down to this
							 * location since the location
							 * is already occupied by Android.
							 */
						} else if (gameAI.isAndroidPlayer(playerSelectX, playerSelectY) && gameAI.isHumanPlayer(location[0], location[1]))
						{
							/*
							 * Android player cannot go down to this location
							 * since the location is already occupied by another
							 * human player.
							 */
						} else if (playerSelectMoveStatus == PLAYER_MOVE
								&& gameAI.isPlayerNotExist(location[0], location[1])
								&& !gameAI.isBeatable(playerSelectX, playerSelectY, location[0], location[1])
								&& isNextBeatable) {

							/*
							 * A further beat is pending, so a plain move to an
							 * empty location is ignored.
							 */
						} else {
							/*
							 * If a move is selected, playerSelectMoveStatus would
							 * have the value PLAYER_MOVE. If this move is valid,
							 * playerSelectMoveStatus must be converted to the
							 * original value PLAYER_SELECT.
							 */
							if (playerSelectMoveStatus == PLAYER_MOVE) {
								/*
								 * If playerSelectMoveStatus is still in its
								 * PLAYER_MOVE state that means the previous
								 * MOVE series was complete and this is a new
								 * MOVE deploying the state to PLAYER_SELECT.
								 */
								playerSelectMoveStatus = PLAYER_SELECT;
								if (gameAI.isPlayerNotExist(location[0], location[1])) {
									gameAI.isMovable(playerSelectX, playerSelectY,
											location[0], location[1]);

								}
								// A plain move is allowed only when no chained beat is pending; it
								// ends my turn and sends a four-digit move.
								if (gameAI.isMovable(playerSelectX, playerSelectY,
										location[0], location[1])
										&& !isNextBeatable) {
									isMyTurn = false;
									Sound.playSound(context, Sound.SOUND_DROP);
									gameAI.movePlayer(playerSelectX, playerSelectY,
											location[0], location[1]);
									myActivity.send("" + playerSelectX + playerSelectY
											+ location[0] + location[1]);
									switchToPlayer(OPP_PLAYER);
									log("5");

								}
								// A beat sends gameAI's pattern, then checks whether the landing
								// position can beat again, which decides whether the turn
								// continues.
								if ((gameAI.isBeatable(playerSelectX, playerSelectY,
										location[0], location[1]))) {

									/*
									 * valid move for beat It is beatable within
									 * next 1 move.
									 */
									String beatPattern = gameAI.makeBeat(playerSelectX,
											playerSelectY, location[0], location[1]);
									Sound.playSound(context, Sound.SOUND_BEAT);
									if(isOpponentKilledVibrate) myActivity.vibrate();
									myActivity.send(beatPattern);
									isNextBeatable = gameAI.isBeatableFromLocation(location[0], location[1]);
									if (!isNextBeatable) {
										isMyTurn = false;
										switchToPlayer(OPP_PLAYER);
									}
									log("6");
								}
								// With no follow-up beat, the turn ends and the rush counter
								// restarts without a hit. switchToPlayer above may already have
								// counted the hit for this turn.
								if (!isNextBeatable) {
									/*
									 * No scope for beat next.
									 */
									isMyTurn = false;
									isTimerOn = false;
									/*
									 * Turn off timer view field
									 */
									myActivity.hideKillCounter();
									timer.cancel();
									switchToPlayerWithoutIncrement(OPP_PLAYER);
									log("7");
								} else {
									// A pending follow-up beat restarts the beat window;
									// timer.onFinish ends the turn if it expires.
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
		return true;
	}
	public void paintSelectedPlayer(Canvas canvas, int i, int j) {
		// Draws the ring only when the position holds a bead of either side.
		int status = gameAI.positionStatus[i][j], x = gameAI.positionX[i][j], y = gameAI.positionY[i][j];
		if (status == MY_PLAYER || status == OPP_PLAYER) {
			canvas.drawCircle(x, y, selectedCircleRadius, paintPlayerSelected);
		}
	}
	public void restoreBeads() {
		// Saved layout uses "-" between rows and "," between columns. For example, "111,222-0,0"
		// sets [0][0]=111, [0][1]=222, [1][0]=0 and [1][1]=0. gameAI must already exist when this
		// runs.
		String[] rows = ((GameOnline)context).getPreference(Prefs.RESUME_DATA_FOR_ONLINE_PLAYER).split("-");
		for(int i=0; i<rows.length; i++) {
			String[] columns = rows[i].split(",");
			for (int j=0; j<(columns.length); j++) {
				gameAI.positionStatus[i][j] = Integer.parseInt(columns[j]);
			}
		}

	}
	/**
	 * Redraws immediately, so the chat icon appears or disappears without waiting for the next
	 * move.
	 */
	public void setIsTurnOffChat(boolean isTurnOffChat) {
		this.isTurnOffChat = isTurnOffChat;
		callInvalidate();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * newGame runs again each time the surface is recreated.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		newGame();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	//Action received from opponent
	public void takeAction(String actionOrMove) {
		// Letters-only messages are control words; any unknown word prompts the user to update the
		// app.
		if(actionOrMove.matches("[a-zA-Z]+")) {
			if(actionOrMove.equals("newgame")) {
				newGame();
			} else if(actionOrMove.equals("exit")) {
				((Activity)context).finish();
			} else if(actionOrMove.equals("opponentincompatible")) {
				Toast.makeText(context, "Your opponent player is using an outdated version of this app. \nLeaving online game.", Toast.LENGTH_LONG).show();
			}
			else 
				updateApp("Incompatible version", "Some features are missing. \nPlease update the app");
			return;
		}
		// Each segment is mirrored, and if any segment is invalid the whole path is dropped before
		// the board changes.
		if(actionOrMove.contains("morebeat")) {
			isMyTurn = true;
			// Strips the prefix so that splitting on "_" leaves only the segments.
			actionOrMove = actionOrMove.replace("morebeat_", "");
			String[] extractedPath = actionOrMove.split("_");
			List<String> positionList = new ArrayList<String>();
			for (String path : extractedPath) {
				String flipped = flipPosition(path);
				if (flipped.length() == 0)
					return;
				positionList.add(flipped);
			}
			drawPath(positionList);
			gameAI.makeBeatPath(positionList);
			switchToPlayer(MY_PLAYER);
			Sound.playSound(context, Sound.SOUND_LOST);
			if(isMeKilledVibrate) myActivity.vibrate();
			callInvalidate();
			checkForGameCompletion();
			return;
		}	
		// After mirroring, the length tells the message kind: 2 is a selection, 4 a move (from and
		// to) and 6 a beat; any other length is ignored.
		String moveMessage = flipPosition(actionOrMove);
		if(moveMessage.length() == 2) {
			drawSelectedPlayer(moveMessage);
		} else {
			if(moveMessage.length() == 4) {
				isMyTurn = true;
				// The opponent's simple move ends their turn, so this device gets the turn and a
				// hit is counted.
				switchToPlayer(MY_PLAYER);
				Sound.playSound(context, Sound.SOUND_DROP);
				gameAI.movePlayer(moveMessage);
				callInvalidate();
			} else if(moveMessage.length() == 6) {
				Sound.playSound(context, Sound.SOUND_LOST);
				if(isMeKilledVibrate) myActivity.vibrate();
				gameAI.makeBeat(moveMessage);
				int[] locations = gameAI.stringToArrayInt(moveMessage);
				// If the bead at the second coordinate pair can beat again, the opponent keeps the
				// turn: local taps are blocked and opponentBeatCounter limits how long they wait.
				if(gameAI.isBeatableFromLocation(locations[2], locations[3])) {
					isOpponentBeating = true;
					opponentBeatCounter.cancel();
					isTimerOn = true;
					opponentBeatCounter.start();
				} else {
					// Otherwise the opponent's beat sequence is over and the turn passes here.
					isTimerOn = false;
					myActivity.hideKillCounter();
					opponentBeatCounter.cancel();
					isOpponentBeating = false;
					isMyTurn = true;
					switchToPlayer(MY_PLAYER);
				}
				callInvalidate();
				checkForGameCompletion();
			}
		}	
	}
}
