/*
 * Builds the home screen. onCreate sets the layout, then bindViews looks up the image pager, four
 * product galleries, the search field and the toolbar buttons. setupAdapters runs an update check,
 * wraps each gallery's item list in an adapter and attaches click listeners. It then fires two
 * asynchronous POST requests whose callbacks receive this activity, after which the instance is
 * published through ApiClient.indexActivity. highlightIndicator and startAutoScroll drive the
 * pager's indicator row and its timed scrolling.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.mobile.R;
import com.mobile.adapter.BaseGalleryAdapter;
import com.mobile.common.ApiClient;
import com.mobile.ui.base.BaseActivity;
import com.mobile.util.ActivityDialogHelper;
import com.mobile.widgets.jazzviewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseActivity {
	public static final String TAG = IndexActivity.class.getSimpleName();

	/**
	 * Null until something fills it; highlightIndicator iterates it, so it must be populated
	 * before the first call.
	 */
	ImageView[] indicatorViews = null;
	ImageView[] dotViews = null;
	JazzyViewPager productImagesPager = null;
	List imageItems = new ArrayList();
	LinearLayout indicatorLayout = null;
	ImagePagerAdapter pagerAdapter = null;

	Gallery starGallery = null;
	List starItems = new ArrayList();
	BaseGalleryAdapter starAdapter = null;

	Gallery hotGallery = null;
	List hotItems = new ArrayList();
	BaseGalleryAdapter hotAdapter = null;

	Gallery newGallery = null;
	List newItems = new ArrayList();
	BaseGalleryAdapter newAdapter = null;

	Gallery specialPriceGallery = null;
	List specialPriceItems = new ArrayList();
	BaseGalleryAdapter specialPriceAdapter = null;

	private EditText searchEdit = null;
	private ImageButton cameraButton = null;
	private ImageButton searchButton = null;
	private ImageButton orderListButton = null;
	private ImageButton personButton = null;
	private ImageButton favButton = null;

	/**
	 * Sets the current-page background on the indicator at index and the plain background on every
	 * other one: with five indicators and index 2, only the third gets android_activities_cur, and
	 * an index outside the range leaves all of them plain.
	 */
	void highlightIndicator(int index) {
		for (int i = 0; i < indicatorViews.length; i++) {
			if (i == index)
				indicatorViews[i]
						.setBackgroundResource(R.drawable.android_activities_cur);
			else
				indicatorViews[i]
						.setBackgroundResource(R.drawable.android_activities_bg);
		}
	}

	final void startAutoScroll() {
		// Schedules one AutoScrollTask on the inherited handler 3000 ms from now; each call queues
		// another task.
		handler.postDelayed(new AutoScrollTask(this), 3000L);
	}

	private void initData() {
	}

	/**
	 * Posts apiName zd.normal.indexHot.list to the API endpoint; IndexHotCallback handles the
	 * response asynchronously with this activity.
	 */
	public void loadHotProducts() {
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", new RequestParams("apiName", "zd.normal.indexHot.list"), new IndexHotCallback(this));
	}

	protected void bindViews() {
		productImagesPager = (JazzyViewPager) findViewById(R.id.index_product_images_container);
		indicatorLayout = (LinearLayout) findViewById(R.id.index_product_images_indicator);
		starGallery = (Gallery) findViewById(R.id.starGallery);
		hotGallery = (Gallery) findViewById(R.id.hotGallery);
		newGallery = (Gallery) findViewById(R.id.newGallery);
		specialPriceGallery = (Gallery) findViewById(R.id.specialPriceListGallery);

		searchEdit = (EditText) findViewById(R.id.index_search_edit);
		cameraButton = (ImageButton) findViewById(R.id.index_camer_button);
		searchButton = (ImageButton) findViewById(R.id.search_center_btn);
		orderListButton = (ImageButton) findViewById(R.id.myOrderList_btn);
		personButton = (ImageButton) findViewById(R.id.person_btn);
		favButton = (ImageButton) findViewById(R.id.myfav_btn);
	}

	protected void setupAdapters() {
		ActivityDialogHelper helper = new ActivityDialogHelper(this);
		helper.checkUpdate();

		// Each adapter wraps its list and the shared gallery item layout; the galleries must
		// already be bound by bindViews, or setAdapter is called on null.
		starAdapter = new StarAdapter(this, this, R.layout.activity_index_gallery_item, starItems);
		starGallery.setAdapter(starAdapter);

		hotAdapter = new HotAdapter(this, this, R.layout.activity_index_gallery_item, hotItems);
		hotGallery.setAdapter(hotAdapter);

		newAdapter = new NewProductAdapter(this, this, R.layout.activity_index_gallery_item, newItems);
		newGallery.setAdapter(newAdapter);

		specialPriceAdapter = new SpecialPriceAdapter(this, this, R.layout.activity_index_gallery_item, specialPriceItems);
		specialPriceGallery.setAdapter(specialPriceAdapter);

		starGallery.setOnItemClickListener(new StarItemClick(this));
		newGallery.setOnItemClickListener(new NewItemClick(this));
		hotGallery.setOnItemClickListener(new HotItemClick(this));
		specialPriceGallery.setOnItemClickListener(new SpecialItemClick(this));

		// The search field only opens the search screen, so no keyboard input
		searchEdit.setInputType(InputType.TYPE_NULL);
		searchEdit.setOnClickListener(new SearchClick(this));

		cameraButton.setOnClickListener(new CameraClick(this));

		searchButton.setOnClickListener(new SearchButtonClick(this));

		orderListButton.setOnClickListener(new OrderListClick(this));
		personButton.setOnClickListener(new PersonClick(this));
		favButton.setOnClickListener(new FavClick(this));

		// Both requests are asynchronous, so the galleries start out showing their empty lists.
		loadHotProducts();
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", new RequestParams("apiName", "zd.normal.indexPromotion.list"), new PromotionCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		// setContentView must come first because bindViews finds views in that layout, and
		// bindViews must precede setupAdapters, which dereferences every bound view.
		initData();
		bindViews();
		setupAdapters();
		// Static reference to this instance. Each new IndexActivity overwrites it, and onDestroy
		// clears it while it still points here.
		ApiClient.indexActivity = this;
	}

	@Override
	protected void onDestroy() {
		// The identity check stops an older instance that is being destroyed from clearing the
		// reference a newer instance has already stored.
		if (ApiClient.indexActivity == this) {
			ApiClient.indexActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press with repeat count 0 bypasses super.onKeyDown; repeats from a held key
		// and all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// The first back press is left unhandled here
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
