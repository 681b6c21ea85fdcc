// Stand-in: com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (not served by any registry): a plain frame, no sliding.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the content and, above it and hidden until toggle(), the behind (menu) view. */
public class SlidingMenu extends FrameLayout {
    public static final int RIGHT = 1;

    private View behind;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Puts the content under the menu view. */
    public void setContent(View content) {
        addView(content, 0);
    }

    public void setMenu(View menu) {
        behind = menu;
        menu.setVisibility(GONE);
        addView(menu);
    }

    public void setMode(int mode) {
    }

    public void setBehindOffsetRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setTouchModeAbove(int mode) {
    }

    /** Shows the menu when hidden, hides it when shown. */
    public void toggle() {
        if (behind != null) {
            behind.setVisibility(behind.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }
}
