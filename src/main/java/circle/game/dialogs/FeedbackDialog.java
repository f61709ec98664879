/*
 * Shows a feedback conversation panel that fills the screen below a given vertical offset, listing
 * feedback messages kept in a local database and letting the user add new ones. A sent message is
 * first inserted into the database, then posted with its new row id to a remote endpoint through
 * Volley, then appended to the on-screen list. Swiping a row left deletes it from database and
 * list, and the clear-all action wipes both after confirmation. The list, adapter and database are
 * only created inside onCreate, so the helpers that touch them depend on onCreate having run.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import circle.game.adapter.FeedbackListAdapter;
import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.database.Database;
import circle.game.helper.FeedbackItemTouchHelper;
import circle.game.pojo.FeedbackItem;
import circle.game.utils.JSONBody;
import circle.game.utils.Prefs;
import circle.game.utils.Screen;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackDialog extends ParentDialog implements FeedbackItemTouchHelper.FeedbackItemTouchHelperListener, View.OnClickListener {
    private Context context;
    private Bead16 home;
    private Screen screen;
    /**
     * offsetY is the window's top position in pixels and height the space left beneath it; for a
     * 1920-pixel screen and an offset of 200, the dialog is 1720 pixels tall.
     */
    private int offsetY, height;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so it is changed in place and is assigned
     * only once, in onCreate.
     */
    private List<FeedbackItem> feedbackList;
    private FeedbackListAdapter mAdapter;
    private ImageButton btnSend;
    private EditText txtSend;
    /**
     * Opened in prepareList, so it is null until onCreate has run.
     */
    private Database database;

    /**
     * The context must be a Bead16 activity, since it is cast to one for preferences; the height
     * is fixed here from the screen size at construction time.
     */
    public FeedbackDialog(Context context, int offsetY) {
        super(context);
        this.context = context;
        home = (Bead16) context;
        screen = new Screen(home);
        this.offsetY = offsetY;
        height = screen.getScreenHeight() - this.offsetY;
    }

    /**
     * Removes every stored feedback row, then empties the shared list and refreshes the adapter so
     * no stale rows stay on screen, and finally swaps to the empty-state view.
     */
    private void clearAll() {
        database.deleteAllFeedback();
        feedbackList.clear();
        mAdapter.notifyDataSetChanged();
        recycleVisibility(false);
    }

    private void clearViews() {

    }

    private void configViews() {
        findViewById(R.id.txt_clear_all).setOnClickListener(this);
        btnSend = (ImageButton) findViewById(R.id.btn_feedback_send);
        txtSend = (EditText) findViewById(R.id.txt_feedback_send);
        // An empty field grays the send button and detaches its listener. Any text enables it
        // again.
        txtSend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    btnSend.setBackgroundResource(R.drawable.ic_chat_send_gray);
                    btnSend.setOnClickListener(null);
                } else {
                    btnSend.setBackgroundResource(R.drawable.btn_chat_send);
                    btnSend.setOnClickListener(FeedbackDialog.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void hideRecycleView() {
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_clear_all).setVisibility(View.GONE);
    }

    /**
     * Loads all stored feedback; when there is any, the shared list is refilled in place so the
     * adapter sees it, and the view jumps to the last entry. With no rows, only the empty-state
     * view is shown.
     */
    private void prepareList() {
        database = new Database(context);
        List<FeedbackItem> list = database.selectAllFeedback();
        if (list.size() > 0) {
            feedbackList.clear();
            feedbackList.addAll(list);
            mAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(feedbackList.size() - 1);
        } else {
            recycleVisibility(false);
        }
    }

    /**
     * true shows the list and the clear-all label and hides the empty text; false does the
     * reverse.
     */
    private void recycleVisibility(boolean visibility) {
        if (visibility) {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.txt_empty).setVisibility(View.GONE);
            findViewById(R.id.txt_clear_all).setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_clear_all).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a feedback record in which only the message comes from the user; the other text
     * fields are empty, type is "feedback" and isOnline is "yes".
     */
    private void sendAndStoreToDatabase(String txtSend) {
        String type = "feedback";
        String name = "";
        String email = "";
        String message = txtSend;
        String stam = "";
        String date = "";
        String commtId = "";
        String isOnline = "yes";

        // Inserting first yields the row id that is then sent as the comment id; for a row id of
        // 7, sendFeedback gets the string "7". The id is narrowed to int for the list item, the
        // type that swipe deletion reads back.
        Long insertedId = database.insertFeedback(message, type, name, email, stam, date, commtId, Utils.getTimeStamp(), isOnline);
        sendFeedback(message, "" + insertedId);

        FeedbackItem item = new FeedbackItem((int) (long) (insertedId), message, type, name, email, stam, date, commtId, Utils.getTimeStamp(), isOnline);
        feedbackList.add(item);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The confirmation cannot be dismissed by back press or an outside tap; only YES clears, and
     * NO just closes it.
     */
    private void showClearAllDialog() {
        new MaterialDialog.Builder(context)
                .title("CLEAR ALL")
                .content("Do you want to clear all message?")
                .cancelable(false)
                .icon(context.getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(context.getResources().getColor(R.color.red_sweet))
                .contentColor(context.getResources().getColor(R.color.black))
                .positiveText("YES")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        clearAll();
                    }
                })
                .negativeText("NO")
                .show();
    }

    /**
     * Clicks come from the send button, whose listener exists only while the text field is
     * non-empty, and from the clear-all label.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_feedback_send:
                // The text is read before the field is cleared. Clearing fires onTextChanged with
                // an empty field, which disables the button again. The list is then shown because it
                // now holds at least one item.
                sendAndStoreToDatabase(txtSend.getText().toString());
                txtSend.setText("");
                recycleVisibility(true);
                break;

            case R.id.txt_clear_all:
                showClearAllDialog();
                break;
        }
    }

    /**
     * Order matters: the content view must exist before views are looked up, and the adapter must
     * be attached before prepareList notifies it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_dialog);
        setLayoutParameter();
        configViews();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        feedbackList = new ArrayList<>();
        mAdapter = new FeedbackListAdapter(context, feedbackList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Left swipes on rows are reported back to this dialog's onSwiped(viewHolder, i,
        // position).
        FeedbackItemTouchHelper itemTouchHelperCallback = new FeedbackItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);

        prepareList();

        // A second helper also listens for left swipes but refuses moves, does nothing on swipe
        // and draws rows the default way; deletion happens through the helper above.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);
    }

    /**
     * Only rows of the adapter's own holder type are handled; the index comes from the holder's
     * current adapter position rather than the passed position.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i, int position) {
        if (viewHolder instanceof FeedbackListAdapter.MyViewHolder) {

            int index = viewHolder.getAdapterPosition();
            // The database id is read before the row is removed from the adapter, while index
            // still points at this item.
            int feedbackID = (feedbackList.get(index)).getId();
            database.deleteFeedbackForID(feedbackID);
            mAdapter.removeItem(index);

            // Deleting the last row switches to the empty-state view.
            if (mAdapter.getItemCount() == 0) {
                recycleVisibility(false);
            }
        }
    }

    /**
     * Posts one feedback message as form parameters. The values go to JSONBody.getFeedbackParams
     * in a fixed order: profile id, online player id, name, email, message, comment id, device id,
     * Firebase token. A new request queue is created per call. Success only calls clearViews, a
     * failure is only logged, and the local row stays in the database either way.
     */
    public void sendFeedback(String msg, String commentId) {

        RequestQueue queue = Volley.newRequestQueue(context);

        ArrayList<String> list = new ArrayList<>();
        list.add(home.getPreference(Prefs.PROFILE_ID));
        list.add(home.getPreference(Prefs.PLAYER_ID_ONLINE));
        list.add(home.getPreference(Prefs.PLAYER_NAME));
        list.add(home.getPreference(Prefs.EMAIL_ADDRESS));
        list.add(msg);
        list.add(commentId);
        list.add(home.getPreference(Prefs.DEVICE_ID));
        list.add(home.getPreference(Prefs.FIREBASE_REGISTRATION_TOKEN));

        // Declared final so the anonymous request subclass can return it from getParams.
        final Map<String, String> params = JSONBody.getFeedbackParams(list);

        StringRequest request = new StringRequest(Request.Method.POST, URLs.RECORD_FEEDBACK, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                clearViews();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("send error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Stretches the window to full width with the height computed in the constructor and sets its
     * animation. It then places the window offsetY pixels down without dimming what lies behind,
     * and gives it a transparent background so only the layout's own drawing shows.
     */
    @Override
    public void setLayoutParameter() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        getWindow().getAttributes().windowAnimations = R.style.NotificationDialogAnimation;
        getWindow().setAttributes(layoutParams);

        layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.0f;
        layoutParams.y = offsetY;
        getWindow().setAttributes(layoutParams);

        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
