/*
 * Stand-in for the drag-and-drop grid library that the app calls under this package: a GridView
 * that reorders its cells by long press and drag. Written from its callers. startEditMode(position)
 * starts edit mode on a cell, stopEditMode() ends it; while a finger moves the cell over others, the
 * drag listener hears onDragPositionsChanged(from, to) for each step (the caller reorders its own
 * list), and the drop listener hears onActionDrop().
 */
package draglistview.ui.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragPositionsChanged(int originalPosition, int newPosition);

        void onDragStarted(int position);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDragListener dragListener;
    private OnDropListener dropListener;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    /** Starts edit mode: the cell at position follows the finger until it is lifted. */
    public void startEditMode(int position) {
        dragPosition = position;
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    /** Ends edit mode. */
    public void stopEditMode() {
        dragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) event.getX(), (int) event.getY());
                if (target != INVALID_POSITION && target != dragPosition) {
                    if (dragListener != null) {
                        dragListener.onDragPositionsChanged(dragPosition, target);
                    }
                    dragPosition = target;
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dropListener != null) {
                    dropListener.onActionDrop();
                } else {
                    stopEditMode();
                }
                break;
        }
        return true;
    }
}
