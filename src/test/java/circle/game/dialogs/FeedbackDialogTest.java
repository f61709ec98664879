/*
 * Exercises the main menu's feedback and notification panels on a Bead16 activity that is built
 * fresh for each test. Feedback is followed from the name and email prompt, through the requests
 * the local GameServer receives, to the rows kept in the local Database. The panels list those
 * rows in a RecyclerView and delete them on a swipe or once Clear all is confirmed. Notification
 * rows are written straight into the database and then read back through their panel.
 */
package circle.game.dialogs;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.database.Database;
import circle.game.host.GameServer;
import circle.game.host.Host;
import circle.game.utils.Prefs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feedback and notification panels of the main menu, over the local database.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackDialogTest {
    private static final String FEEDBACK = "records/feedback/record_feedback.php";
    private SharedPreferences prefs;
    private Bead16 menu;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A fixed device id is set before the menu is built, so the device_id sent with feedback
        // has a known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e");
        menu = Robolectric.buildActivity(Bead16.class).setup().get();
    }

    /**
     * A RecyclerView in a dialog that was never drawn has no child rows. Measuring and laying it
     * out at a fixed 720 by 1000 pixels binds the rows, so findViewHolderForAdapterPosition
     * returns a holder to swipe.
     */
    private static RecyclerView list(Dialog panel) {
        RecyclerView list = panel.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return list;
    }

    /**
     * Clear all asks for confirmation first. The confirming MaterialDialog is the latest dialog,
     * and clicking its positive button performs the delete.
     */
    private static void clearAll(Dialog panel) {
        panel.findViewById(R.id.txt_clear_all).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void feedbackAsksForANameAndAValidEmailFirst() {
        menu.findViewById(R.id.btn_feedback).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Each row gives a name, an email and the error that save must then show. Every one of
        // these tries leaves the prompt open.
        String[][] tries = {{"", "", "Enter Name and Email."}, {"", "a@b.org", "Enter Name"},
                {"Ayesha", "", "Enter Email"}, {"Ayesha", "not-mail", "Enter valid Email."}};
        for (String[] attempt : tries) {
            ((EditText) ask.findViewById(R.id.txt_name)).setText(attempt[0]);
            ((EditText) ask.findViewById(R.id.txt_email)).setText(attempt[1]);
            ask.findViewById(R.id.btn_save).performClick();
            assertEquals(attempt[2], ((TextView) ask.findViewById(R.id.txt_error)).getText().toString());
            assertTrue(ask.isShowing());
        }
        ((EditText) ask.findViewById(R.id.txt_email)).setText("ayesha@example.org");
        ask.findViewById(R.id.btn_save).performClick();
        assertEquals("ayesha@example.org", prefs.getString(Prefs.EMAIL_ADDRESS, ""));
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
    }

    @Test
    public void sentFeedbackIsPostedKeptAndDeletedBySwipeOrClearAll() throws Exception {
        // With a name and email already stored, the feedback button goes straight to the panel
        // without the prompt.
        prefs.edit().putString(Prefs.PLAYER_NAME, "Ayesha").putString(Prefs.EMAIL_ADDRESS, "ayesha@example.org").commit();
        int posted = GameServer.received(FEEDBACK).size();
        menu.findViewById(R.id.btn_feedback).performClick();
        FeedbackDialog panel = (FeedbackDialog) ShadowDialog.getLatestDialog();
        EditText field = panel.findViewById(R.id.txt_feedback_send);
        // The first is typed a key at a time and a slip taken back, the second pasted whole.
        for (char key : "Great gamee".toCharArray())
            field.append("" + key);
        // Deleting the last character turns the typed text into the message that is checked below.
        field.getText().delete(field.length() - 1, field.length());
        panel.findViewById(R.id.btn_feedback_send).performClick();
        field.setText("More bead sets please");
        panel.findViewById(R.id.btn_feedback_send).performClick();
        // The wait needs two new requests, one for each send.
        Host.awaitRequests(FEEDBACK, posted + 2);
        // Each message goes on its own request queue, so they may arrive in either order.
        JSONObject sent = GameServer.received(FEEDBACK).get(posted);
        if (!sent.getString("feedback").equals("Great game"))
            sent = GameServer.received(FEEDBACK).get(posted + 1);
        assertEquals("Great game", sent.getString("feedback"));
        assertEquals("Ayesha", sent.getString("player_name"));
        assertEquals("ayesha@example.org", sent.getString("email"));
        // This matches the id put into Settings.Secure in setUp.
        assertEquals("5a1b2c3d4e", sent.getString("device_id"));
        Host.screenshot(menu, new File("target/feedback.png"));
        panel.dismiss();

        // Reopening the panel lists the two sent messages, read back from the database.
        menu.findViewById(R.id.btn_feedback).performClick();
        panel = (FeedbackDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = list(panel);
        assertEquals(2, list.getAdapter().getItemCount());
        // Swiping the first row, the earlier message, deletes it from both the list and the
        // database, so the second message is left.
        panel.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        Database database = new Database(menu);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("More bead sets please", database.selectAllFeedback().get(0).getMessage());

        clearAll(panel);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, database.selectAllFeedback().size());
        // With no rows left, the panel shows its empty-state text.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void theNotificationPanelListsStoredRowsAndDeletesThem() {
        Database database = new Database(menu);
        // Two rows are inserted straight into the notification table, column 0 holding the title,
        // so the panel shows only what is stored.
        for (String title : new String[]{"Welcome", "New season"}) {
            ContentValues row = new ContentValues();
            row.put(Database.NOTIFICATION_COLUMNS[0], title);
            row.put(Database.NOTIFICATION_COLUMNS[1], "Hello from Bead16");
            database.getWritableDatabase().insert("notification", null, row);
        }
        menu.findViewById(R.id.btn_notifications).performClick();
        NotificationDialog panel = (NotificationDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = list(panel);
        assertEquals(2, list.getAdapter().getItemCount());

        // Swiping the first row removes the first inserted title, so the row left in the table is
        // the second one.
        panel.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("New season", database.selectAllNotification().get(0).getTitle());

        clearAll(panel);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, database.selectAllNotification().size());
    }
}
