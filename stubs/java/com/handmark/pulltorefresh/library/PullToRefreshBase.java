// Stand-in for the PullToRefresh library's PullToRefreshBase: a vertical LinearLayout holding the
// refreshable view. No header or animation; a pull down at the top calls the OnRefreshListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** How far (in dp) the finger must have pulled down when it is lifted. */
    private static final int REFRESH_DISTANCE_DP = 60;

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private final float refreshDistance;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean beingPulled;
    private float initialX;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
        refreshableView = createRefreshableView(context, attrs);
        // The refreshable view gets the layout's attributes too (numColumns and the like), so it
        // must not also take the id, and the padding applies to it alone.
        refreshableView.setId(View.NO_ID);
        setPadding(0, 0, 0, 0);
        super.addView(refreshableView, -1,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** Ends the refresh begun by a pull; until then a new pull does not call the listener. */
    public final void onRefreshComplete() {
        refreshing = false;
    }

    /** Children added here (by layout inflation, for example) go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(refreshableView instanceof ViewGroup)) {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
        }
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingPulled = false;
                break;
        }
        return beingPulled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch; keep the gesture so a pull can follow.
                startGesture(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (beingPulled) {
                    lastY = event.getY();
                } else {
                    checkPullStart(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The pull is measured at the last move, as the finger is lifted where it stopped.
                if (beingPulled && lastY - initialY > refreshDistance) {
                    startRefresh();
                }
                beingPulled = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                beingPulled = false;
                return true;
        }
        return false;
    }

    private void startGesture(MotionEvent event) {
        initialX = event.getX();
        initialY = event.getY();
        lastY = initialY;
        beingPulled = false;
    }

    private void checkPullStart(MotionEvent event) {
        float dy = event.getY() - initialY;
        if (!beingPulled && dy > touchSlop && dy > Math.abs(event.getX() - initialX)
                && isReadyForPull()) {
            beingPulled = true;
            lastY = event.getY();
        }
    }

    private void startRefresh() {
        if (!refreshing && onRefreshListener != null) {
            refreshing = true;
            onRefreshListener.onRefresh(this);
        }
    }
}
