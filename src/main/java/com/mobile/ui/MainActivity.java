/*
 * Shows four plain colored pages in a pager. bindViews finds the pager and the circle indicator.
 * initPages then adds blue, red, green and yellow views to pageViews, sets a horizontal flip
 * transition and installs a MainPagerAdapter built with this activity. Last, it binds the centered
 * indicator, radius 8, to the pager.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.view.View;

import com.mobile.R;
import com.mobile.ui.base.BaseActivity;
import com.mobile.widgets.jazzviewpager.JazzyViewPager;
import com.mobile.widgets.jazzviewpager.TransitionEffect;
import com.mobile.widgets.viewpager.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	public static final String TAG = MainActivity.class.getSimpleName();
	
	JazzyViewPager mainPager = null;
	List<View> pageViews = new ArrayList<View>();
	private CirclePageIndicator pageIndicator = null;
	
	protected void bindViews() {
		mainPager = (JazzyViewPager) findViewById(R.id.main_container);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.main_indicator);
	}

	/**
	 * pageViews is complete before the adapter is installed and the indicator is bound.
	 */
	protected void initPages() {
		View page1 = new View(this);
		page1.setBackgroundColor(getResources().getColor(R.color.blue));
		pageViews.add(page1);

		View page2 = new View(this);
		page2.setBackgroundColor(getResources().getColor(R.color.red));
		pageViews.add(page2);

		View page3 = new View(this);
		page3.setBackgroundColor(getResources().getColor(R.color.green));
		pageViews.add(page3);

		View page4 = new View(this);
		page4.setBackgroundColor(getResources().getColor(R.color.yellow));
		pageViews.add(page4);

		mainPager.setTransitionEffect(TransitionEffect.FlipHorizontal);

		mainPager.setAdapter(new MainPagerAdapter(this));
		
		pageIndicator.setCentered(true);
		pageIndicator.setRadius(8);
		pageIndicator.setViewPager(mainPager);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// bindViews must run after setContentView and before initPages, which dereferences both
		// bound views.
		bindViews();
		initPages();
	}

}
