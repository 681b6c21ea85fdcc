/*
 * Runs a shake screen. Field initialization builds the ShakeCallback listener and the ShakeHandler
 * around this activity, before onCreate runs. onCreate then drops the title bar, sets the layout
 * and calls bindViews, which fetches the vibrator and views, creates the random generator and a
 * ShakeDetector wired to that listener, and hooks up the back button. The drawable arrays and
 * counters are plain fields beside them. onDestroy stops the detector, so bindViews must have run.
 */
package com.mobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.mobile.R;
import com.mobile.util.ShakeDetector;
import com.mobile.util.ShakeListener;

import java.util.Random;

public class IndexShakeActivity extends Activity {
	private Vibrator vibrator;
	
	ImageView middleImage;
	ImageView titleImage;
	ImageView nothingImage;
	ShakeDetector shakeDetector;
	private Button backButton;
	
	Random random;
	
	int[] slotImages = { R.drawable.image_left, R.drawable.image_middle,
			R.drawable.image_right };
	int[] resultImages = { R.drawable.lottery_result,
			R.drawable.lottery_head_2, R.drawable.lottery_nothing,
			R.drawable.lottery_something };
	int currentIndex = 0;
	int spinCount = 0;

	private ShakeListener shakeListener = new ShakeCallback(this);
	Handler handler = new ShakeHandler(this);

	public void bindViews() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		middleImage = (ImageView) findViewById(R.id.imgmiddle);
		titleImage = (ImageView) findViewById(R.id.imgtit);
		nothingImage = (ImageView) findViewById(R.id.imgnoth);
		
		random = new Random();
		shakeDetector=new ShakeDetector(this);
		shakeDetector.setOnShakeListener(shakeListener);
		
		backButton=(Button)findViewById(R.id.shakeback);
		backButton.setOnClickListener(new ShakeBackClick(this));
	}

	/**
	 * The pattern's first value is a wait, then on and off alternate: wait 500 ms, buzz 300 ms,
	 * pause 500 ms, buzz 300 ms.
	 */
	public void vibrate() {
		// Vibration pattern played once (no repeat)
		vibrator.vibrate(new long[] { 500, 300, 500, 300 }, -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		bindViews();
	}

	@Override
	protected void onDestroy() {
		shakeDetector.stop();
		super.onDestroy();
	}
}
