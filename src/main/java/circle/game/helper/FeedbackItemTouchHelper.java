/*
 * Hooks swipe gestures on the feedback RecyclerView. The constructor hands the drag and swipe
 * direction flags to the SimpleCallback base and keeps a listener, and onSwiped forwards each
 * finished swipe to that listener along with the row's adapter position. The selection, draw,
 * draw-over and clear callbacks each cast the holder to FeedbackListAdapter.MyViewHolder and give
 * only its viewForeground layout to the default UI util. As a result, only the foreground slides
 * under the finger while the rest of the row stays in place.
 */
package circle.game.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.RelativeLayout;

import circle.game.adapter.FeedbackListAdapter;

public class FeedbackItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Must be set before any swipe completes, because onSwiped calls it with no null check.
     */
    private FeedbackItemTouchHelperListener listener;

    public FeedbackItemTouchHelper(int dragDirs, int swipeDirs, FeedbackItemTouchHelperListener listener) {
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

    public interface FeedbackItemTouchHelperListener {
        /**
         * Implemented by the owning screen; position is the swiped row's adapter position, and
         * direction is the swipe direction flag from ItemTouchHelper.
         */
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder != null) {
            RelativeLayout foreground = ((FeedbackListAdapter.MyViewHolder) viewHolder).viewForeground;
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(foreground);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        final RelativeLayout foreground = ((FeedbackListAdapter.MyViewHolder) viewHolder).viewForeground;

        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final RelativeLayout foreground = ((FeedbackListAdapter.MyViewHolder) viewHolder).viewForeground;

        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foreground);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout foreground = ((FeedbackListAdapter.MyViewHolder) viewHolder).viewForeground;

        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }
}
