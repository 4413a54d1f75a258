/*
 * Stand-in for the drag-and-drop grid library that the app calls under this package: a GridView
 * that reorders its cells by long press and drag. Written from its callers. a(position) starts
 * edit mode on a cell, a() ends it; while a finger moves the cell over others, listener b hears
 * a(from, to) for each step (the caller reorders its own list), and listener c hears a() on drop.
 */
package draglistview.ui.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class DynamicGridView extends GridView {

    /** Drag listener: a(from, to) when the dragged cell moves, a(position) when a drag starts. */
    public interface b {
        void a(int originalPosition, int newPosition);

        void a(int position);
    }

    /** Drop listener. */
    public interface c {
        void a();
    }

    private b dragListener;
    private c dropListener;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(b listener) {
        dragListener = listener;
    }

    public void setOnDropListener(c listener) {
        dropListener = listener;
    }

    /** Starts edit mode: the cell at position follows the finger until it is lifted. */
    public void a(int position) {
        dragPosition = position;
        if (dragListener != null) {
            dragListener.a(position);
        }
    }

    /** Ends edit mode. */
    public void a() {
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
                        dragListener.a(dragPosition, target);
                    }
                    dragPosition = target;
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dropListener != null) {
                    dropListener.a();
                } else {
                    a();
                }
                break;
        }
        return true;
    }
}
