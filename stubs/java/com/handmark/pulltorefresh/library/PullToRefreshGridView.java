// Stand-in for the PullToRefresh library's PullToRefreshGridView: wraps a GridView configured by
// the layout's GridView attributes (numColumns, spacings...).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    @Override
    protected boolean isReadyForPull() {
        GridView gridView = getRefreshableView();
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Unlike this stub, the library treats a first visible position of up to 1 as the top,
        // compares the first child's top with the grid's own top rather than its top padding, and
        // answers false when no child is laid out.
        if (gridView.getFirstVisiblePosition() != 0) {
            return false;
        }
        return gridView.getChildCount() == 0
                || gridView.getChildAt(0).getTop() >= gridView.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
