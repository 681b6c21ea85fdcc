/*
 * Registers for accelerometer events when built and tells the set listener of each qualifying jolt
 * until stop unregisters it.
 */
package com.mobile.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer from its creation until stop() and reports a shake: a jolt well above
 * gravity, at most once a second.
 */
public class ShakeDetector implements SensorEventListener {
	/**
	 * About 24.5 m/s²; a phone at rest reads about 9.8, well below.
	 */
	private static final float SHAKE_ACCELERATION = 2.5f * SensorManager.GRAVITY_EARTH;
	private ShakeListener listener;
	private long lastShake = 0;
	private final SensorManager sensors;

	public ShakeDetector(Context context) {
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer nothing is registered and no shake is ever reported.
		if (accelerometer != null) {
			sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensors.unregisterListener(this);
	}

	public void setOnShakeListener(ShakeListener listener) {
		this.listener = listener;
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		long now = System.currentTimeMillis();
		// A jolt 800 ms after a report is ignored and leaves lastShake alone, so one at 1001 ms
		// still counts; with no listener a jolt still starts the one-second wait.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_ACCELERATION && now - lastShake > 1000) {
			lastShake = now;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
