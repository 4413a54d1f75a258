/*
 * Stand-in for the drag-and-drop grid library that the app calls under this package: the adapter
 * side. Written from its callers; it is a plain adapter over the caller's list.
 */
package draglistview.ui.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class DynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<?> items;

    public DynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
