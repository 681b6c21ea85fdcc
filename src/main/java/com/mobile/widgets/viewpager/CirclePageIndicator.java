/*
 * Draws one circle for each item in the pager's adapter and fills the circle at the current index.
 * setViewPager registers the indicator as the pager's page listener, and every page selection
 * updates the index and redraws. The circle centres are three radii apart, and the row starts at
 * the left padding or is centred in the view's width.
 */
package com.mobile.widgets.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.view.ViewPager;

/**
 * One circle per page of a pager, the current page's filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private float radius = 3;
	private boolean centered = false;
	private int current = 0;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(Color.DKGRAY);
		fill.setColor(Color.WHITE);
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
		invalidate();
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(this);
		// The index is read here because onPageSelected only reports later changes.
		current = pager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no pager or no adapter the count is 0, and nothing is drawn.
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		float step = radius * 3;
		// Example: with width 100, radius 3 and 4 pages, step is 9, the row is 36 wide and starts
		// at 32, so the centres fall at 36.5, 45.5, 54.5 and 63.5.
		float left = centered ? (getWidth() - step * count) / 2 : getPaddingLeft();
		for (int i = 0; i < count; i++) {
			float x = left + step * i + step / 2;
			canvas.drawCircle(x, getHeight() / 2f, radius, i == current ? fill : stroke);
		}
	}

	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
