package circle.game.bead16;

import android.app.Dialog;
import android.view.View;

import circle.game.gameboards.online.GameBoard;
import circle.game.host.GameServer;
import circle.game.host.Host;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static circle.game.bead16.Boards.E;
import static circle.game.bead16.Boards.O;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two GameOnline activities of one process, signed in to the Play Games stand-in and matched.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOnlineTest {
    private static final String SETTINGS = "settings/online_app_settings.php";
    private static final String LOGIN = "login_logout/login_into_online_player.php";

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    /**
     * Idles in real time until the game server has answered count requests to an endpoint.
     */
    private static void awaitServer(String endpoint, int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(30)) {
            shadowOf(getMainLooper()).idle();
            if (GameServer.received(endpoint).size() >= count)
                break;
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static GameOnline signIn() throws InterruptedException {
        int logins = GameServer.received(LOGIN).size();
        GameOnline game = Robolectric.buildActivity(GameOnline.class).setup().get();
        awaitServer(LOGIN, logins + 1);
        assertEquals(View.VISIBLE, game.findViewById(R.id.panel_menu).getVisibility());
        return game;
    }

    private static GameBoard boardOf(GameOnline game) {
        return Boards.find(game.getWindow().getDecorView(), GameBoard.class);
    }

    /**
     * Both press "Play now"; returns {host, guest} once the board is up and play has begun.
     */
    private static GameOnline[] match() throws InterruptedException {
        GameOnline first = signIn(), second = signIn();
        int settings = GameServer.received(SETTINGS).size();
        first.findViewById(R.id.btn_connect_player).performClick();
        shadowOf(getMainLooper()).idle();
        second.findViewById(R.id.btn_connect_player).performClick();
        awaitServer(SETTINGS, settings + 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        return boardOf(first).isHostPhone ? new GameOnline[]{first, second} : new GameOnline[]{second, first};
    }

    private static void tap(GameBoard board, int row, int col) {
        Boards.tap(board, board.gameAI.positionX[row][col], board.gameAI.positionY[row][col]);
    }

    @Test
    public void matchedPlayersSeeEachOthersMovesAndTheTurnPasses() throws Exception {
        GameOnline[] players = match();
        GameBoard host = boardOf(players[0]), guest = boardOf(players[1]);
        assertTrue(host.isMyTurn && !guest.isMyTurn);

        tap(host, 5, 2);
        tap(host, 4, 2);
        assertEquals(O, guest.gameAI.positionStatus[4][2]);
        assertEquals(E, guest.gameAI.positionStatus[3][2]);
        assertTrue(guest.isMyTurn && !host.isMyTurn);
        Host.screenshot(players[1], new File("target/online-game.png"));
    }
}
