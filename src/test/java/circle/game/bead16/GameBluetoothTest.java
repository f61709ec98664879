/*
 * Plays a Bluetooth game against a simulated remote phone through Robolectric's Bluetooth shadows.
 * host() or a paired-device click starts the activity, and awaitBoard() polls until its board
 * exists. The test then sends frames to the game through the socket's input feeder and reads the
 * game's frames back with written(). The fields carry the adapter, the activity and the remote
 * socket from setUp() and host() into each test.
 */
package circle.game.bead16;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.ListView;

import circle.game.gameboards.bluetooth.GameBoard;
import circle.game.host.Host;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static circle.game.bead16.Boards.E;
import static circle.game.bead16.Boards.M;
import static circle.game.bead16.Boards.O;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Bluetooth game, the test playing the remote phone through the host's Bluetooth shadow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameBluetoothTest {
    private BluetoothAdapter adapter;
    private GameBluetooth game;
    private BluetoothSocket remote;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Play needs the adapter enabled and the connect permission granted, or no connection is
        // made.
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
    }

    private static GameBoard awaitBoard(GameBluetooth game) throws InterruptedException {
        // Polls for at most five seconds, sleeping 20 ms between passes. Each pass idles the main
        // looper so that work posted from other threads reaches the views. A board only counts
        // once its gameAI is set.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            GameBoard board = Host.find(game.getWindow().getDecorView(), GameBoard.class);
            if (board != null && board.gameAI != null)
                return board;
        }
        throw new AssertionError("the game did not start");
    }

    private static List<String> written(BluetoothSocket remote) throws IOException {
        DataInputStream in = new DataInputStream(shadowOf(remote).getOutputStreamSink());
        List<String> messages = new ArrayList<>();
        while (in.available() > 0)
            messages.add(in.readUTF());
        return messages;
    }

    private static void tap(GameBoard board, int row, int col) {
        // Taps at the pixel point the board's gameAI gives for that cell.
        Boards.tap(board, board.gameAI.positionX[row][col], board.gameAI.positionY[row][col]);
    }

    /**
     * This phone hosts and the remote phone connects: returns the host's board once play begins.
     */
    private GameBoard host() throws InterruptedException {
        game = Robolectric.buildActivity(GameBluetooth.class).setup().get();
        game.findViewById(R.id.btn_host).performClick();
        // Connecting a device to the game's server socket hands back the remote end, which the
        // tests write to and read from.
        remote = shadowOf(game.serverSocket).deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
        return awaitBoard(game);
    }

    @Test
    public void theHostPlaysWithTheRemotePhoneUntilItLeaves() throws Exception {
        GameBoard board = host();
        assertTrue(game.isHostPhone && board.isMyTurn);

        tap(board, 5, 2);
        tap(board, 4, 2);
        // A move is sent as two frames: the selected cell "52", then from and to as "5242".
        // Afterwards the turn has passed and hitCounter is 1.
        assertEquals(Arrays.asList("52", "5242"), written(remote));
        assertFalse(board.isMyTurn);
        assertEquals(1, game.hitCounter);

        // The remote selects and moves 5,1 to 4,1 in its own frame, both frames in one write.
        DataOutputStream out = new DataOutputStream(shadowOf(remote).getInputStreamFeeder());
        // The remote's cells are mirrored on this board, row r becoming 8 - r and col c becoming 4
        // - c. So 5,1 to 4,1 shows up as 3,3 to 4,3.
        out.writeUTF("51");
        out.writeUTF("5141");
        out.flush();
        Host.settle();
        assertEquals(O, board.gameAI.positionStatus[4][3]);
        assertEquals(E, board.gameAI.positionStatus[3][3]);
        assertTrue(board.isMyTurn);
        // The incoming move takes hitCounter to 2 and gives the turn back.
        assertEquals(2, game.hitCounter);

        tap(board, 4, 2);
        tap(board, 4, 4);
        // The host's 4,2 jumps over 4,3 to 4,4. The capture frame adds the taken cell after a '-'.
        assertEquals(Collections.singletonList("4244-43"), written(remote).subList(1, 2));
        assertEquals(M, board.gameAI.positionStatus[4][4]);
        assertEquals(E, board.gameAI.positionStatus[4][3]);
        Host.screenshot(game, new File("target/bluetooth-game.png"));

        // An "exit" frame from the remote makes the activity finish.
        out.writeUTF("exit");
        out.flush();
        Host.settle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void whileTheRemotePhoneIsPausedNoMoveIsTakenAndItsResumeGivesTheTurnBack() throws Exception {
        GameBoard board = host();
        DataOutputStream out = new DataOutputStream(shadowOf(remote).getInputStreamFeeder());
        out.writeUTF("pause");
        out.flush();
        Host.settle();
        tap(board, 5, 2);
        tap(board, 4, 2);
        // While paused, both taps send nothing and the bead stays on 5,2. After "resume", the same
        // taps send the usual two frames.
        assertTrue(written(remote).isEmpty());
        assertEquals(M, board.gameAI.positionStatus[5][2]);
        Host.screenshot(game, new File("target/bluetooth-paused.png"));

        out.writeUTF("resume");
        out.flush();
        Host.settle();
        tap(board, 5, 2);
        tap(board, 4, 2);
        assertEquals(Arrays.asList("52", "5242"), written(remote));
    }

    @Test
    public void aGuestJoinsAPairedPhoneAndLeavesWhenTheConnectionIsLost() throws Exception {
        BluetoothDevice host = ShadowBluetoothDevice.newInstance("66:55:44:33:22:11");
        shadowOf(host).setName("Host phone");
        // The bonded device fills the paired list. Clicking row 0 connects to it as the guest,
        // which neither hosts nor moves first.
        shadowOf(adapter).setBondedDevices(Collections.singleton(host));
        GameBluetooth game = Robolectric.buildActivity(GameBluetooth.class).setup().get();

        ListView list = game.findViewById(R.id.list_paired);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        GameBoard board = awaitBoard(game);
        assertFalse(game.isHostPhone || board.isMyTurn);

        // Closing the remote's feed ends the game's input. The activity then finishes and shows a
        // toast.
        shadowOf(game.socket).getInputStreamFeeder().close();
        Host.settle();
        assertTrue(game.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
