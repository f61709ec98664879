/*
 * Shows stored notifications in a list dialog placed below a top offset and sized to the rest of
 * the screen height. The constructor works out the window height. onCreate builds the list, wires
 * the clear-all link and swipe handling, then prepareList loads rows from Database into the shared
 * notificationList that the adapter displays. A left swipe deletes one row from both the database
 * and the adapter, and the confirmed clear-all empties both at once. Whenever the list ends up
 * empty, hideRecycleView swaps the list for the empty-state text.
 */
package circle.game.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import circle.game.adapter.NotificationListAdapter;
import circle.game.bead16.Bead16;
import circle.game.bead16.R;
import circle.game.database.Database;
import circle.game.helper.NotificationItemTouchHelper;
import circle.game.pojo.NotificationItem;
import circle.game.utils.Screen;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class NotificationDialog extends ParentDialog implements NotificationItemTouchHelper.NotificationItemTouchHelperListener {

    String dialogTag = "Notification Dialog";
    private Context context;
    Screen screen;
    int topOffset;
    int dialogHeight;

    private static final String URL = "https://api.androidhive.info/json/menu.json";
    private Database database;

    private RecyclerView recyclerView;
    private TextView txtClearAll;
    private List<NotificationItem> notificationList;
    private NotificationListAdapter mAdapter;
    /**
     * The context is cast to Bead16, so a different Context type throws ClassCastException. The
     * height is the screen height minus topOffset: with a 1920-pixel screen and topOffset 200 the
     * dialog is 1720 pixels tall.
     */
    public NotificationDialog(@NonNull Context context,int topOffset) {
        super(context);
        this.context=context;
        Bead16 activity=(Bead16)context;
        this.screen=new Screen(activity);
        this.topOffset=topOffset;
        this.dialogHeight=screen.getScreenHeight()-this.topOffset;
    }

    /**
     * The database rows go first, then the list the adapter shares is cleared and the adapter
     * notified, so the recycler view drops its rows before being hidden.
     */
    private void clearAll(){
        database.deleteAllNotification();
        notificationList.clear();
        mAdapter.notifyDataSetChanged();
        hideRecycleView();
    }
    private void hideRecycleView(){
        recyclerView.setVisibility(View.GONE);
        findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
        txtClearAll.setVisibility(View.GONE);
    }
    /**
     * The database field is created only here, so this must run before clearAll or onSwiped use
     * it. With rows present, the shared list is refilled in place, because the adapter holds this
     * same list object. With zero rows, the empty-state text is shown instead.
     */
    private void prepareList(){
        database=new Database(context);
        List<NotificationItem> allNotification=database.selectAllNotification();
        if(allNotification.size()>0){
            notificationList.clear();
            notificationList.addAll(allNotification);
            mAdapter.notifyDataSetChanged();
        }else{
            hideRecycleView();
        }
    }

    /**
     * cancelable(false) stops a back press or outside tap from closing the confirmation. Only YES
     * calls clearAll; NO just closes it.
     */
    private void showClearAllDialog(){
        new MaterialDialog.Builder(context)
                .title("Clear All")
                .content("Do you want to clear all notification?")
                .cancelable(false)
                .icon(context.getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(context.getResources().getColor(R.color.red_sweet))
                .contentColor(context.getResources().getColor(R.color.black))
                .positiveText("YES").onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        clearAll();
                    }
                }).negativeText("NO").show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_dialog);
        setLayoutParameter();
        txtClearAll = findViewById(R.id.txt_clear_all);
        txtClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearAllDialog();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        // The list starts empty and is handed to the adapter before prepareList fills it, so
        // dialog and adapter share one list.
        notificationList = new ArrayList<>();
        mAdapter = new NotificationListAdapter(context, notificationList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Registers left swipes only, with no drag directions, and routes them to this dialog's
        // onSwiped.
        NotificationItemTouchHelper itemTouchHelperCallback = new NotificationItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerView);
        // Runs after the adapter is attached, so its notifyDataSetChanged reaches the bound
        // recycler view.
        prepareList();
        // adding item touch helper
        // only ItemTouchHelper.LEFT added to detect Right to Left swipe
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
               super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        // attaching the touch helper to recycler view
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(recyclerView);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // Only MyViewHolder rows are handled. The database row is deleted by the item's id, and
        // then the adapter removes the same position. For example, swiping index 1 of 3 deletes
        // that item's id and leaves 2 rows. When the count reaches 0, the empty view appears.
        if (viewHolder instanceof NotificationListAdapter.MyViewHolder) {
            String name = notificationList.get(viewHolder.getAdapterPosition()).getTitle();

            final NotificationItem deletedItem = notificationList.get(viewHolder.getAdapterPosition());
            final int deletedIndex = viewHolder.getAdapterPosition();
            int id=notificationList.get(viewHolder.getAdapterPosition()).getId();
            database.deleteNotificationForID(id);
            // remove the item from recyclerview
            mAdapter.removeItem(viewHolder.getAdapterPosition());
            if(mAdapter.getItemCount()==0){
                hideRecycleView();
            }
        }
    }

    @Override
    public void setLayoutParameter() {
        // The window is full width, dialogHeight tall and uses the notification animation. The
        // attributes are then re-read and set again with zero dim, so the screen behind stays
        // undimmed, and with y set to topOffset to shift the window down.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = dialogHeight;
        getWindow().getAttributes().windowAnimations = R.style.NotificationDialogAnimation;
        getWindow().setAttributes(lp);
        lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        lp.y=topOffset;
        getWindow().setAttributes(lp);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
}
