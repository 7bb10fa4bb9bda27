package com.fenteza.wash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that can tell a listener when the user pulls down past the top (refresh) or up past
 * the last row (load more). Both pulls are off until switched on, so by default it is a plain list.
 */
public class XListView extends ListView {

    private IXListViewListener listener;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    // One call per touch gesture: overScrollBy is called for every move past the edge.
    private boolean pulledThisGesture;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pulledThisGesture = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        if (isTouchEvent && listener != null && !pulledThisGesture) {
            // The list is at an edge: a negative delta is a pull down at the top, a positive one
            // a pull up past the last row.
            if (deltaY < 0 && pullRefreshEnable) {
                pulledThisGesture = true;
                listener.onRefresh();
            } else if (deltaY > 0 && pullLoadEnable) {
                pulledThisGesture = true;
                listener.onLoadMore();
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
