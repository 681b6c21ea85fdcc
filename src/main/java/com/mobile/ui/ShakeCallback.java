package com.mobile.ui;

import com.mobile.util.ShakeListener;

/** A shake: the phone vibrates and the slot starts turning. */
class ShakeCallback implements ShakeListener {
	private final IndexShakeActivity a;

	ShakeCallback(IndexShakeActivity a) {
		this.a = a;
	}

	public void onShake() {
		if (a.spinCount > 0) {
			return;
		}
		a.vibrate();
		a.nothingImage.setImageDrawable(null);
		a.handler.sendEmptyMessage(0);
	}
}
