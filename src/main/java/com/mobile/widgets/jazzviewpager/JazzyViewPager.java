package com.mobile.widgets.jazzviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.view.ViewPager;

/**
 * A pager whose pages turn with a transition effect.
 */
public class JazzyViewPager extends ViewPager {
	private TransitionEffect effect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(false, new PageTransformer() {
			public void transformPage(View page, float position) {
				if (effect == TransitionEffect.FlipHorizontal && Math.abs(position) <= 1) {
					// The leaving page turns away about its vertical axis, the coming page turns in.
					page.setTranslationX(-position * page.getWidth());
					page.setRotationY(180 * position);
					page.setAlpha(Math.abs(position) < 0.5f ? 1 : 0);
				} else {
					page.setTranslationX(0);
					page.setRotationY(0);
					page.setAlpha(1);
				}
			}
		});
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}
}
