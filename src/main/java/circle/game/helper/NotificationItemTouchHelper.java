/*
 * Hooks swipe gestures on the notification RecyclerView. The constructor passes the drag and swipe
 * direction flags to the SimpleCallback base and stores a listener, and onSwiped reports each
 * finished swipe to that listener with the row's adapter position. The selection, draw, draw-over
 * and clear callbacks each cast the holder to NotificationListAdapter.MyViewHolder and give only
 * its viewForeground layout to the default UI util. This way only the foreground moves during a
 * swipe while the rest of the row stays fixed.
 */
package circle.game.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.RelativeLayout;

import circle.game.adapter.NotificationListAdapter;

public class NotificationItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Must be non-null before the first swipe completes, since onSwiped calls it directly.
     */
    private NotificationItemTouchHelperListener listener;

    public NotificationItemTouchHelper(int dragDirs, int swipeDirs, NotificationItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    public interface NotificationItemTouchHelperListener {
        /**
         * Implemented by the owning screen; position identifies the swiped row in the adapter, and
         * direction is the ItemTouchHelper direction flag.
         */
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {
            RelativeLayout foreground = ((NotificationListAdapter.MyViewHolder) viewHolder).viewForeground;
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foreground);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final RelativeLayout foreground = ((NotificationListAdapter.MyViewHolder) viewHolder).viewForeground;

        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final RelativeLayout foreground = ((NotificationListAdapter.MyViewHolder) viewHolder).viewForeground;

        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foreground);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foreground = ((NotificationListAdapter.MyViewHolder) viewHolder).viewForeground;

        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }
}
