package com.mobile.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Turns the slot picture 15 times, a tenth of a second apart, then shows a random result. */
class ShakeHandler extends Handler {
	private final IndexShakeActivity a;

	ShakeHandler(IndexShakeActivity a) {
		super(Looper.getMainLooper());
		this.a = a;
	}

	@Override
	public void handleMessage(Message msg) {
		if (a.spinCount < 15) {
			a.currentIndex = (a.currentIndex + 1) % a.slotImages.length;
			a.middleImage.setImageResource(a.slotImages[a.currentIndex]);
			a.spinCount++;
			sendEmptyMessageDelayed(0, 100);
		} else {
			a.spinCount = 0;
			a.nothingImage.setImageResource(a.resultImages[a.random.nextInt(a.resultImages.length)]);
		}
	}
}
