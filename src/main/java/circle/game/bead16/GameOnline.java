/*
 * Runs an online two-player bead match over Google Play Games real-time multiplayer: it signs the
 * player in, offers auto-match or invitation from a server-fetched online list, then replaces the
 * menu layout with a game screen built in code. Peers swap plain UTF-8 strings through send() and
 * read(); read() takes the text before the first "_" as the message type, handles chat, emoticon,
 * timeout, rematch, draw and profile messages itself and passes anything else to
 * GameBoard.takeAction. Login, settings, results and chat history go to a backend as Volley POSTs
 * whose single "request" parameter carries a JSON string. The shared flags isOnGame, isHostPhone
 * and the rematch flags, plus the rush, mediator, invite and stopwatch timers, are set by one
 * callback and read or reset by others. Each swap between the menu layout and the code-built board
 * rebinds the view fields, so methods that touch menu views must run after configUI.
 */
package circle.game.bead16;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.activities.Statistics;
import circle.game.adapter.OnlinePlayerListAdapter;
import circle.game.basegameutils.BaseGameUtils;
import circle.game.dialogs.ChatPanel;
import circle.game.dialogs.ChatReceive;
import circle.game.dialogs.EmoticonDisplayDialog;
import circle.game.dialogs.EmoticonPanel;
import circle.game.dialogs.YourTurn;
import circle.game.gameboards.Properties;
import circle.game.gameboards.online.GameBoard;
import circle.game.help.HelpOnline;
import circle.game.parser.JSONParser;
import circle.game.pojo.Chat;
import circle.game.pojo.OnlinePlayer;
import circle.game.ui.AnimatingProgressBar;
import circle.game.ui.tsnackbar.TSnackbar;
import circle.game.utils.Constants;
import circle.game.utils.Country;
import circle.game.utils.FontName;
import circle.game.utils.JSONBody;
import circle.game.utils.PointsMediator;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;
import circle.game.utils.Screen;
import circle.game.utils.Sound;
import circle.game.utils.URLs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as every listener it needs: API client connection, room creation and join, room
 * status, incoming messages, invitations and button clicks. All these callbacks therefore run on
 * this one instance and read and write the same fields, so a change to one handler must respect
 * the state the others expect.
 */
public class GameOnline extends BaseActivity implements GoogleApiClient
        .ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View
        .OnClickListener, RealTimeMessageReceivedListener,
        RoomStatusUpdateListener, RoomUpdateListener,
        OnInvitationReceivedListener {

    // Request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 9001;
    // Request code used for showing invitation
    private final static int RC_INVITATION_INBOX = 10001;
    // Request code used for select players
    private final static int RC_SELECT_PLAYERS = 10000;
    /**
     * onActivityResult leaves the current room when this request returns RESULT_CANCELED or
     * RESULT_LEFT_ROOM.
     */
    private final static int RC_WAITING_ROOM = 10002;
    //Mediation counter
    public CountDownTimer mediatorCounter;
    /**
     * Holds the milliseconds still left on the mediator countdown, as reported by its last tick;
     * it stays 0 until the first tick arrives.
     */
    long mediationTimeLeft = 0L;
    private Timer stopwatchTimer;
    /**
     * startStopwatch sets startTime to now minus SavedTimestamp, so the clock resumes from a saved
     * offset; restartClock zeroes both values so the clock starts again from 00:00:00.
     */
    public long startTime = 0L;
    public long SavedTimestamp = 0L;
    // Client used to interact with Google APIs.
    private GoogleApiClient mGoogleApiClient;
    // Invitation waiting timer
    public CountDownTimer inviteCounter;
    /**
     * Filled from the Room in onConnectedToRoom and onPeerJoined; getParticipantNameAndId iterates
     * it, so it must be set before that call.
     */
    private ArrayList<Participant> mParticipants = null;
    //Room data
    private String mRoomId = null;
    /**
     * myGooglePlayID first holds the Play Games player id from onConnected and is then replaced by
     * the room-scoped participant id in the room callbacks. mParticipantsId is the peer's id:
     * send() addresses every message to it, and before a room exists it holds the player id chosen
     * from the online list.
     */
    private String myGooglePlayID = null,
            mParticipantsId = null;
    //Player data
    private String opponentName = "....................";
    /**
     * Starts out as the placeholder dots in opponentName; updateUI compares against that
     * placeholder to decide whether the peer's real name is known yet.
     */
    private String participantGooglePlayName = opponentName;
    /**
     * These are the names shown on the connect panel and the board; setDeviceName fills
     * deviceTwoName from participantGooglePlayName only while it is empty.
     */
    private String myGooglePlayName, deviceOneName = "", deviceTwoName =
            "",
            myCountryCode;
    // Id of invitation we received in the onInvitationReceived() callback
    private String mIncomingInvitationId = null;
    //Online list
    private EditText searchList;
    private ListView lvPlayer;
    /**
     * The adapter holds this same list, so loadOnlinePlayer refills it in place and then calls
     * notifyDataSetChanged instead of replacing the reference.
     */
    private ArrayList<OnlinePlayer> playerList = new ArrayList<>();
    private OnlinePlayerListAdapter onlinePlayerListAdapter;
    //Player flag
    private ImageView ivFlagLeft, ivFlagRight;
    // Volley
    private RequestQueue requestQueue;
    /**
     * Stays -1 until the login response supplies the backend's permanent id; it is sent as text
     * with statistics and match results.
     */
    private int permanentID = -1;
    private float density;
    // The snackbar notification panel
    private TSnackbar invSnackbar;
    /**
     * Top snackbars anchor to this view, which configUI looks up again after each return to the
     * menu layout.
     */
    private RelativeLayout snackbarPanel;
    //Resolution
    private int screenWidth, screenHeight;
    /**
     * Layout sizes elsewhere are multiples of these units, taken from Screen in
     * setScreenResolution.
     */
    private float unitWidth, unitHeight;
    private Screen screen;
    //Gameboard
    private GameBoard gameBoard;
    private boolean isShowLog = true;
    /**
     * requestSettings applies the flags only while this is true.
     */
    private boolean isNewGameOpened = false;
    /**
     * True from setGameBoard until the match ends; the connectivity receiver, invitations, back
     * press and the mediator countdown all branch on it.
     */
    private boolean isOnGame;
    private boolean isAutoPlay;
    /**
     * Set on every mediator tick and cleared on cancel or finish; read() and onBackPressed test it
     * before cancelling the countdown.
     */
    private boolean isMediationCounterRunning;
    /**
     * Decides which side moves first on the next board. sendInvitation sets it, the settings
     * response overwrites it, and each rematch flips it on both phones.
     */
    private boolean isHostPhone = true;
    /**
     * Keeps the last emoticon dialog so that displayEmoticon can cancel it before showing the next
     * one.
     */
    private EmoticonDisplayDialog dialog = null;
    private RelativeLayout gameLayout;
    /**
     * showPanel makes exactly one of these visible and hides the rest, so every id here must exist
     * in the game_online layout.
     */
    static final int[] panelIds = new int[]{
            R.id.panel_wait,
            R.id.panel_menu,
            R.id.panel_connect,
            R.id.panel_player_list,
            R.id.panel_no_internet
    };
    //Device Panel
    private RelativeLayout panelLeftDevice, panelRightDevice;
    private TextView txtPlayerLeft, txtPlayerRight;
    //Header of ScoreBoard
    private TextView txtMyScore, txtOppScore, txtClock, txtHit;
    private AnimatingProgressBar killProgressTimer;
    /**
     * meLife and oppLife count down 2, 1, 0 and also index the life icon arrays; hitCounter and
     * emoticonCount are shown on screen or sent with the result.
     */
    private int meLife, oppLife, hitCounter, emoticonCount;
    //Flags
    Integer leftFlagId = R.drawable.unknown;
    Integer rightFlagId = R.drawable.unknown;
    //Rush counter
    private CircleProgressbar rushProgressbarLeft;
    private CircleProgressbar rushProgressbarRight;
    private CircularImageView opponentImage;
    //Clock
    private String clock = "00:00";
    //Game End Dialog Box
    private TextView txtWinOrLose, txtWinLosePoint;
    //Score
    private int playPoints = 12, mediationPoints = 6;
    //Duration
    private int rushCounterDuration = 60000, mediatorCounterDuration =
            15000;
    //Life
    private ImageView[] leftLife = new ImageView[3];
    private ImageView[] rightLife = new ImageView[3];
    private ShimmerButton btnRematch;
    // Shimmer
    private Shimmer shimmer;
    /**
     * Read from preferences in onCreate, so onDestroy only stops keeping the screen on when it was
     * switched on here.
     */
    private boolean isScreenOn;
    private Typeface fontTitle, fontMenu, fontNotification,
            fontDeviceName;
    // Screen panel of connect
    private TextView connectStatus, waitStatus;
    private TextView txtNotification;
    //Ad Network Name
    private String adNetwork = "google", NetworkNameBanner = Prefs.ADS_NETWORK_GOOGLE,
            NetworkNameInterstitial = Prefs.ADS_NETWORK_GOOGLE;
    // Chat Panel
    private ChatPanel cPanel;
    private TextView device1, device2;
    private boolean isTurnOffChat;
    /**
     * Rematch handshake: isRematch is set when the game-over panel appears, isRematchFromMe after
     * this side asks first, and isRematchFromOpponent after the peer's "rematch" arrives first.
     * The side that answers second starts the board on both phones.
     */
    private boolean isRematch;
    private boolean isRematchFromMe;
    private boolean isRematchFromOpponent;
    private AdView facebookBannerAds;
    private InterstitialAd facebookInterstitialAds;
    private com.google.android.gms.ads.InterstitialAd
            googleInterstitialAds, iAd;
    // Screen is stop
    private boolean isResumed, isStop;
    /**
     * Holds the id of the visible panel, or -1 before the first showPanel call; the receiver and
     * back handling compare against it.
     */
    int currentPanel = -1;
    private float unitHeight8;
    private float unitWidth8;

    private int unitHeight16;

    /**
     * Tapping a row takes that player's name and id as the peer and sends the invitation at once.
     */
    private AdapterView.OnItemClickListener mPlayerListClickListener =
            new
                    AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            participantGooglePlayName = playerList.get
                                    (position).getName();
                            deviceTwoName = participantGooglePlayName;
                            mParticipantsId = playerList.get
                                    (position).getPlayerID();
                            invitePlayer();
                        }
                    };

    /**
     * Handles connectivity broadcasts. Outside a game, a missing API connection restarts the
     * connect flow; a connected client that loses the network switches the menu to the no-internet
     * panel, and regained network switches back. During a game it changes nothing.
     */
    private BroadcastReceiver internetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isOnGame && !isGoogleAPIConnected()) {
            }
            if (!isOnGame && !isGoogleAPIConnected()) {
                checkInternetConnection();
            } else if (!isOnGame && isGoogleAPIConnected() && !isInternetConnected() && currentPanel == R.id.panel_menu) {
                showPanel(R.id.panel_no_internet);
            } else if (!isOnGame && isGoogleAPIConnected() && isInternetConnected() && currentPanel == R.id.panel_no_internet) {
                showPanel(R.id.panel_menu);
            }
        }
    };

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Draws into opponentImage, the view created by playerRight, so this only shows while
            // the board is on screen.
            opponentImage.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Log.e("Image Failed", "Image Failed");
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            log("onPrepareLoad");
        }
    };

    /**
     * Builds the API client once and connects it when online; otherwise it shows the no-internet
     * panel. onStart and the connectivity receiver both use it.
     */
    private void checkInternetConnection() {
        if (isInternetConnected()) {
            configGoogleAPIClient();
            login();
        } else {
            showPanel(R.id.panel_no_internet);
        }
    }

    private boolean isGoogleAPIConnected() {
        return (mGoogleApiClient != null && mGoogleApiClient
                .isConnected());
    }

    /**
     * Ends the match as abandoned. Unlike drawnGame, it sends no result to the backend. It stops
     * the stopwatch and the board's three counters and leaves the room before the menu layout
     * comes back.
     */
    private void abandonGame() {
        isOnGame = false;
        Sound.playSound(this, Sound.SOUND_NOTIFICATION);
        stopStopwatchTimer();
        gameBoard.rushCounter.cancel();
        gameBoard.timer.cancel();
        gameBoard.opponentBeatCounter.cancel();
        leaveRoom();
        // hideGameBoard reloads the menu layout and rebinds its views; isUiForConnect, btnRematch
        // and txtWinOrLose below must run after it or they would act on the detached old views.
        hideGameBoard();
        isUiForConnect(false);
        btnRematch.setText("New Match");
        shimmer.setDuration(2000).setDirection(0);
        shimmer.start(btnRematch);
        isRematch = false;
        setPointResult("abandoned");
        Animation anim = AnimationUtils.loadAnimation(this, R.anim
                .blink);
        txtWinOrLose.startAnimation(anim);
        showPanel(R.id.panel_connect);
    }

    /**
     * The Google banner is used when the stored banner network is Google or the server's network
     * is anything other than Facebook; the Facebook banner is used only when neither holds.
     */
    private void addBanner(RelativeLayout relativeLayout) {
        if (getPreference(Prefs.NETWORK_NAME_BANNER).equals(Prefs.ADS_NETWORK_GOOGLE)
                || !adNetwork.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            googleBanner(relativeLayout);
        } else {
            facebookBanner(relativeLayout);
        }
    }

    /**
     * Places a flag 4.5 by 3 eighth-units in the top-left corner of the game layout; header adds
     * it after the scoreboard and player panels so it draws above them.
     */
    private void addLeftFlag(RelativeLayout relativeLayout) {
        ivFlagLeft = new ImageView(this);
        RelativeLayout.LayoutParams flagParam = new RelativeLayout
                .LayoutParams((int) (unitWidth8 * 4.5), (int) (unitHeight8 * 3f));
        flagParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        flagParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        flagParam.setMargins(0, 0, 0, 0);
        relativeLayout.addView(ivFlagLeft, flagParam);
    }

    private void addRightFlag(RelativeLayout relativeLayout) {
        ivFlagRight = new ImageView(this);
        RelativeLayout.LayoutParams flagParam = new RelativeLayout
                .LayoutParams((int) (unitWidth8 * 4.5), (int) (unitHeight8 * 3f));
        flagParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flagParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        flagParam.setMargins(0, 0, 0, 0);
        relativeLayout.addView(ivFlagRight, flagParam);
    }

    /**
     * Builds the "adversary_" message sent right after the room connects; the peer's read() parses
     * everything after the first "_" as JSON. Name and picture id are included only when the
     * profile-sharing preference is on and a player name is saved that is neither EMPTY nor BLANK;
     * otherwise isProfile is false.
     */
    private String getAdversaryParams() {
        JSONObject request = new JSONObject();
        try {
            boolean isSendProfile = getPreferenceBoolean(Prefs
                    .IS_SEND_PROFILE);
            String name = getPreference(Prefs.PLAYER_NAME);
            if (!name.equals(Prefs.EMPTY) && !name.equals(Prefs.BLANK) &&
                    isSendProfile) {
                request.put("isProfile", isSendProfile);
                request.put("name", name);
                request.put("id", getPreference(Prefs.FACEBOOK_ID));
            } else {
                request.put("isProfile", false);
            }
            // Also caches the chat switch locally, because read() drops incoming chat while
            // isTurnOffChat is true.
            isTurnOffChat = getPreferenceBooleanFalse(Prefs
                    .IS_TURN_OFF_CHAT_MESSAGE);
            request.put("isTurnOffChat", isTurnOffChat);
            Log.e("json", request.toString());
        } catch (JSONException e) {
        }
        // A JSONException leaves the object partly filled, but the prefix is still sent.
        return "adversary_" + request.toString();
    }

    /**
     * Gives an invited or auto-matched peer 60 seconds; onPeerJoined, onPeerDeclined and the back
     * actions stop it. When it runs out, the menu returns with an offline notice and the room is
     * left.
     */
    private void configInviteCounter() {
        inviteCounter = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                showPanel(R.id.panel_menu);
                showSnackMessage("Opponent player is currently offline.", true);
                leaveRoom();
            }
        };
    }

    public void startInviteCounter() {
        inviteCounter.start();
    }

    public void stopInviteCounter() {
        inviteCounter.cancel();
    }

    /**
     * Builds the client once so that repeated connect attempts reuse the same instance and its
     * callbacks.
     */
    private void configGoogleAPIClient() {
        // Create the Google Api Client with access to Games
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(GameOnline.this)
                    .addOnConnectionFailedListener(GameOnline.this)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        }
    }

    /**
     * Starts the draw countdown. Each tick records the remaining time and cancels the countdown if
     * the game has ended; expiry calls drawnGame. read() cancels it on any incoming message, so it
     * only expires while the peer stays silent.
     */
    private void configMediatorCounter() {
        mediatorCounter = new CountDownTimer(mediatorCounterDuration,
                1000) {

            public void onTick(long millisUntilFinished) {
                isMediationCounterRunning = true;
                mediationTimeLeft = millisUntilFinished;
                if (!isOnGame) {
                    mediatorCounter.cancel();
                    isMediationCounterRunning = false;
                }
            }

            public void onFinish() {
                isMediationCounterRunning = false;
                drawnGame();
            }
        };
    }

    private void configRoom() {
        // Auto-match with exactly one other player (min 1, max 1) and an exclusive bit mask of 0;
        // the result arrives in onRoomCreated.
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1,
                1, 0);
        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder
                (GameOnline.this);
        roomConfigBuilder.setMessageReceivedListener(GameOnline.this);
        roomConfigBuilder.setRoomStatusUpdateListener(GameOnline.this);
        roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        Games.RealTimeMultiplayer.create(mGoogleApiClient, roomConfigBuilder.build());
    }

    /**
     * Binds every menu view field, so it must run after each setContentView(R.layout.game_online);
     * it also clears playerList and attaches a new adapter to the list view.
     */
    private void configUI() {
        Integer[] button_ids = new Integer[]{
                R.id.btn_connect_player,
                R.id.btn_invite,
                R.id.btn_help,
                R.id.btn_statistics,
                R.id.btn_logout,
                R.id.btn_exit,
                R.id.btn_back,
                R.id.btn_no_internet_exit,

        };

        fontTitle = Typeface.createFromAsset(getAssets(), FontName
                .TITLE_FONT);
        fontMenu = Typeface.createFromAsset(getAssets(), FontName
                .MENU_FONT);
        fontNotification = Typeface.createFromAsset(getAssets(),
                FontName
                        .NOTIFICATION_FONT);
        fontDeviceName = Typeface.createFromAsset(getAssets(), FontName
                .DEVICE_NAME_FONT);

        // Each id here must be a Button in the layout, or the cast fails.
        for (int i = 0; i < button_ids.length; i++) {
            Button b = (Button) findViewById(button_ids[i]);
            b.setTypeface(fontMenu);
            b.setOnClickListener(this);
        }
        // Snackbar panel
        snackbarPanel = (RelativeLayout) findViewById(R.id
                .relative_layout_main);
        //Menu panel
        TextView selectOption = (TextView) findViewById(R.id
                .select_option);
        //Connect panel
        connectStatus = (TextView) findViewById(R.id.connect_status);
        waitStatus = (TextView) findViewById(R.id.wait_status);
        device1 = (TextView) findViewById(R.id.txt_dev_1);
        device2 = (TextView) findViewById(R.id.txt_dev_2);

        //Other common text
        txtNotification = (TextView) findViewById(R.id.txt_no_internet);
        txtWinOrLose = (TextView) findViewById(R.id.txt_win_lose);
        txtWinLosePoint = (TextView) findViewById(R.id
                .txt_win_lose_point);

        selectOption.setTypeface(fontTitle);
        connectStatus.setTypeface(fontNotification);
        waitStatus.setTypeface(fontNotification);
        device1.setTypeface(fontDeviceName);
        device2.setTypeface(fontDeviceName);
        txtNotification.setTypeface(fontNotification);
        txtWinOrLose.setTypeface(fontNotification);
        txtWinLosePoint.setTypeface(fontNotification);


        //Online player
        playerList.clear();
        onlinePlayerListAdapter = new OnlinePlayerListAdapter(this,
                playerList);
        lvPlayer = (ListView) findViewById(R.id.list_player);
        lvPlayer.setAdapter(onlinePlayerListAdapter);
        lvPlayer.setOnItemClickListener(mPlayerListClickListener);
        searchList = (EditText) findViewById(R.id.et_search_list);
        searchList.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Filters the adapter on each keystroke, so the visible rows follow the search
                // text.
                onlinePlayerListAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //Dialog box
        btnRematch = (ShimmerButton) findViewById(R.id
                .btn_newplay_replay);
        btnRematch.setOnClickListener(this);
        shimmer = new Shimmer();

    }

    /**
     * Only the Facebook interstitial is destroyed here, and only when that network is the
     * configured one.
     */
    private void destroyInterstitial() {
        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK))
            if (facebookInterstitialAds != null) {
                facebookInterstitialAds.destroy();
            }
    }

    /**
     * Ends the match as a draw, or as abandoned when isAbandonedGame holds. The mediator
     * countdown, a peer's "gamedrawn", a peer disconnect and the back button all lead here. The
     * draw result and points are sent before the room is left and the menu layout is restored.
     */
    private void drawnGame() {
        if (isAbandonedGame()) {
            abandonGame();
            return;
        } else {
            int[] status = gameBoard.getBeadStatus();
            // PointsMediator turns the two bead status values into the points won or lost; a
            // negative value is shown as a loss in setPointResult.
            mediationPoints = PointsMediator.getPoint(status[0], status[1]);

            sendGameResult("drawn", mediationPoints);
            Sound.playSound(this, Sound.SOUND_NOTIFICATION);
            isOnGame = false;
            stopStopwatchTimer();
            gameBoard.rushCounter.cancel();
            leaveRoom();
            hideGameBoard();
            isUiForConnect(false);
            btnRematch.setText("New Match");
            shimmer.setDuration(2000).setDirection(0);
            shimmer.start(btnRematch);
            isRematch = false;
            setPointResult("drawn");
            Animation anim = AnimationUtils.loadAnimation(this, R.anim
                    .blink);
            txtWinOrLose.startAnimation(anim);
            showPanel(R.id.panel_connect);
        }
    }

    /**
     * Reloads the menu layout and stops the stopwatch and rush counter; switchToGameOverScreen
     * uses it at the end of a won or lost match.
     */
    private void exitGameBoard() {
        setContentView(R.layout.game_online);
        configUI();
        isOnGame = false;
        stopStopwatchTimer();
        gameBoard.rushCounter.cancel();
        if (cPanel.isShowing()) cPanel.dismiss();
    }

    /**
     * A 320x50 Facebook banner, full width and pinned to the bottom centre.
     */
    private void facebookBanner(RelativeLayout relativeLayout) {
        AdView adView = new AdView(this, Constants.FACEBOOK_BANNER,
                AdSize.BANNER_320_50);
        RelativeLayout.LayoutParams params = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.loadAd();
        relativeLayout.addView(adView, params);
    }

    private void getNetworkNames() {
        NetworkNameBanner = getAdsNetworkName(Prefs.NETWORK_NAME_BANNER);
        NetworkNameInterstitial = getAdsNetworkName(Prefs
                .NETWORK_NAME_INTERSTITIAL);
    }

    /**
     * Takes the name and id of a joined participant whose id differs from ours; with several such
     * participants, the last one wins. Peers not yet joined are skipped, so the placeholder name
     * stays until they join.
     */
    private void getParticipantNameAndId() {
        for (Participant p : mParticipants) {
            if (!p.getParticipantId().equals(myGooglePlayID)) {
                if (p.getStatus() == Participant.STATUS_JOINED) {
                    participantGooglePlayName = p.getDisplayName();
                    deviceTwoName = participantGooglePlayName;
                    mParticipantsId = p.getParticipantId();
                }
            }
        }
    }

    /**
     * A transparent smart banner, bottom centred; setGameBoard reserves the smart banner height
     * below the board for it.
     */
    private void googleBanner(RelativeLayout relativeLayout) {
        com.google.android.gms.ads.AdView mAdView = new com.google
                .android.gms.ads.AdView(this);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Constants.GOOGLE_BANNER);
        mAdView.setBackgroundColor(Color.TRANSPARENT);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(Constants.DEVICE_SYMPHONY)
                .addTestDevice(Constants.DEVICE_SUNCORP)
                .build();
        RelativeLayout.LayoutParams params = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams
                .WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mAdView.loadAd(adRequest);
        relativeLayout.addView(mAdView, params);
    }

    /**
     * On RESULT_OK, takes the invitation chosen in the inbox and joins its room; a cancel does
     * nothing.
     */
    private void handleInvitationInboxResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            return;
        }else {
            Bundle extras = data.getExtras();
            Invitation invitation = extras.getParcelable(Multiplayer.EXTRA_INVITATION);

            // accept invitation
            String id = invitation.getInvitationId();
            joinRoomByInvitation(id);
        }
    }

    /**
     * Creates a room for the players picked in the selection screen. Auto-match criteria are added
     * only when the result asks for a minimum or maximum above 0, so 0 and 0 means invitees only.
     */
    private void handleSelectPlayersResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            return;
        }

        // get the invitee list
        final ArrayList<String> invitees = data
                .getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

        // get auto match criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer
                .EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer
                .EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria
                    (minAutoMatchPlayers, maxAutoMatchPlayers, 0);
        }

        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder
                (GameOnline.this);
        roomConfigBuilder.addPlayersToInvite(invitees);
        roomConfigBuilder.setMessageReceivedListener(GameOnline.this);
        roomConfigBuilder.setRoomStatusUpdateListener(GameOnline.this);
        if (autoMatchCriteria != null) {
            roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }

        Games.RealTimeMultiplayer.create(mGoogleApiClient, roomConfigBuilder.build
                ());
        // The peer is not known yet, so the placeholder name is shown and the 60-second invite
        // counter is started.
        participantGooglePlayName = opponentName;
        deviceTwoName = participantGooglePlayName;
        updateConnectStatus("inviteOnGame");
        isUiForConnect(true);
        setDeviceName();
        showPanel(R.id.panel_connect);
        startInviteCounter();
    }

    /**
     * Order matters: the flags are added last so they draw above the scoreboard and the player
     * panels.
     */
    private void header(RelativeLayout relativeLayout) {
        scoreBoard(relativeLayout);
        playerLeft(relativeLayout);
        playerRight(relativeLayout);
        addLeftFlag(relativeLayout);
        addRightFlag(relativeLayout);
    }

    /**
     * Reloads and rebinds the menu layout and closes the chat panel if it is open.
     */
    private void hideGameBoard() {
        setContentView(R.layout.game_online);
        configUI();
        if (cPanel.isShowing()) cPanel.dismiss();
    }

    /**
     * Loads up to three invitable players with a forced reload; the buffer must be released in the
     * callback.
     */
    private void inviteFriend() {
        PendingResult<Players.LoadPlayersResult> result = Games.Players.loadInvitablePlayers
                (mGoogleApiClient, 3, true /* forceReload */);
        result.setResultCallback(
                new ResultCallback<Players.LoadPlayersResult>() {
                    @Override
                    public void onResult(@NonNull final Players
                                                 .LoadPlayersResult result) {
                        for (Player player : result.getPlayers()) {
                        }
                        result.release(); // or you'll leak a buffer.
                    }
                });
    }

    /**
     * Opens the opponent picker limited to exactly one player; the choice returns through
     * RC_SELECT_PLAYERS.
     */
    private void invitePicker() {
        // launch the player selection screen for exactly one opponent
        Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, 1, 1);
        startActivityForResult(intent, RC_SELECT_PLAYERS);
    }

    /**
     * Uses the name and id already set from the tapped list row.
     */
    private void invitePlayer() {
        setDeviceName();
        showPanel(R.id.panel_connect);
        sendInvitation(mParticipantsId);
    }

    /**
     * Reports the match as abandoned when it is too short or too small to score. The clock text is
     * parsed as a UTC time of day, giving seconds played: "00:00:20" gives 20, which is under 21,
     * so the match counts as abandoned. A parse failure leaves 0, which also counts as abandoned.
     */
    private boolean isAbandonedGame() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        long startTime = 0;
        try {
            startTime = (sdf.parse(txtClock.getText().toString())
                    .getTime()) / 1000;
        } catch (ParseException e) {
        }

        int[] status = gameBoard.getBeadStatus();
        // Each status value is replaced by MAX_PLAYER minus itself; if either difference is below
        // 3, the match counts as abandoned.
        status[0] = Properties.MAX_PLAYER - status[0];
        status[1] = Properties.MAX_PLAYER - status[1];
        if (status[0] < 3 || status[1] < 3) {
            return true;
        } else if (startTime < 21) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * With true, shows the connecting view: the result text is hidden and the indicators and
     * status row are shown. With false, shows the result view with the rematch button. Both
     * branches show the back button and refresh both device names.
     */
    private void isUiForConnect(boolean state) {
        Integer[] connectedView = new Integer[]{
                R.id.ind_wave,
                R.id.ind_dev_1,
                R.id.ind_dev_2
        };
        if (state) {
            txtWinOrLose.clearAnimation();
            txtWinOrLose.clearAnimation();
            txtWinOrLose.setVisibility(View.INVISIBLE);
            txtWinLosePoint.setVisibility(View.GONE);
            for (Integer id : connectedView) {
                findViewById(id).setVisibility(View
                        .VISIBLE);
            }
            findViewById(R.id.rel_connect_status).setVisibility(View.VISIBLE);
            btnRematch.setVisibility(View.GONE);
        } else {
            txtWinOrLose.setVisibility(View.VISIBLE);
            txtWinLosePoint.setVisibility(View.VISIBLE);
            for (Integer id : connectedView) {
                findViewById(id).setVisibility(View
                        .INVISIBLE);
            }
            findViewById(R.id.rel_connect_status).setVisibility(View.GONE);
            btnRematch.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        device1.setText(deviceOneName);
        device2.setText(deviceTwoName);
    }

    /**
     * Declines any pending invitation and always clears the id, so a later decline has nothing to
     * act on.
     */
    private void leaveInvitation() {
        if (mIncomingInvitationId != null) {
            // decline the invitation
            Games.RealTimeMultiplayer.declineInvitation(mGoogleApiClient, mIncomingInvitationId);
        }
        mIncomingInvitationId = null;
    }

    /**
     * Clearing mRoomId turns later send() calls into no-ops and makes repeat calls do nothing.
     */
    private void leaveRoom() {
        if (mRoomId != null) {
            Games.RealTimeMultiplayer.leave(mGoogleApiClient,
                    GameOnline.this, mRoomId);
            mRoomId = null;
        }
    }

    /**
     * Creates and loads a new Facebook interstitial; showInterstitialAds shows it only once it
     * reports loaded.
     */
    private void loadFacebookInterstitialAds() {
        facebookInterstitialAds = new InterstitialAd(this, Constants
                .FACEBOOK_INTERSTITIAL);
        facebookInterstitialAds.loadAd();
        facebookInterstitialAds.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    /**
     * Each call replaces the previous interstitial object; showInterstitialAds checks isLoaded
     * before showing it.
     */
    private void loadGoogleInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(Constants.DEVICE_SYMPHONY)
                .addTestDevice(Constants.DEVICE_SUNCORP)
                .build();
        googleInterstitialAds = new com.google.android.gms.ads
                .InterstitialAd(this);
        googleInterstitialAds.setAdUnitId(Constants.GOOGLE_INTERSTITIAL);
        googleInterstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int j) {
            }
        });
        googleInterstitialAds.loadAd(adRequest);
    }

    /**
     * Fetches the online player list, showing the wait panel meanwhile. A parsed response refills
     * the list and shows it; a parse error or network error returns to the menu with a notice.
     */
    private void loadOnlinePlayer() {
        showWaitPanel("Please Wait");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs
                .ONLINE_PLAYER, response -> {
            playerList.clear();
            try {
                ArrayList<OnlinePlayer> tempList = JSONParser
                        .getOnlinePlayer(response);
                playerList.addAll(tempList);
                showPanel(R.id.panel_player_list);
            } catch (JSONException e) {
                showPanel(R.id.panel_menu);
                showSnackMessage("Online player loading unsuccessful.", true);
            }
            onlinePlayerListAdapter.notifyDataSetChanged();
        }, error -> {
            showPanel(R.id.panel_menu);
            showSnackMessage("Online player loading unsuccessful.", true);
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The body is a single "request" field holding JSON with our name and country
                // code.
                String request = null;
                JSONObject requestBody = new JSONObject();
                try {
                    requestBody.put("player_name", myGooglePlayName);
                    requestBody.put("country_code", myCountryCode);
                    request = requestBody.toString();
                } catch (JSONException e) {
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                return params;
            }
        };

        // DefaultRetryPolicy takes the timeout, the retry count (0, so a single attempt) and the
        // backoff multiplier.
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy
                .DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Adding request to request queue
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Connecting is asynchronous; onConnected or onConnectionFailed reports the outcome.
     */
    private void login() {
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    // Sign-out from google
    private void logout() {
        Games.signOut(mGoogleApiClient);
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            finish();
        }
    }

    /**
     * Passes the permanent id as text, e.g. -1 becomes "-1" before login completes.
     */
    private void myStatistics() {
        Intent stat_int = new Intent(this, Statistics.class);
        stat_int.putExtra("permanent_id", permanentID + "");
        stat_int.putExtra("player_name", myGooglePlayName);
        stat_int.putExtra("country_code", myCountryCode);
        startActivity(stat_int);
    }

    /**
     * Resets the peer name to the placeholder dots and opens an auto-match room; onRoomCreated
     * continues the flow.
     */
    private void newMatch() {
        deviceTwoName = "....................";
        configRoom();
        isUiForConnect(true);
    }

    /**
     * Builds the left player panel: 31 eighth-units wide and 94 units tall. The rush ring and
     * avatar are squares the height of the panel, and the name label takes the rest. For example,
     * with unitWidth8 10 and unitHeight 1, the panel is 310 by 94 and the label is 216 wide.
     */
    private void playerLeft(RelativeLayout relativeLayout) {
        //Panel Player left
        panelLeftDevice = new RelativeLayout(this);
        panelLeftDevice.setId(R.id.panel_left_device);
        int panelWidth = (int) (unitWidth8 * 31f);
        int panelHeight = (int) (unitHeight * 94f);
        RelativeLayout.LayoutParams pParam = new RelativeLayout
                .LayoutParams(panelWidth, panelHeight);
        pParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pParam.setMargins(unitHeight16, unitHeight16, 0, 0);

        //For RushProgress bar
        RelativeLayout.LayoutParams proParam = new RelativeLayout
                .LayoutParams(panelHeight, panelHeight);
        proParam.addRule(RelativeLayout.CENTER_VERTICAL);
        proParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        rushProgressbarLeft = new CircleProgressbar(this);
        // RelativeLayout resolves rule ids among siblings only, so reusing R.id.colon here and in
        // the scoreboard does not clash.
        rushProgressbarLeft.setId(R.id.colon);
        rushProgressbarLeft.setForegroundProgressColor(Color.WHITE);
        rushProgressbarLeft.setBackgroundProgressColor(Color.parseColor
                ("#ff8fc5"));
        rushProgressbarLeft.setBackgroundProgressWidth(3);
        rushProgressbarLeft.setForegroundProgressWidth(4);
        rushProgressbarLeft.enabledTouch(true);
        rushProgressbarLeft.setRoundedCorner(true);
        rushProgressbarLeft.setClockwise(false);
        rushProgressbarLeft.setProgress(100);

        CircularImageView civ = new CircularImageView(this);
        civ.setBorderColor(Color.WHITE);
        civ.setBorderWidth(3);

        RelativeLayout.LayoutParams civ_param = new RelativeLayout
                .LayoutParams(panelHeight - 2, panelHeight - 2);
        civ_param.addRule(RelativeLayout.CENTER_VERTICAL);
        civ_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        try {
            // Falls back to a bundled drawable when the saved avatar cannot be loaded.
            civ.setImageBitmap(getAvatar());
        } catch (Exception e) {
            civ.setImageBitmap(BitmapFactory.decodeResource
                    (getResources(), R.drawable
                            .ic_tom));
        }

        txtPlayerLeft = new TextView(this);
        txtPlayerLeft.setText("ME");
        txtPlayerLeft.setGravity(Gravity.CENTER_VERTICAL);
        txtPlayerLeft.setBackgroundResource(R.drawable
                .ic_single_left_player);
        txtPlayerLeft.setTextSize(10);
        txtPlayerLeft.setSingleLine(true);
        txtPlayerLeft.setPadding(unitHeight16, 0, (int) unitHeight8, 0);
        txtPlayerLeft.setTextColor(Color.WHITE);
        txtPlayerLeft.setTypeface(Typeface.DEFAULT_BOLD);
        int extend = (int) (unitWidth8 * 31f - panelHeight);
        RelativeLayout.LayoutParams txtParam = new RelativeLayout
                .LayoutParams(extend, (int) (unitHeight8 * 6f));
        txtParam.addRule(RelativeLayout.RIGHT_OF, rushProgressbarLeft
                .getId());
        txtParam.addRule(RelativeLayout.CENTER_VERTICAL);
        // The negative margin pulls the label 6 px under the ring so the two overlap.
        txtParam.setMargins(-6, 0, 0, 0);
        // Note: The order of views added below defines how they overlap.
        panelLeftDevice.addView(txtPlayerLeft, txtParam);
        panelLeftDevice.addView(civ, civ_param);
        panelLeftDevice.addView(rushProgressbarLeft, proParam);
        relativeLayout.addView(panelLeftDevice, pParam);

        // Icons are squares 16 units across, placed 15, 39 and 63 units from the left;
        // decreaseLife hides index 2 first, then index 1.
        int lfMargin = unitHeight16;
        //Life 1
        leftLife[0] = new ImageView(this);
        leftLife[0].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams lfParam = new RelativeLayout
                .LayoutParams(unitHeight16, unitHeight16);
        lfParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lfParam.setMargins((int) (unitHeight * 15f), 0, 0, lfMargin);
        panelLeftDevice.addView(leftLife[0], lfParam);
        //Life 2
        leftLife[1] = new ImageView(this);
        leftLife[1].setBackgroundResource(R.drawable.life);
        lfParam = new RelativeLayout.LayoutParams(unitHeight16,
                unitHeight16);
        lfParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lfParam.setMargins((int) (unitHeight * 39f), 0, 0, lfMargin);
        panelLeftDevice.addView(leftLife[1], lfParam);
        //Life 3
        leftLife[2] = new ImageView(this);
        leftLife[2].setBackgroundResource(R.drawable.life);
        lfParam = new RelativeLayout.LayoutParams(unitHeight16,
                unitHeight16);
        lfParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lfParam.setMargins((int) (unitHeight * 63f), 0, 0, lfMargin);
        panelLeftDevice.addView(leftLife[2], lfParam);
    }

    /**
     * Mirror of playerLeft for the opponent: the ring and the picture are on the right and the
     * label extends leftward.
     */
    private void playerRight(RelativeLayout relativeLayout) {
        //Panel Player right
        panelRightDevice = new RelativeLayout(this);
        panelRightDevice.setId(R.id.panel_left_device);

        int panelWidth = (int) (unitWidth8 * 31f);
        int panelHeight = (int) (unitHeight * 94f);
        RelativeLayout.LayoutParams pParam = new RelativeLayout
                .LayoutParams(panelWidth, panelHeight);
        pParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pParam.setMargins(0, unitHeight16, unitHeight16, 0);

        //For RushProgress bar
        RelativeLayout.LayoutParams proParam = new RelativeLayout
                .LayoutParams(panelHeight, panelHeight);
        proParam.addRule(RelativeLayout.CENTER_VERTICAL);
        proParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        rushProgressbarRight = new CircleProgressbar(this);
        rushProgressbarRight.setId(R.id.colon);
        rushProgressbarRight.setForegroundProgressColor(Color.WHITE);
        rushProgressbarRight.setBackgroundProgressColor(Color.parseColor
                ("#ff8fc5"));
        rushProgressbarRight.setBackgroundProgressWidth(3);
        rushProgressbarRight.setForegroundProgressWidth(4);
        rushProgressbarRight.enabledTouch(true);
        rushProgressbarRight.setRoundedCorner(true);
        rushProgressbarRight.setClockwise(false);
        rushProgressbarRight.setProgress(100);


        opponentImage = new CircularImageView(this);
        opponentImage.setBorderColor(Color.WHITE);
        opponentImage.setBorderWidth(3);

        RelativeLayout.LayoutParams opp_param = new RelativeLayout
                .LayoutParams(panelHeight - 2, panelHeight - 2);
        opp_param.addRule(RelativeLayout.CENTER_VERTICAL);
        opp_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Shows a bundled picture until loadAdversaryImage replaces it with the peer's profile
        // picture.
        opponentImage.setImageBitmap(BitmapFactory.decodeResource
                (getResources(), R.drawable.ic_jerry));

        txtPlayerRight = new TextView(this);
        txtPlayerRight.setText("YOU");
        txtPlayerRight.setGravity(Gravity.CENTER_VERTICAL);
        txtPlayerRight.setBackgroundResource(R.drawable
                .ic_single_right_player);
        txtPlayerRight.setTextSize(10);
        txtPlayerRight.setSingleLine(true);
        txtPlayerRight.setPadding(0, 0, unitHeight16, 0);
        txtPlayerRight.setGravity(Gravity.RIGHT | Gravity
                .CENTER_VERTICAL);
        txtPlayerRight.setTextColor(Color.WHITE);
        txtPlayerRight.setTypeface(Typeface.DEFAULT_BOLD);

        int extend = (int) (unitWidth8 * 31f - panelHeight);
        RelativeLayout.LayoutParams txtParam = new RelativeLayout
                .LayoutParams(extend, (int) (unitHeight8 * 6f));
        txtParam.addRule(RelativeLayout.LEFT_OF, rushProgressbarRight
                .getId());
        txtParam.addRule(RelativeLayout.CENTER_VERTICAL);
        txtParam.setMargins(0, 0, -6, 0);
        // Note: The order of views added below defines how they overlap.
        panelRightDevice.addView(txtPlayerRight, txtParam);
        panelRightDevice.addView(opponentImage, opp_param);
        panelRightDevice.addView(rushProgressbarRight, proParam);
        relativeLayout.addView(panelRightDevice, pParam);

        // These icons sit 63, 39 and 15 units from the right edge for indexes 0, 1 and 2.
        int lfMargin = unitHeight16;
        //Life 1
        rightLife[0] = new ImageView(this);
        rightLife[0].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams lfParam = new RelativeLayout
                .LayoutParams(unitHeight16, unitHeight16);
        lfParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lfParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lfParam.setMargins(0, 0, (int) (unitHeight * 63f), lfMargin);
        panelRightDevice.addView(rightLife[0], lfParam);
        //Life 2
        rightLife[1] = new ImageView(this);
        rightLife[1].setBackgroundResource(R.drawable.life);
        lfParam = new RelativeLayout.LayoutParams(unitHeight16,
                unitHeight16);
        lfParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lfParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lfParam.setMargins(0, 0, (int) (unitHeight * 39f), lfMargin);
        panelRightDevice.addView(rightLife[1], lfParam);
        //Life 3
        rightLife[2] = new ImageView(this);
        rightLife[2].setBackgroundResource(R.drawable.life);
        lfParam = new RelativeLayout.LayoutParams(unitHeight16,
                unitHeight16);
        lfParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lfParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lfParam.setMargins(0, 0, (int) (unitHeight * 15f), lfMargin);
        panelRightDevice.addView(rightLife[2], lfParam);
    }

    /**
     * Divides by density and truncates, e.g. 45 px at density 2 gives 22.
     */
    private int pxToDp(float px) {
        return (int) (px / density);
    }

    /**
     * Asks the backend for match settings once a peer joins. The response sets the right flag and
     * the chat panel's country and name, who starts, and both durations. Errors and bad JSON are
     * ignored, so earlier values stay.
     */
    private void requestSettings() {
        StringRequest stringRequest = new StringRequest(Request
                .Method.POST, URLs.ONLINE_PLAYER_APP_SETTINGS, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject j = new JSONObject(response);
                            String countryCode = j.getString
                                    ("participant_country_code");
                            rightFlagId = Country.getFlagID
                                    (countryCode);
                            // Only the exact string "1" makes this phone the host; any other value
                            // makes it the second player.
                            isHostPhone = j.getString("is_host")
                                    .equals("1");
                            rushCounterDuration = Integer.parseInt(j
                                    .getString("rush_counter_duration"));
                            mediatorCounterDuration = Integer
                                    .parseInt(j.getString("mediator_counter_duration"));
                            if (isNewGameOpened)
                                setFlags();
                            cPanel.setOpponentCountry(Country
                                    .getCountryName(countryCode));
                            cPanel.setOpponentName(deviceTwoName);
                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                String request = null;
                JSONObject requestBody = new JSONObject();
                try {
                    requestBody.put("player_name", myGooglePlayName);
                    requestBody.put("participant_name", participantGooglePlayName);
                    request = requestBody.toString();
                } catch (JSONException e) {
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                return params;
            }
        };

        // A 7-second timeout with no retries and no caching.
        int socketTimeout = 7000;//7 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy
                .DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Adding request to request queue
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    private void response(String response) {
        Log.e("online", response);
    }

    /**
     * Saves the backend's stats into preferences in a fixed order; a JSONException stops at the
     * first missing key, so the values saved before it remain.
     */
    private void saveToLocal(String response) {
        try {
            JSONObject j = new JSONObject(response);

            savePreference(Prefs.ONLINE_PLAYER_TOTAL_POINTS,
                    Integer.parseInt(j.getString("points")));
            savePreference(Prefs.ONLINE_PLAYER_WIN, Integer
                    .parseInt(j.getString("win")));
            savePreference(Prefs.ONLINE_PLAYER_LOSE, Integer
                    .parseInt(j.getString("lose")));
            savePreference(Prefs.ONLINE_PLAYER_DURATION,
                    Integer.parseInt(j.getString("duration")));
            savePreference(Prefs.ONLINE_PLAYER_HIT_COUNTER,
                    Integer.parseInt(j.getString("hit")));
            savePreference(Prefs.ONLINE_PLAYER_BEAD_OBTAINED,
                    Integer.parseInt(j.getString("bead_obtained")));
            savePreference(Prefs.ONLINE_PLAYER_BEAD_LOST,
                    Integer.parseInt(j.getString("bead_lost")));
            savePreference(Prefs.ONLINE_PLAYER_REGISTER_DATE, j
                    .getString("register_date"));
        } catch (JSONException e) {
        }
    }

    // Builds the scoreboard: scores, clock, hit counter and kill progress.
    private void scoreBoard(RelativeLayout relativeLayout) {

        // 30 units of top margin put the colon and both scores on one line below the hit counter.
        int scoreMargin = (int) (unitHeight * 30f);

        RelativeLayout scoreBoard = new RelativeLayout(this);
        scoreBoard.setBackgroundResource(R.drawable.bg_scoreboard_single);

        // The scoreboard is 20 eighth-units wide and 102 units tall, centred at the top under an
        // eighth-unit margin.
        RelativeLayout.LayoutParams sCBoardParam = new RelativeLayout
                .LayoutParams((int) (unitWidth8 * 20), (int) (unitHeight *
                102));
        sCBoardParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        sCBoardParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sCBoardParam.setMargins(0, (int) unitHeight8, 0, 0);

        // Colon
        TextView colon = new TextView(this);
        colon.setText(":");
        colon.setId(R.id.colon);
        colon.setTextSize(22f);
        colon.setTextColor(Color.WHITE);
        colon.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams colonParam = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        colonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        colonParam.setMargins(0, scoreMargin, 0, 0);

        // You
        txtMyScore = new TextView(this);
        // The sample scores are replaced by "0" in prepareBoardInfo before the board is shown.
        txtMyScore.setText("10");
        txtMyScore.setTextSize(22f);
        txtMyScore.setTextColor(Color.WHITE);
        txtMyScore.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams myScoreParam = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        myScoreParam.addRule(RelativeLayout.LEFT_OF, colon.getId());
        myScoreParam.setMargins(0, scoreMargin, 10, 0);

        txtOppScore = new TextView(this);
        txtOppScore.setText("13");
        txtOppScore.setTextSize(22f);
        txtOppScore.setTextColor(Color.WHITE);
        txtOppScore.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams oppScoreParam = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        oppScoreParam.addRule(RelativeLayout.RIGHT_OF, colon.getId());
        oppScoreParam.setMargins(10, scoreMargin, 0, 0);

        txtClock = new TextView(this);
        txtClock.setText("00:00:00");
        txtClock.setTextSize(8f);
        txtClock.setTextColor(Color.WHITE);
        txtClock.setTypeface(Typeface.DEFAULT_BOLD);
        txtClock.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams clockParam = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        clockParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clockParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clockParam.setMargins(0, 0, 0, (int) unitHeight8);

        txtHit = new TextView(this);
        txtHit.setText("0");
        txtHit.setTextSize(8f);
        txtHit.setTextColor(Color.WHITE);
        txtHit.setTypeface(Typeface.DEFAULT_BOLD);
        txtHit.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams hitParam = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        hitParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hitParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        hitParam.setMargins(0, (int) unitHeight8, 0, 0);

        // Holds up to 5 steps. The 180-degree rotation makes it fill from the other end, and it
        // stays hidden until updateKillCounter.
        killProgressTimer = new AnimatingProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);

        killProgressTimer.setMax(5);
        killProgressTimer.setProgress(5);
        killProgressTimer.setRotation(180f);
        killProgressTimer.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams progressParam = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                screen.PXtoDP(8f));
        progressParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressParam.setMargins((int) (unitWidth * 32f), 0, (int) (unitWidth * 32f), 0);

        RelativeLayout.LayoutParams ivUpDown = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivUpDown.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivUpDown.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivUpDown.setMargins(0, 0, (int) unitHeight8, 0);

        scoreBoard.addView(colon, colonParam);
        scoreBoard.addView(txtMyScore, myScoreParam);
        scoreBoard.addView(txtOppScore, oppScoreParam);
        scoreBoard.addView(txtClock, clockParam);
        scoreBoard.addView(txtHit, hitParam);
        scoreBoard.addView(killProgressTimer, progressParam);

        relativeLayout.addView(scoreBoard, sCBoardParam);
    }

    /**
     * Opens the Play Games invitation inbox; the choice returns through RC_INVITATION_INBOX.
     */
    private void seeInvitation() {
        Intent intent = Games.Invitations.getInvitationInboxIntent
                (mGoogleApiClient);
        startActivityForResult(intent, RC_INVITATION_INBOX);
    }

    /**
     * Makes this phone the host, then creates a room inviting only the given player id; the
     * settings response can later change who starts.
     */
    private void sendInvitation(String invitePlayerID) {
        isHostPhone = true;
        updateConnectStatus("sendInvitation");
        showPanel(R.id.panel_connect);
        ArrayList<String> list = new ArrayList<String>();
        list.add(invitePlayerID);
        RoomConfig.Builder builder = RoomConfig.builder(GameOnline.this);
        builder.addPlayersToInvite(list);
        builder.setMessageReceivedListener(GameOnline.this);
        builder.setRoomStatusUpdateListener(GameOnline.this);
        Games.RealTimeMultiplayer.create(mGoogleApiClient, builder.build());
    }

    /**
     * Our name comes from the saved player name, falling back to the Google name when none is
     * saved. The peer's name is replaced only when empty, so the placeholder dots set by newMatch
     * stay until a real name arrives.
     */
    private void setDeviceName() {
        deviceOneName = getPreference(Prefs.PLAYER_NAME);
        if (deviceOneName.equals(Prefs.EMPTY) || deviceOneName.equals(""))
            deviceOneName = myGooglePlayName;
        device1.setText(deviceOneName);
        if (deviceTwoName.equals(Prefs.EMPTY) || deviceTwoName.equals(""))
            deviceTwoName = participantGooglePlayName;
        device2.setText(deviceTwoName);
    }

    // Starts the game layout. Initializes the game variables and board.
    private void setGameBoard() {
        isOnGame = true;
        // A life of 2 keeps all three icons; decreaseLife lets two misses pass and ends the match
        // on the third.
        meLife = 2;
        oppLife = 2;
        hitCounter = 0;
        emoticonCount = 0;
        clock = "00:00:00";

        cPanel.clearHistory();
        gameLayout = new RelativeLayout(this);
        gameLayout.setLayoutParams(new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        int bgId = getPreferenceIntZero(Prefs.BACKGROUND_TICK);
        gameLayout.setBackgroundResource(Resources.BACKGROUND[bgId]);

        // Reserves the smart banner height below the board so the banner from addBanner does not
        // cover it.
        int bannerHeight = com.google.android.gms.ads.AdSize.SMART_BANNER
                .getHeightInPixels(this);
        int headerHeight = (int) (unitHeight * 110);
        int gameBoardMargin = headerHeight;

        // The board's own rush counter runs 3000 ms longer than the value used here, e.g. 60000
        // becomes 63000.
        gameBoard = new GameBoard(this, rushCounterDuration + 3000);
        gameBoard.isResume = false;
        // The host both starts the match and owns the first turn.
        gameBoard.isMyTurn = gameBoard.isHostPhone = isHostPhone;
        gameBoard.screenCenterX = screenWidth / 2;
        gameBoard.screenWidth = screenWidth;
        gameBoard.actualHeight = screenHeight;
        gameBoard.bannerHeight = bannerHeight;
        gameBoard.headerHeight = headerHeight;
        // The board gets the height left between the header and the banner, e.g. 1920 - 220 - 150
        // = 1550.
        gameBoard.screenHeight = screenHeight - headerHeight - bannerHeight;
        RelativeLayout.LayoutParams gbParam = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is one pixel less than the header so the board meets the header without a
        // gap.
        gbParam.setMargins(0, gameBoardMargin - 1, 0,
                bannerHeight);
        gameLayout.addView(gameBoard, gbParam);
        header(gameLayout);
        addBanner(gameLayout);
        prepareBoardInfo();
        // From here on, the menu layout's views are detached until configUI runs again.
        setContentView(gameLayout);
        showTurnDialog();
        loadInterstitial();
    }

    /**
     * Maps a result key to a title and a points line. For a draw, a negative mediationPoints of -4
     * reads "You have lost 4 points." Unknown keys give an empty title.
     */
    private void setPointResult(String msg) {
        String result, win;
        //setting related points
        if (msg.equals("win")) {
            result = "You have got " + playPoints + " points.";
            win = "YOU WIN!";
        } else if (msg.equals("lose")) {
            result = "You have lost " + playPoints + " points.";
            win = "YOU LOSE!";
        } else if (msg.equals("drawn")) {
            result = mediationPoints < 0 ? "You have lost " + (mediationPoints * -1) +
                    " points." : "You have got " + mediationPoints +
                    " points.";
            win = "Match Mediated!";
        } else if (msg.equals("abandoned")) {
            result = "The Match has been abandoned.";
            win = "Match Abandoned!";
        } else {
            result = "'";
            win = "";
        }
        txtWinOrLose.setText(win);
        txtWinLosePoint.setText(result);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim
                .blink_fast);
        txtWinLosePoint.startAnimation(anim);
    }

    /**
     * Copies the unit sizes once so the layout builders read fields instead of calling Screen.
     */
    private void setScreenResolution() {
        screenWidth = screen.getScreenWidth();
        screenHeight = screen.getScreenHeight();
        unitWidth = screen.getUnitWidth();
        unitHeight = screen.getUnitHeight();
        unitWidth8 = screen.getUnitWidth8();
        unitHeight8 = screen.getUnitHeight8();
        unitHeight16 = screen.getUnitHeight16();
    }

    /**
     * The dialog cannot be cancelled; its only button closes the activity.
     */
    private void showAccountBlockedNotification() {
        MaterialDialog md = new MaterialDialog.Builder(this)
                .title("Account Blocked.")
                .content("Your account has been blocked due to suspicious activity.")
                .cancelable(false)
                .icon(getResources().getDrawable(R.drawable
                        .ic_alert_red))
                .titleColor(getResources().getColor(R.color.red_sweet))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .positiveText("GOT IT")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull
                            DialogAction which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * The popup is skipped while the chat panel is open; read() adds the message to the history
     * either way.
     */
    private void showChatReceiveDialog(String receiveMessage) {
        if (!cPanel.isShowing()) {
            new ChatReceive(this, receiveMessage).show();
            Sound.playSound(this, Sound.SOUND_EMOTICON_RECEIVE);
        }
    }

    /**
     * Shows the invitation as a top snackbar that stays until acted on. Accept joins the room of
     * mIncomingInvitationId.
     */
    private void showInvitationDialog(String name) {
        Sound.playSound(this, Sound.SOUND_NOTIFICATION);
        invSnackbar = TSnackbar.make(snackbarPanel, name, TSnackbar
                .LENGTH_INDEFINITE).setAction("Accept", new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                updateConnectStatus("acceptInvitation");
                setDeviceName();
                isUiForConnect(true);
                showPanel(R.id.panel_connect);
                joinRoomByInvitation(mIncomingInvitationId);
            }
        });
        invSnackbar.setCallback(new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // Swiped away: decline the invitation
                if (event == 0) {
                    leaveInvitation();
                }
            }
        });
        invSnackbar.setActionTextColor(getResources().getColor(R.color.green));
        invSnackbar.setIconLeft(R.mipmap.app_icon, 38f);
        invSnackbar.setIconPadding(16);
        View sbView = invSnackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) sbView.findViewById(R.id
                .snackbar_text);
        textView.setTextColor(Color.WHITE);
        invSnackbar.show();
    }

    /**
     * Anchored to the coordinatorLayout of the menu layout, so it is meant for panel states.
     */
    private void showSnackMessage(String txt, boolean playSound) {
        if (playSound) Sound.playSound(this, Sound.SOUND_NOTIFICATION);
        Snackbar snackbar = Snackbar.make((CoordinatorLayout)
                findViewById(R.id.coordinatorLayout), txt, Snackbar
                .LENGTH_LONG);
        View view = snackbar.getView();
        view.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) view.findViewById(R.id
                .snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * A long top snackbar that always plays the notification sound.
     */
    private void showTopSnackMessage(String txt) {
        Sound.playSound(this, Sound.SOUND_NOTIFICATION);
        TSnackbar snackbar = TSnackbar.make(snackbarPanel, txt, TSnackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    private void showTurnDialog() {
        final String title = isHostPhone ? "Your Turn!" : "Opponent's Turn!";
        final YourTurn yourTurnDialog = new YourTurn(this);
        yourTurnDialog.setCancelable(false);
        // Shows the turn dialog for three seconds, then starts the rush counter and clock.
        new CountDownTimer(3000, 1000) {

            // Ticks arrive near 3000, 2000 and 1000 ms left. At 2000 or more the titled dialog
            // shows; below 1999 it switches to "Go!".
            public void onTick(long millisUntilFinished) {
                //To show your turn
                if (millisUntilFinished >= 2000) {
                    yourTurnDialog.show();
                    yourTurnDialog.setTitle(title);
                } else if (millisUntilFinished < 1999) {
                    if (yourTurnDialog.isShowing())
                        yourTurnDialog.setContent("Go!");
                }
            }

            public void onFinish() {
                yourTurnDialog.dismiss();
                // MY_PLAYER fills the local ring and OPP_PLAYER the opponent's.
                startRushProgressbar(isHostPhone ? GameBoard.MY_PLAYER : GameBoard.OPP_PLAYER);
                startRushCounter();
                startStopwatch();
            }
        }.start();
    }

    /**
     * Sets currentPanel here as well, but showPanel sets it again anyway.
     */
    private void showWaitPanel(String txt) {
        waitStatus.setText(txt);
        currentPanel = R.id.panel_wait;
        showPanel(R.id.panel_wait);
    }

    /**
     * Unlike the invite path, auto-match shows the wait panel until onRoomCreated replaces it with
     * the connect panel.
     */
    private void startAutomaticGame() {
        newMatch();
        showWaitPanel("Please wait");
    }

    private void startRushCounter() {
        gameBoard.rushCounter.start();
    }

    private void stopRushCounter() {
        gameBoard.rushCounter.cancel();
    }

    private void toastL(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    private void toastS(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps an event key to the connect panel's status text. Unknown keys, including
     * acceptInvitation and inviteOnGame, leave "Please wait".
     */
    private void updateConnectStatus(String obj) {
        String text = "Please wait";
        if (obj.equals("sendInvitation"))
            text = "Sending Invitation";
        else if (obj.equals("onRoomCreated"))
            text = "Searching for player";
        else if (obj.equals("onRoomCreatedInvite"))
            text = "Waiting for acceptance";
        else if (obj.equals("onPeerJoined"))
            text = "Pairing with " + participantGooglePlayName;
        else if (obj.equals("onConnectedToRoom"))
            text = "Preparing online game";
        else if (obj.equals("onJoinedRoom"))
            text = "Connecting to " + participantGooglePlayName;
        else if (obj.equals("acceptInvitation")) {
        } else if (obj.equals("inviteOnGame")) {
        }
        connectStatus.setText(text);
    }

    /**
     * Handles two events only. A decline returns to the menu with a notice naming the peer when
     * known. A disconnect outside a game leaves the room and resets the rematch button; during a
     * game it counts as a draw.
     */
    private void updateUI(String callingMethod) {
        String msgUI = null;
        boolean playSound = false;
        if (callingMethod.equals("onPeerDeclined")) {
            showPanel(R.id.panel_menu);
            playSound = true;
            if (participantGooglePlayName.equals(opponentName)) {
                msgUI = "Opponent has declined to play with you.";
            } else {
                msgUI = participantGooglePlayName + " has " +
                        "declined to play with you.";
            }
        } else if (callingMethod.equals("onPeersDisconnected")) {
            if (!isOnGame) {
                leaveRoom();
                showTopSnackMessage("I'm busy now. Goodbye!");
                btnRematch.setText("New Match");
                isRematch = false;
                return;
            } else {
                drawnGame();
                msgUI = participantGooglePlayName + " has left from the game.";
            }
        } else {
            return;
        }
        showSnackMessage(msgUI, playSound);
    }

    /**
     * Called from onStart; onDestroy unregisters the receiver.
     */
    void registerInternetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager
                .CONNECTIVITY_ACTION);
        registerReceiver(internetReceiver, intentFilter);
    }

    /**
     * The back button is shown only on the connect panel.
     */
    void showPanel(int viewId) {
        currentPanel = viewId;
        for (int id : panelIds) {
            findViewById(id).setVisibility(viewId == id ? View
                    .VISIBLE : View.GONE);
        }
        findViewById(R.id.btn_back).setVisibility(viewId == R.id
                .panel_connect ? View.VISIBLE : View.GONE);
    }

    void handleJoinedRoom(Room room) {
    }

    /**
     * Joining keeps the screen on; onJoinedRoom and onRoomConnected report the outcome.
     */
    void joinRoomByInvitation(String invitationId) {
        RoomConfig.Builder builder = RoomConfig.builder (this);
        builder.setInvitationIdToAccept(invitationId)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
        keepScreenOn();
        Games.RealTimeMultiplayer.join(mGoogleApiClient, builder.build());
    }

    public void addChatMessage(String sender, String msg) {
        cPanel.addMessage(sender, msg);
    }

    /**
     * Shows a simple dialog with the game_problem string; used for room failures and disconnects.
     */
    void showGameProblem() {
        BaseGameUtils.makeSimpleDialog(this, getString
                (R.string.game_problem));
    }

    /**
     * Handles a missed rush turn. MY_PLAYER is the local (left) side and any other value is the
     * opponent (right). Lives count 2, 1, 0 and index the three icons: the first two misses hide
     * icons 2 and 1, and the third ends the match. The icon is hidden using the value before the
     * decrement, so keep that order.
     */
    public void decreaseLife(int player) {
        String result;
        if (GameBoard.MY_PLAYER == player) {
            if (meLife != 0) {
                leftLife[meLife].setVisibility(View.INVISIBLE);
                Sound.playSound(this, Sound
                        .SOUND_DANGER, getPreferenceBoolean(Prefs.IS_SOUND));
                // Tells the peer about our miss. Its read() answers with
                // decreaseLife(OPP_PLAYER), so both phones drop the same life.
                send("timeout");
                meLife--;
                gameBoard.isMyTurn = false;
                //When failed to press within the rush time
                gameBoard.rushCounter.cancel();
                gameBoard.rushCounter.start();
                startRushProgressbar(GameBoard.OPP_PLAYER);
                return;
            } else {
                // No life left: telling the peer lets its decreaseLife(OPP_PLAYER) reach zero as
                // well and record its win.
                send("timeout");
                stopStopwatchTimer();
                stopRushCounter();
                Sound.playSound(this, Sound.SOUND_NOTIFICATION);
                result = "lose";
            }
        } else {
            if (oppLife != 0) {
                rightLife[oppLife].setVisibility(View.INVISIBLE);
                Sound.playSound(this, Sound.SOUND_MAGIC, getPreferenceBoolean
                        (Prefs.IS_SOUND));
                // The opponent's miss hands the turn to us and restarts the rush counter and our
                // ring.
                gameBoard.isMyTurn = true;
                //When failed to press within the rush time
                gameBoard.rushCounter.cancel();
                gameBoard.rushCounter.start();
                startRushProgressbar(GameBoard.MY_PLAYER);
                // Decrement after hiding, so the icon hidden matches the life value before the
                // miss.
                oppLife--;
                return;
            } else {
                stopStopwatchTimer();
                stopRushCounter();
                Sound.playSound(this, Sound.SOUND_NOTIFICATION);
                result = "win";
            }
        }
        // Only the two out-of-lives branches reach this point; both report the result through
        // switchToGameOverScreen.
        switchToGameOverScreen(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_SIGN_IN:
                // A successful sign-in screen retries the connection; any other result shows the
                // sign-in error.
                if (resultCode == RESULT_OK) {
                    mGoogleApiClient.connect();
                } else {
                    BaseGameUtils.showActivityResultError(this, requestCode,
                            resultCode, R.string.signin_other_error);
                }
                break;
            case RC_INVITATION_INBOX:
                handleInvitationInboxResult(resultCode, data);
                break;
            case RC_SELECT_PLAYERS:
                handleSelectPlayersResult(resultCode, data);
                break;
            case RC_WAITING_ROOM:
                // Waiting room was dismissed or the player left the room
                if (resultCode == Activity.RESULT_CANCELED
                        || resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    leaveRoom();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog is 26 units wide and 10 eighth-units tall; any previous emoticon dialog is
     * cancelled so only one shows. The sound differs for our own emoticon and the peer's.
     */
    public void displayEmoticon(String from, String name) {
        int w = (int) (unitWidth * 26);
        int h = (int) (unitHeight8 * 10);
        if (dialog != null) dialog.cancel();
        dialog = new EmoticonDisplayDialog(this, from, name, w, h);
        Sound.playSound(this, from.equals("me") ? Sound
                .SOUND_EMOTICON_SEND : Sound.SOUND_EMOTICON_RECEIVE);
        dialog.show();
    }

    public void hideKillCounter() {
        killProgressTimer.setVisibility(View.INVISIBLE);
    }

    /**
     * Pre-increment shows the new count, e.g. 4 becomes "5".
     */
    public void incrementHitCounter() {
        txtHit.setText("" + ++hitCounter);
    }

    /**
     * Loads the peer's small profile picture into target, which sets opponentImage.
     */
    public void loadAdversaryImage(String id) {
        Picasso.with(this).load(getFacebookPictureURLSmall(id)).into(target);
    }

    /**
     * Called from each new board so an ad is ready by the time sendGameResult shows it.
     */
    public void loadInterstitial() {
        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE)) {
            loadGoogleInterstitialAds();
        } else if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            loadFacebookInterstitialAds();
        }
    }

    /**
     * First declines any pending invitation and stops the invite timer. A running mediator
     * countdown only gets cancelled. Otherwise, online during a game the match ends as abandoned
     * or drawn; away from the menu it returns to the menu; in all remaining cases the activity
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (!isGoogleAPIConnected()) {
            finish();
        }
        leaveInvitation();
        stopInviteCounter();
        if (isMediationCounterRunning) {
            mediatorCounter.cancel();
            isMediationCounterRunning = false;
        } else {
            if (isInternetConnected()) {
                if (isOnGame) {
                    if (isAbandonedGame()) {
                        abandonGame();
                    } else {
                        drawnGame();
                        leaveRoom();
                    }
                    return;
                } else if (currentPanel != R.id.panel_menu) {
                    leaveRoom();
                    showPanel(R.id.panel_menu);
                    return;
                }
            }
            finish();
        }
    }

    /**
     * Auto-match and a new match need the network, and the no-internet panel shows otherwise;
     * invite, help, statistics, back, logout and exit act directly.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_connect_player) {
            if (isInternetConnected()) {
                isAutoPlay = true;
                startAutomaticGame();
            } else {
                showPanel(R.id.panel_no_internet);
            }
        } else if (view.getId() == R.id.btn_invite) {
            isAutoPlay = false;
            loadOnlinePlayer();
        } else if (view.getId() == R.id.btn_help) {
            Intent intent = new Intent(this, HelpOnline.class);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_statistics) {
            myStatistics();
        } else if (view.getId() == R.id.btn_back) {
            leaveRoom();
            showPanel(R.id.panel_menu);
            stopInviteCounter();
        } else if (view.getId() == R.id.btn_logout) {
            logout();
        } else if (view.getId() == R.id.btn_exit) {
            leaveInvitation();
            finish();
        } else if (view.getId() == R.id.btn_no_internet_exit) {
            finish();
        } else if (view.getId() == R.id.btn_newplay_replay) {
            // If the peer asked first, we answer "rematch" and start at once; otherwise we send
            // the request and wait for the peer's "rematch" in read().
            if (isRematch) {
                if (isRematchFromOpponent) {
                    isRematchFromOpponent = false;
                    send("rematch");
                    // Both phones flip the host flag, so the player who starts alternates each
                    // rematch.
                    isHostPhone = !isHostPhone;
                    setGameBoard();
                } else {
                    showTopSnackMessage("REMATCH request has been sent.");
                    isRematchFromMe = true;
                    send("rematch");
                }
            } else if (isInternetConnected()) {
                newMatch();
            } else {
                showPanel(R.id.panel_no_internet);
            }
        }
    }

    /**
     * After sign-in: listens for invitations, reads the player's name and id, logs in to the
     * backend, saves both values and shows the menu.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
        myGooglePlayName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();
        myGooglePlayID = Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId();
        loginIntoOnline();
        savePreference("player_name", myGooglePlayName);
        savePreference("player_id", myGooglePlayID);
        showPanel(R.id.panel_menu);
    }

    /**
     * The participant id replaces the player id here so that getParticipantNameAndId can tell us
     * apart from the peer.
     */
    @Override
    public void onConnectedToRoom(final Room room) {
        updateConnectStatus("onConnectedToRoom");
        mParticipants = room.getParticipants();
        myGooglePlayID = room.getParticipantId
                (Games.Players.getCurrentPlayerId(mGoogleApiClient));
        mRoomId = room.getRoomId();
        getParticipantNameAndId();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult
                                           googleConnectionResult) {
        // Lets BaseGameUtils try to resolve the failure, e.g. with a sign-in screen that returns
        // through RC_SIGN_IN.
        BaseGameUtils.resolveConnectionFailure(this,
                mGoogleApiClient, googleConnectionResult,
                RC_SIGN_IN, getString(R.string.signin_other_error));

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects right away after a suspension.
        mGoogleApiClient.connect();
    }

    /**
     * setFullScreen comes before setContentView because a window feature must be requested before
     * content is added. configUI must follow the layout, and the counters must exist before any
     * callback uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.game_online);

        screen = new Screen(this);
        setScreenResolution();
        configUI();
        configMediatorCounter();
        configInviteCounter();
        showPanel(R.id.panel_wait);
        // Volley
        requestQueue = Volley.newRequestQueue(this);
        isScreenOn = getPreferenceBoolean(Prefs.IS_SCREEN_ON);
        if (isScreenOn) keepScreenOn();
        cPanel = new ChatPanel(this);

        getNetworkNames();
    }

    /**
     * Tells the backend we went offline, leaves any room and releases the ad.
     */
    @Override
    protected void onDestroy() {
        logoutFromOnlinePlayer();
        if (isScreenOn) stopKeepingScreenOn();
        unregisterReceiver(internetReceiver);
        leaveRoom();
        destroyInterstitial();
        super.onDestroy();
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        showGameProblem();
    }

    /**
     * Keeps the id so leaveInvitation can decline it; during a game the invitation is declined at
     * once.
     */
    @Override
    public void onInvitationReceived(Invitation invitation) {
        mIncomingInvitationId = invitation.getInvitationId();
        if (isOnGame) {
            leaveInvitation();
        } else {
            participantGooglePlayName = invitation.getInviter().getDisplayName();
            showInvitationDialog(participantGooglePlayName + " " + getString
                    (R.string.is_inviting_you));
        }
    }

    /**
     * Dismisses the invitation snackbar when the invitation is withdrawn.
     */
    @Override
    public void onInvitationRemoved(String invitationId) {
        if (invSnackbar != null) {
            Sound.playSound(this, Sound.SOUND_NOTIFICATION);
            invSnackbar.dismiss();
        }
    }

    /**
     * A failed join shows the problem dialog; on success only the status text changes, and the
     * board starts in onRoomConnected.
     */
    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            showGameProblem();
            return;
        }
        updateConnectStatus("onJoinedRoom");

        handleJoinedRoom(room);

    }

    @Override
    public void onLeftRoom(int i, String s) {
    }

    @Override
    public void onP2PConnected(String s) {
    }

    @Override
    public void onP2PDisconnected(String s) {
    }

    /**
     * Stops waiting, leaves the room and returns to the menu with the decline notice.
     */
    @Override
    public void onPeerDeclined(Room room, List<String> participantIds) {
        stopInviteCounter();
        leaveRoom();
        updateUI("onPeerDeclined");
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String>
            participantIds) {
    }

    /**
     * Records the room, ids and the peer's name, fetches match settings and stops the invite
     * timer.
     */
    @Override
    public void onPeerJoined(Room room, List<String> participantIds) {
        mParticipants = room.getParticipants();
        myGooglePlayID = room.getParticipantId
                (Games.Players.getCurrentPlayerId(mGoogleApiClient));
        mRoomId = room.getRoomId();
        Sound.playSound(this, Sound.SOUND_NOTIFICATION);
        getParticipantNameAndId();
        setDeviceName();
        requestSettings();
        stopInviteCounter();
        updateConnectStatus("onPeerJoined");
    }

    @Override
    public void onPeerLeft(Room room, List<String> participantIds) {
    }

    @Override
    public void onPeersConnected(Room room, List<String>
            participantIds) {
    }

    /**
     * Handled as a decline or a draw by updateUI, depending on isOnGame.
     */
    @Override
    public void onPeersDisconnected(Room room, List<String>
            participantIds) {
        updateUI("onPeersDisconnected");
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage rtm) {
        byte[] buffer = rtm.getMessageData();
        read(buffer);
    }

    /**
     * Decodes a peer message as UTF-8 and takes the text before the first "_" as its type. Every
     * message cancels a running mediator countdown first.
     */
    public void read(byte[] data) {
        String key = new String(data, Charset.forName("UTF-8"));
        String parts[] = key.split("_");
        String keyType = parts[0];
        if (isMediationCounterRunning) {
            mediatorCounter.cancel();
            isMediationCounterRunning = false;
        }
        if (keyType.equals("myemoticon")) {
            // For "myemoticon_X", the emoticon name is the second part.
            displayEmoticon("opp", key.split("_")[1]);
        } else if (keyType.equals("mychat")) {
            // Removing the "mychat_" prefix keeps any "_" inside the message, e.g. "mychat_a_b"
            // gives "a_b".
            String receiveMessage = key.replace("mychat_", "");
            if (!isTurnOffChat) {
                showChatReceiveDialog(receiveMessage);
                receiveChatMessage(participantGooglePlayName, receiveMessage);
            }
        } else if (keyType.equals("timeout")) {
            decreaseLife(GameBoard.OPP_PLAYER);
        } else if (keyType.equals("rematch")) {
            showTopSnackMessage("Lets play again!");
            if (isRematchFromMe) {
                isRematchFromMe = false;
                isHostPhone = !isHostPhone;
                setGameBoard();
            } else {
                isRematchFromOpponent = true;
            }
        } else if (keyType.equals("gamedrawn")) {
            drawnGame();
        } else if (keyType.equals("holdon")) {

        } else if (keyType.equals("adversary")) {
            try {
                // The JSON payload follows the first "_" and may itself contain "_"
                JSONObject j = new JSONObject(key.substring(key.indexOf('_') + 1));
                if (j.has("isProfile")) {
                    if (j.getBoolean("isProfile")) {
                        deviceTwoName = j.getString("name");
                        loadAdversaryImage(j.getString("id"));
                    }
                }
                // getBoolean throws when the key is missing; the catch logs it and the name below
                // is still shown.
                if (j.getBoolean("isTurnOffChat"))
                    gameBoard.setIsTurnOffChat(true);
            } catch (JSONException e) {
                Log.e("json receive", e.toString());
            }
            txtPlayerRight.setText(deviceTwoName);
        } else {
            // Any other key, including ones that contain "_", goes to the board unchanged.
            gameBoard.takeAction(key);
        }
    }

    public void receiveChatMessage(String sender, String message) {
        cPanel.addMessage(sender, message);
    }

    /**
     * Resets both the display and the stored count.
     */
    public void resetHitCounter() {
        txtHit.setText("0");
        hitCounter = 0;
    }

    /**
     * Restores two lives per side and shows all six icons.
     */
    public void resetLife() {
        meLife = 2;
        oppLife = 2;
        for (int i = 0; i < leftLife.length; i++) {
            leftLife[i].setVisibility(View.VISIBLE);
            rightLife[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Icons with an index up to life stay visible; for example, life 1 shows icons 0
     * and 1 and hides 2. MY_PLAYER is the left side and OPP_PLAYER the right; any other value
     * changes nothing.
     */
    public void resetLife(int player, int life) {
        if (player == GameBoard.MY_PLAYER) {
            for (int i = 0; i < leftLife.length; i++) {
                if (i <= life) {
                    leftLife[i].setVisibility(View.VISIBLE);
                } else {
                    leftLife[i].setVisibility(View.INVISIBLE);
                }
            }
        } else if (player == GameBoard.OPP_PLAYER) {
            for (int i = 0; i < rightLife.length; i++) {
                if (i <= life) {
                    rightLife[i].setVisibility(View.VISIBLE);
                } else {
                    rightLife[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Zeroing both timestamps makes startStopwatch start the clock from 00:00:00.
     */
    public void restartClock() {
        startTime = 0;
        SavedTimestamp = 0;
        stopStopwatchTimer();
        startStopwatch();
    }

    /**
     * Does nothing without a room. Otherwise it sends a reliable message to the one peer in
     * mParticipantsId; the null callback means no delivery report.
     */
    public void send(String message) {
        if (mRoomId != null) {
            byte[] messageBody = message.getBytes(Charset.forName("UTF-8"));
            Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient,
                    null, messageBody, mRoomId, mParticipantsId);
        }
    }

    public void sendChat(String message) {
        send(message);
        Sound.playSound(this, Sound.SOUND_EMOTICON_SEND);
    }

    /**
     * Uploads the chat history after a result. Each message is followed by "_", so ["hi", "gg"]
     * becomes "hi_gg_". An empty history sends nothing, and responses are ignored.
     */
    public void sendChatMessage() {
        final ArrayList<Chat> chatList = cPanel.getChatList();
        if (chatList.size() > 0) {
            StringRequest stringRequest = new StringRequest(Request
                    .Method.POST, URLs.ONLINE_PLAYER_RECEIVE_MESSAGES, new
                    Response
                            .Listener<String>() {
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
                    StringBuilder s = new StringBuilder();
                    for (Chat chat : chatList) {
                        s.append(chat.getMessage() + "_");
                    }
                    JSONObject request = new JSONObject();
                    String requestBody = null;
                    try {
                        request.put("player_name", myGooglePlayName);
                        request.put("messages", s.toString());
                        requestBody = request.toString();
                    } catch (JSONException e) {
                    }
                    Map<String, String> params = new HashMap<String,
                            String>();
                    params.put("request", requestBody);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    /**
     * The count is sent with the match result.
     */
    public void sendEmoticon(String emoticon) {
        send(emoticon);
        emoticonCount++;
    }

    /**
     * Reports a finished match: wins and losses come from switchToGameOverScreen with playPoints,
     * draws from drawnGame with the mediation points. On success the returned stats are saved and
     * the chat is uploaded. The interstitial shows as soon as the request is queued.
     */
    public void sendGameResult(final String result, final int point) {
        StringRequest stringRequest = new StringRequest(Request
                .Method.POST, URLs.ONLINE_PLAYER_SEND_RESULT, new
                Response
                        .Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        saveToLocal(response);
                        sendChatMessage();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley builds the body after queueing, so the board is read
                // then.
                int[] status = gameBoard.getBeadStatus();
                ArrayList<String> m = new ArrayList<String>();
                m.add(permanentID + "");
                m.add(myGooglePlayName);
                m.add(myGooglePlayID);
                m.add(participantGooglePlayName);
                m.add(mParticipantsId);
                m.add(point + "");
                m.add(result);
                m.add(emoticonCount + "");
                m.add(txtClock.getText().toString());
                m.add(hitCounter + "");
                // The two MAX_PLAYER differences go in the reverse order of the status array:
                // status[1] first, then status[0].
                m.add(Properties.MAX_PLAYER - status[1] + "");
                m.add(Properties.MAX_PLAYER - status[0] + "");
                return JSONBody.getSendResultParams(m);
            }
        };
        // 30 s timeout, and retry gives up at once, so a failed report is not repeated.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 30000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public void retry(VolleyError error)
                    throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
        showInterstitialAds();
    }

    /**
     * Before header has built the flag views, the calls fail and the exceptions are swallowed,
     * leaving the flags for prepareBoardInfo.
     */
    public void setFlags() {
        try {
            ivFlagLeft.setBackgroundResource(leftFlagId);
        } catch (Exception e) {
        }
        try {
            ivFlagRight.setBackgroundResource(rightFlagId);
        } catch (Exception e) {
        }
    }

    /**
     * Full-screen flag and no title bar; onCreate calls this before setContentView.
     */
    @Override
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * Names longer than 12 characters are cut to 12 and end in "...": a 14-letter name keeps its
     * first 12 letters.
     */
    public void setPlayerNames() {
        txtPlayerLeft.setText(deviceOneName.length() > 12 ?
                deviceOneName.substring(0, 12) + "..." :
                deviceOneName);
        txtPlayerRight.setText(deviceTwoName.length() > 12 ?
                deviceTwoName.substring(0, 12) + "..." :
                deviceTwoName);
    }

    /**
     * Any side other than MY_PLAYER updates the opponent's score.
     */
    public void setScore(int side, int score) {
        if (GameBoard.MY_PLAYER == side) {
            txtMyScore.setText("" + score);
        } else {
            txtOppScore.setText("" + score);
        }
    }

    public void setScores(int myScore, int oppScore) {
        txtMyScore.setText("" + myScore);
        txtOppScore.setText("" + oppScore);
    }

    public void showChatPanel() {
        cPanel.show();
    }

    public void showEmoticonPanel() {
        EmoticonPanel eD = new EmoticonPanel(this);
        eD.show();
    }

    /**
     * Shows the interstitial only if it has finished loading; other network names show nothing.
     */
    public void showInterstitialAds() {
        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE)) {
            if (googleInterstitialAds.isLoaded()) {
                googleInterstitialAds.show();
            }
        } else if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            if (facebookInterstitialAds.isAdLoaded()) {
                facebookInterstitialAds.show();
            }
        }
    }

    /**
     * Only starts during a game and when not already running, so repeated calls do not restart the
     * countdown.
     */
    public void startMediatorCounter() {
        if (isOnGame && !isMediationCounterRunning) {
            mediatorCounter.start();
        }
    }

    /**
     * Shows only the ring of the side whose turn it is and fills it from 0 to 100 over the rush
     * duration, e.g. 60000 ms.
     */
    public void startRushProgressbar(int player) {
        if (player == GameBoard.MY_PLAYER) {
            rushProgressbarRight.setVisibility(View.INVISIBLE);
            rushProgressbarLeft.setVisibility(View.VISIBLE);
            rushProgressbarLeft.setProgress(0f);
            rushProgressbarLeft.setProgressWithAnimation(100f,
                    rushCounterDuration);
        } else {
            rushProgressbarLeft.setVisibility(View.INVISIBLE);
            rushProgressbarRight.setVisibility(View.VISIBLE);
            rushProgressbarRight.setProgress(0f);
            rushProgressbarRight.setProgressWithAnimation(100f,
                    rushCounterDuration);
        }
    }

    /**
     * A cancelled Timer cannot be reused, so each start creates a new one; it ticks every 100 ms
     * and posts the clock update to the UI thread.
     */
    public void startStopwatch() {
        stopwatchTimer = new Timer();
        startTime = System.currentTimeMillis() - SavedTimestamp;
        stopwatchTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String timer = stopwatch();
                        txtClock.setText(timer);
                    }
                });
            }
        }, 0, 100);
    }


    public void stopRushCounterProgressbar() {
        rushProgressbarRight.setVisibility(View.INVISIBLE);
        rushProgressbarLeft.setVisibility(View.INVISIBLE);
    }

    public void stopStopwatchTimer() {
        // stopwatchTimer is null until startStopwatch first runs.
        if (stopwatchTimer != null)
            stopwatchTimer.cancel();
    }

    /**
     * Formats elapsed milliseconds as a GMT time of day, e.g. 83000 gives "00:01:23"; it wraps
     * back to 00:00:00 after 24 hours.
     */
    public String stopwatch() {
        long millis = System.currentTimeMillis() - startTime;
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale
                .US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date);
    }

    /**
     * Shows the won or lost result. exitGameBoard reloads the menu views first; then the connect
     * panel shows the result and the rematch button, and the result is sent with playPoints.
     */
    public void switchToGameOverScreen(String result) {
        isRematch = true;
        exitGameBoard();
        showPanel(R.id.panel_connect);
        currentPanel = R.id.panel_connect;
        device1.setText(deviceOneName);
        device2.setText(deviceTwoName);
        isUiForConnect(false);
        setPointResult(result);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim
                .blink);
        txtWinOrLose.startAnimation(anim);
        shimmer.setDuration(2000).setDirection(0);
        shimmer.start(btnRematch);
        btnRematch.setText("Rematch!");
        btnRematch.setOnClickListener(this);
        sendGameResult(result, playPoints);
    }

    /**
     * Shows the kill bar with count of its 5 steps filled.
     */
    public void updateKillCounter(int count) {
        killProgressTimer.setProgress(count);
        killProgressTimer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onRoomAutoMatching(Room room) {
    }

    /**
     * Both phones build the board here and then send their profile; the board must exist before
     * the peer's "adversary" message reaches read().
     */
    @Override
    public void onRoomConnected(int status, Room room) {
        if (status != GamesStatusCodes.STATUS_OK) {
            showGameProblem();
            return;
        }

        setGameBoard();
        send(getAdversaryParams());
    }

    @Override
    public void onRoomConnecting(Room room) {
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // The room id is kept even when creation failed, so leaveRoom still acts on that room. A
        // failure that gives no room leaves no id.
        mRoomId = room == null ? null : room.getRoomId();
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            showGameProblem();
            return;
        }
        // Auto-match shows the connect panel here; the invite path shows it earlier and only
        // updates the status.
        if (isAutoPlay) {
            updateConnectStatus("onRoomCreated");
            setDeviceName();
            showPanel(R.id.panel_connect);
        } else {
            updateConnectStatus("onRoomCreatedInvite");
        }
    }

    /**
     * Registers the connectivity receiver and starts or reconnects the sign-in flow on each start.
     */
    @Override
    public void onStart() {
        registerInternetReceiver();
        checkInternetConnection();
        super.onStart();
    }

    /**
     * Saves the board's positions under the online resume key whenever a board exists.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
        if (gameBoard != null)
            saveBoard(gameBoard.getPositionStatus(), Prefs
                    .RESUME_DATA_FOR_ONLINE_PLAYER);
    }

    /**
     * Called once per new board, after the header views exist.
     */
    public void prepareBoardInfo() {
        setPlayerNames();
        setFlags();
        txtMyScore.setText("0");
        txtOppScore.setText("0");
    }

    /**
     * After a stop, marks the activity and any board as resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isStop) {
            isResumed = true;
            if (gameBoard != null) gameBoard.isResume = true;
        }
    }

    /**
     * Logs in to the backend after sign-in. The response sets country, permanent id, left flag,
     * durations, points and ad network. The country is saved only when it is neither "" nor
     * "null". A blocked account or a version notice opens a dialog, and errors are ignored.
     */
    public void loginIntoOnline() {
        StringRequest stringRequest = new StringRequest(Request
                .Method.POST, URLs.ONLINE_PLAYER_LOGIN, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject j = new JSONObject(response);
                    myCountryCode = j.getString("player_country_code");
                    permanentID = Integer.parseInt(j.getString
                            ("permanent_id"));
                    leftFlagId = Country.getFlagID(myCountryCode);
                    rushCounterDuration = Integer.parseInt(j.getString
                            ("rush_counter_duration"));
                    mediatorCounterDuration = Integer.parseInt(j.getString
                            ("mediator_counter_duration"));
                    playPoints = Integer.parseInt(j.getString("play_points"));
                    adNetwork = j.getString("network");
                    if (!myCountryCode.equals("") && !myCountryCode .equals
                            ("null")) {
                        savePreference(Prefs.COUNTRY_CODE, myCountryCode);
                    }
                    savePreference(Prefs.PLAYER_ID_ONLINE, permanentID + "");
                    if (j.getString("is_blocked").equals("yes")) {
                        showAccountBlockedNotification();
                    }
                    if (j.has("version_dialog")) {
                        showUpdateAppDialog(j.getString("version_dialog"));
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                String request = null;
                JSONObject requestBody = new JSONObject();
                try {
                    requestBody.put("player_name", myGooglePlayName);
                    requestBody.put("player_id", myGooglePlayID);
                    request = requestBody.toString();
                } catch (JSONException e) {
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Reports going offline with the same name and id body as login; the response and errors are
     * ignored.
     */
    public void logoutFromOnlinePlayer() {
        StringRequest stringRequest = new StringRequest(Request
                .Method.POST, URLs.ONLINE_PLAYER_LOGOUT, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                String request = null;
                JSONObject requestBody = new JSONObject();
                try {
                    requestBody.put("player_name", myGooglePlayName);
                    requestBody.put("player_id", myGooglePlayID);
                    request = requestBody.toString();
                } catch (JSONException e) {
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("request", request);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

}
