/*
 * A single shared registry of activities held through weak keys, so a collected activity drops out
 * without any remove call. finishAllActivity finishes each one that is not already finishing and
 * then empties the set.
 */
package com.mobile;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the open screens so that leaving the program closes them all.
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	/**
	 * Adding the same activity twice keeps one entry, because the set is backed by map keys.
	 */
	private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	public static AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAllActivity() {
		// The snapshot list holds strong references while looping, so no entry vanishes mid-loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
