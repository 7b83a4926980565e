// Stand-in for com.meetme.android.horizontallistview.HorizontalListView (modified copy with PageScrollListener): a HorizontalScrollView filled from a ListAdapter.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one child view per adapter item in a horizontal LinearLayout inside a
 * HorizontalScrollView and rebuilds it whenever the adapter reports a change, handing each
 * position's old child back as convertView only when its view type is unchanged. Flings that are
 * faster across than up or down go to the PageScrollListener, and a scrollTo made before layout
 * waits for onLayout. Unlike the library's class, which extends AdapterView and recycles views
 * that scroll off screen, this stub keeps a view attached for every item.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * Told about a horizontal swipe: goingLeft when the finger moves right (towards the previous
     * items), goingRight when it moves left (towards the next items).
     */
    public interface PageScrollListener {
        void goingLeft();

        void goingRight();
    }

    private final LinearLayout container;
    private final List<Integer> viewTypes = new ArrayList<Integer>();
    private final GestureDetector gestureDetector;
    private ListAdapter adapter;
    private PageScrollListener pageScrollListener;
    private int pendingScrollX = -1;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillFromAdapter();
        }

        @Override
        public void onInvalidated() {
            fillFromAdapter();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (pageScrollListener == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX > 0) {
                    pageScrollListener.goingLeft();
                } else {
                    pageScrollListener.goingRight();
                }
                return true;
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        container.removeAllViews();
        viewTypes.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        fillFromAdapter();
    }

    public void setPageScrollListener(PageScrollListener pageScrollListener) {
        this.pageScrollListener = pageScrollListener;
    }

    /**
     * Space in pixels between neighbouring items.
     */
    public void setDividerWidth(int width) {
        ShapeDrawable divider = new ShapeDrawable();
        divider.getPaint().setColor(Color.TRANSPARENT);
        divider.setIntrinsicWidth(width);
        divider.setIntrinsicHeight(1);
        container.setDividerDrawable(divider);
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Scrolls so that x pixels of the list are off the left edge. Before the list is laid out the
     * position is kept and applied once it is.
     */
    public void scrollTo(int x) {
        if (isLaidOut() && !isLayoutRequested()) {
            pendingScrollX = -1;
            scrollTo(x, 0);
        } else {
            pendingScrollX = x;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScrollX >= 0) {
            scrollTo(pendingScrollX, 0);
            pendingScrollX = -1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Binds one child per adapter item, handing each position's current child back to the adapter
     * as convertView when its view type is unchanged.
     */
    private void fillFromAdapter() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            View old = i < container.getChildCount() && viewTypes.get(i) == type ? container.getChildAt(i) : null;
            View view = adapter.getView(i, old, container);
            if (view != old) {
                if (i < container.getChildCount()) {
                    container.removeViewAt(i);
                    viewTypes.remove(i);
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                container.addView(view, i, params);
                viewTypes.add(i, type);
            }
        }
        while (container.getChildCount() > count) {
            container.removeViewAt(count);
            viewTypes.remove(count);
        }
    }
}
