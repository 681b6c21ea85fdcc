// Stand-in: the jwenfeng pull-to-refresh layout (not served by any registry), members as called.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling view. Pulling it down while it is at its top calls refresh(); pulling it up
 * while it is at its end calls loadMore(). A bar shows at the top or the bottom until the screen
 * calls finishRefresh() or finishLoadMore().
 */
public class PullToRefreshLayout extends FrameLayout {
    private static final int PULL = 120;
    private BaseRefreshListener listener;
    private TextView header, footer;
    private float downY;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        header = bar(context, "...", Gravity.TOP);
        footer = bar(context, "...", Gravity.BOTTOM);
    }

    private TextView bar(Context context, String text, int gravity) {
        TextView bar = new TextView(context);
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        bar.setBackgroundColor(Color.rgb(0xE3, 0xF2, 0xFD));
        bar.setVisibility(GONE);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 60, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 60, Gravity.BOTTOM));
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    /** Starts a refresh as if the list had been pulled down. */
    public void autoRefresh() {
        header.setVisibility(VISIBLE);
        if (listener != null) {
            listener.refresh();
        }
    }

    public void finishRefresh() {
        header.setVisibility(GONE);
    }

    public void finishLoadMore() {
        footer.setVisibility(GONE);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && content() != null) {
            float dy = event.getY() - downY;
            return dy > 10 && !content().canScrollVertically(-1) || dy < -10 && !content().canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            float dy = event.getY() - downY;
            if (dy > PULL) {
                autoRefresh();
            } else if (dy < -PULL) {
                footer.setVisibility(VISIBLE);
                listener.loadMore();
            }
        }
        return true;
    }
}
