package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library (not served): a view that can be pulled down at its
 * start or up at its end, as its mode allows, and then tells its listener to refresh until
 * onRefreshComplete. Only the members the shop screens call.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int pullDistance;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean refreshing = false;
	private float downY;
	/** -1 pulling down at the start, 1 pulling up at the end, 0 no pull. */
	private int pull = 0;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
		header = createLabel(context);
		footer = createLabel(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 16, 0, 16);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first (start) or last (end) row entirely. */
	protected abstract boolean isReadyForPull(boolean start);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	/** Follows a gesture; true once it pulls at an end the mode allows. */
	private boolean startPull(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pull = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && pull == 0) {
			float dy = event.getY() - downY;
			if (dy > pullDistance / 4 && mode.allowsStart() && isReadyForPull(true)) {
				pull = -1;
			} else if (dy < -pullDistance / 4 && mode.allowsEnd() && isReadyForPull(false)) {
				pull = 1;
			}
		}
		return pull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return startPull(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pull == 0 && !startPull(event)) {
			// keeps the gesture when no row took it
			return event.getAction() == MotionEvent.ACTION_DOWN;
		}
		TextView label = pull < 0 ? header : footer;
		boolean farEnough = Math.abs(event.getY() - downY) >= pullDistance;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			label.setVisibility(VISIBLE);
			label.setText(farEnough ? "松开刷新" : (pull < 0 ? "下拉刷新" : "上拉加载更多"));
		} else if (event.getAction() == MotionEvent.ACTION_UP && farEnough && listener != null) {
			refreshing = true;
			label.setText("正在加载...");
			pull = 0;
			listener.onRefresh(this);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			label.setVisibility(GONE);
			pull = 0;
		}
		return true;
	}
}
