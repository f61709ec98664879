/*
 * Runs a two-phone game over a Bluetooth RFCOMM link. onCreate checks the adapter and permission
 * and then lists bonded devices. host() waits for a peer on a worker thread, and join() connects
 * to the tapped device on another. Both paths end in connected(), which stores the socket and
 * output stream, posts startGame to the UI thread, and then loops reading frames, posting each to
 * receive() and on into GameBoard.takeAction. Outgoing text goes through send(), and the lifecycle
 * methods trade "pause", "resume" and "exit" messages. onDestroy closes both sockets, which
 * unblocks the worker threads.
 */
package circle.game.bead16;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import circle.game.gameboards.bluetooth.GameBoard;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A game between two phones over Bluetooth. One phone hosts (listens on an RFCOMM service
 * record), the other picks a paired device and connects; the board starts once they are
 * connected, the host moving first. Each message the board sends goes whole, as one
 * length-prefixed UTF-8 frame, and the peer's frames reach the board one at a time on the UI
 * thread.
 */
public class GameBluetooth extends BoardActivity {
    /**
     * Both phones must use this same UUID. The host registers its service record under it, and the
     * joining phone looks the record up with it, so a phone using a different value cannot
     * connect.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("6f1b2c3d-16b0-4d1e-9a5f-b16b16b16b16");
    /**
     * Only the service record's name; the joining side finds the record by SERVICE_UUID alone.
     */
    private static final String SERVICE_NAME = "Bead16";
    /**
     * Held as a plain string and requested only on SDK 31 and above, as the check in onCreate
     * shows.
     */
    private static final String BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";
    /**
     * isHostPhone is set in startGame. onPause and onStop act only while isOnGame is true.
     */
    public boolean isHostPhone, isOnGame;
    private GameBoard gameBoard;
    private BluetoothAdapter adapter;
    /**
     * Both sockets are package-visible and are assigned on worker threads. onDestroy closes them,
     * which makes a blocked accept() or readUTF() throw and lets those threads end.
     */
    BluetoothServerSocket serverSocket;
    BluetoothSocket socket;
    /**
     * Stays null until connected() runs, so send() drops anything written earlier. The stream also
     * serves as the lock that keeps frames whole.
     */
    private DataOutputStream out;
    /**
     * Kept in the same order as the list rows, so a clicked row's position indexes this list
     * directly.
     */
    private final List<BluetoothDevice> paired = new ArrayList<BluetoothDevice>();
    private TextView txtStatus;
    /**
     * isPausedHere means this phone sent "pause". isPausedThere means the peer did. wasMyTurn
     * keeps this phone's turn from the peer's pause until resumeGame restores it.
     */
    private boolean isPausedHere, isPausedThere, wasMyTurn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareScreen();
        setContentView(R.layout.game_bluetooth);
        // Returns null on a device without Bluetooth, and the screen then closes at once.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            toastLong(getString(R.string.bluetooth_unavailable));
            finish();
            return;
        }
        // The enable request is not awaited, so setup continues whether or not the user turns
        // Bluetooth on.
        if (!adapter.isEnabled())
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        txtStatus = (TextView) findViewById(R.id.txt_bluetooth_status);
        findViewById(R.id.btn_host).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host();
            }
        });
        // On SDK 31 and above, the bonded list waits for the permission callback when
        // BLUETOOTH_CONNECT is not yet granted. Otherwise the list is built right away.
        if (Build.VERSION.SDK_INT >= 31 && checkSelfPermission(BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{BLUETOOTH_CONNECT}, 1);
        else
            listPairedDevices();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked. A denial leaves
        // the list empty, but the host button still works.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            listPairedDevices();
    }

    private void listPairedDevices() {
        List<String> names = new ArrayList<String>();
        // Only bonded devices are offered; this screen does no discovery.
        paired.addAll(adapter.getBondedDevices());
        for (BluetoothDevice device : paired)
            names.add(device.getName() + "\n" + device.getAddress());
        ListView list = (ListView) findViewById(R.id.list_paired);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                join(paired.get(position));
            }
        });
    }

    private void host() {
        try {
            // Registers the service record. If this throws, the status shows bluetooth_failed and
            // no thread starts.
            serverSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
        } catch (IOException e) {
            txtStatus.setText(R.string.bluetooth_failed);
            return;
        }
        txtStatus.setText(R.string.bluetooth_waiting);
        // accept() blocks, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket accepted = serverSocket.accept();
                    // The server socket is closed after the first accept, so only one peer is ever
                    // taken.
                    serverSocket.close();
                    // This call keeps the thread until the link ends. An IOException from opening
                    // the streams falls into the catch below and is silently ignored.
                    connected(accepted, true);
                } catch (IOException e) {
                    // The server socket was closed: this screen is gone.
                }
            }
        }).start();
    }

    private void join(final BluetoothDevice device) {
        txtStatus.setText(getString(R.string.bluetooth_connecting, device.getName()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // connect() blocks until the host accepts or the attempt fails. Either
                    // failure, or one from connected() opening its streams, shows
                    // bluetooth_failed.
                    BluetoothSocket connecting = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
                    connecting.connect();
                    connected(connecting, false);
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txtStatus.setText(R.string.bluetooth_failed);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Runs on the connecting thread: starts the game, then reads the peer's messages until the
     * connection ends.
     */
    private void connected(BluetoothSocket connection, final boolean host) throws IOException {
        // Kept so that onDestroy can close it.
        socket = connection;
        // out is assigned before startGame is posted, so the board's first send already has a
        // stream.
        out = new DataOutputStream(connection.getOutputStream());
        DataInputStream in = new DataInputStream(connection.getInputStream());
        final BluetoothDevice remote = connection.getRemoteDevice();
        // getName() can return null, in which case the header shows "OPPONENT".
        final String peer = remote == null ? null : remote.getName();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startGame(host, peer == null ? "OPPONENT" : peer);
            }
        });
        try {
            while (true) {
                // readUTF blocks until one whole frame arrives: a two-byte length followed by that
                // many modified UTF-8 bytes, matching writeUTF in send(). For example, "pause"
                // arrives as 00 05 followed by five bytes. runOnUiThread keeps the frames in
                // arrival order.
                final String message = in.readUTF();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        receive(message);
                    }
                });
            }
        } catch (IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectionLost();
                }
            });
        }
    }

    private void startGame(boolean host, String peer) {
        isHostPhone = host;
        int screenWidth = screen.getScreenWidth(), screenHeight = screen.getScreenHeight();
        gameBoard = new GameBoard(this);
        gameBoard.isHostPhone = host;
        // The host moves first and plays LEFT; the joining phone plays RIGHT and waits.
        gameBoard.isMyTurn = host;
        gameBoard.electedPlayer = host ? LEFT : RIGHT;
        gameBoard.screenCenterX = screenWidth / 2;
        gameBoard.screenWidth = screenWidth;
        gameBoard.actualHeight = screenHeight;
        gameBoard.headerHeight = headerHeight;
        gameBoard.bannerHeight = bannerHeight;
        // The board's drawing height leaves out the header and the banner.
        gameBoard.screenHeight = screenHeight - headerHeight - bannerHeight;
        rushDuration = gameBoard.rushCounterDuration;
        String name = getPreference(Prefs.PLAYER_NAME);
        // A saved name equal to Prefs.EMPTY or Prefs.BLANK is shown as "ME". The peer always takes
        // the right-hand panel.
        setBoardScreen(gameBoard, name.equals(Prefs.EMPTY) || name.equals(Prefs.BLANK) ? "ME" : name,
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_tom), true,
                peer, BitmapFactory.decodeResource(getResources(), R.drawable.ic_jerry), true);
        gameBoard.rushCounter.start();
        // The rush ring starts for the side to move: LEFT on the host, RIGHT on the joining phone.
        startRushProgressbar(host ? LEFT : RIGHT);
    }

    private void receive(String message) {
        // Frames that arrive before startGame has run, or while the screen is finishing, are
        // dropped.
        if (gameBoard == null || isFinishing())
            return;
        // "exit" shows a toast and is still passed to takeAction like any other message.
        if (message.equals("exit"))
            toastLong(getString(R.string.bluetooth_opponent_left));
        gameBoard.takeAction(message);
    }

    private void connectionLost() {
        // Skipped while finishing, so a phone that left on its own shows no lost-connection toast.
        if (isFinishing())
            return;
        toastLong(getString(R.string.bluetooth_lost));
        finish();
    }

    /**
     * Sends one message to the peer; a failed write ends the game as a lost connection.
     */
    public void send(String message) {
        if (out == null)
            return;
        try {
            // Locking on out keeps writes from two threads from interleaving inside a frame.
            synchronized (out) {
                // A message whose encoded form exceeds 65535 bytes makes writeUTF throw
                // UTFDataFormatException. That is an IOException, so it is handled as a lost
                // connection.
                out.writeUTF(message);
                out.flush();
            }
        } catch (IOException e) {
            connectionLost();
        }
    }

    @Override
    public void exitBoard() {
        // "exit" is sent first so the peer can show its toast; finish() runs even if the send
        // fails.
        send("exit");
        finish();
    }

    @Override
    public void onBackPressed() {
        // Before a game has started, Back behaves normally.
        if (gameBoard != null)
            exitBoard();
        else
            super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a game in progress that is not being closed sends "pause".
        if (isOnGame && !isGameOver && !isFinishing()) {
            isPausedHere = true;
            send("pause");
            // Only the local rush counter stops here; the peer stops its own when it receives
            // "pause".
            gameBoard.rushCounter.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only if this phone itself sent "pause".
        if (isPausedHere) {
            isPausedHere = false;
            send("resume");
            // If the peer has not also paused, isPausedThere stays false and resumeGame only
            // restarts the rush for the current turn.
            resumeGame();
        }
    }

    /**
     * A game left mid-way keeps its board, which the board restores when its surface comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The game is saved under the Bluetooth key only mid-game and only when gameAI is set.
        if (isOnGame && !isGameOver && gameBoard.gameAI != null)
            saveBoard(gameBoard.getPositionStatus(), Prefs.RESUME_DATA_FOR_BLUETOOTH_PLAYER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the sockets makes blocked accept() and readUTF() calls throw, ending the worker
        // threads.
        close(serverSocket);
        close(socket);
        // gameBoard is still null if the screen closes before a connection.
        if (gameBoard != null) {
            gameBoard.timer.cancel();
            gameBoard.rushCounter.cancel();
        }
    }

    /**
     * Takes null, and ignores a failure to close.
     */
    private static void close(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    /**
     * The peer paused: the turn clock stops, this board takes no move (the peer's board could not
     * draw it) and the peer's side blinks until it comes back.
     */
    public void pauseGame(boolean isMyTurn) {
        isPausedThere = true;
        wasMyTurn = isMyTurn;
        // While isMyTurn is false the board takes no local move; wasMyTurn keeps the real turn.
        gameBoard.isMyTurn = false;
        gameBoard.rushCounter.cancel();
        Animation blink = AnimationUtils.loadAnimation(this, R.anim.blink);
        blink.setRepeatCount(Animation.INFINITE);
        // RIGHT is always the peer's panel, since startGame passes this phone's player first.
        playerPanel(RIGHT).startAnimation(blink);
        toastShort(getString(isMyTurn ? R.string.bluetooth_paused_your_turn : R.string.bluetooth_paused));
    }

    /**
     * Play goes on: after the peer's pause the turn is as it was, and the turn clock restarts for
     * the side to move.
     */
    public void resumeGame() {
        if (isPausedThere) {
            isPausedThere = false;
            gameBoard.isMyTurn = wasMyTurn;
        }
        // The blink is cleared on every resume, including one that only ends this phone's own
        // pause.
        blinkPlayerRemove();
        // The clock restarts for LEFT when it is this phone's turn, otherwise for RIGHT.
        restartRush(gameBoard.rushCounter, gameBoard.isMyTurn ? LEFT : RIGHT);
    }

    public void blinkPlayerRemove() {
        playerPanel(RIGHT).clearAnimation();
    }

    /**
     * Both phones run the turn clock, so both take the life. The turn stays; without a life left
     * that side loses.
     */
    public void decreaseLife(int player) {
        // When loseLife returns false, LEFT means this phone has lost and RIGHT means the peer
        // has, so the result is "lose" or "win" to match.
        if (!loseLife(player)) {
            gameBoard.showResult(player == LEFT ? "lose" : "win");
            return;
        }
        // The danger sound plays for this phone's own lost life, and the magic sound for the
        // peer's.
        Sound.playSound(this, player == LEFT ? Sound.SOUND_DANGER : Sound.SOUND_MAGIC,
                getPreferenceBoolean(Prefs.IS_SOUND));
        // The turn does not change: the clock restarts for the same player.
        restartRush(gameBoard.rushCounter, player);
    }

    public void replay() {
        // isGameOver is cleared before the board replays, so onPause and onStop act again in the
        // new game.
        isGameOver = false;
        gameBoard.replay();
    }
}
