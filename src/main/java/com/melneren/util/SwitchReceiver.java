/*
 * Opens the main activity whenever a broadcast reaches this receiver, whatever its action or
 * extras.
 */
package com.melneren.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melneren.activity.FragmentMainActivity;

/**
 * 模块功能:收到广播后打开主界面
 */
public class SwitchReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent it = new Intent(context, FragmentMainActivity.class);
		// A receiver's context is not an activity, so the new-task flag is required to start one.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

}
