package com.mobile.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.AppManager;

/**
 * Base of the shop screens. Subclasses set their layout, then call their own findViews and
 * setupViews.
 */
public class BaseActivity extends Activity {
	protected Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
	}

	protected void findViews() {
	}

	protected void setupViews() {
	}

	protected void openActivity(Class<?> activityClass) {
		startActivity(new Intent(this, activityClass));
	}

	/** Opens a screen with its "para" extra; null becomes "{}". */
	public void startActivityWithPara(Class<?> activityClass, String para) {
		Intent intent = new Intent(this, activityClass);
		intent.putExtra("para", para == null ? "{}" : para);
		startActivity(intent);
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/** Shows the image and keeps it turning until it is hidden. */
	public void showLoading(ImageView imageView) {
		imageView.setVisibility(View.VISIBLE);
		RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		turn.setDuration(1000);
		turn.setRepeatCount(Animation.INFINITE);
		imageView.startAnimation(turn);
	}

	/** Makes a list inside a scroll view as tall as all its rows and dividers. */
	protected void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
