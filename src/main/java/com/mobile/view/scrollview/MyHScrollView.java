/*
 * Forwards each scroll position change of a horizontal scroll view to all the listeners added so
 * far, in the order they were added.
 */
package com.mobile.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A HorizontalScrollView that tells its listeners when it scrolls, so a list's rows can follow
 * its header.
 */
public class MyHScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * No listener is ever removed. A listener added twice is called twice for each scroll.
     */
    private final List<OnScrollChangedListener> listeners = new ArrayList<>();

    public MyHScrollView(Context context) {
        super(context);
    }

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass handles the change first, and the listeners only see it after that.
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : listeners) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
