package com.mobile.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Turns the slot picture 15 times, a tenth of a second apart, then shows a random result. */
class ShakeHandler extends Handler {
	private final IndexShakeActivity activity;

	ShakeHandler(IndexShakeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.spinCount < 15) {
			activity.currentIndex = (activity.currentIndex + 1) % activity.slotImages.length;
			activity.middleImage.setImageResource(activity.slotImages[activity.currentIndex]);
			activity.spinCount++;
			sendEmptyMessageDelayed(0, 100);
		} else {
			activity.spinCount = 0;
			activity.nothingImage.setImageResource(activity.resultImages[activity.random.nextInt(activity.resultImages.length)]);
		}
	}
}
