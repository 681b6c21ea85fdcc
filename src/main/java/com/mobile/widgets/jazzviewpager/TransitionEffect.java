package com.mobile.widgets.jazzviewpager;

/** How a JazzyViewPager turns from one page to the next. */
public enum TransitionEffect {
	Standard, FlipHorizontal
}
