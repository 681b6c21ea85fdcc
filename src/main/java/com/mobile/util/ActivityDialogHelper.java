/*
 * Shows one activity's alert dialogs about the app version and the offline state, and compares
 * this app's version code with the one the server reports.
 */
package com.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.mobile.common.ApiClient;
import com.mobile.ui.ApiNames;
import com.mobile.ui.JsonCallback;

/**
 * The dialogs of one screen about this version and the connection to the server.
 */
public class ActivityDialogHelper {
	private final Activity activity;

	public ActivityDialogHelper(Activity activity) {
		this.activity = activity;
	}

	/** Asks the server for the current version; an older one here is outdated and told so. */
	public void checkUpdate() {
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", new RequestParams("apiName", "zd.normal.version.get"),
				new JsonCallback() {
					public void onSuccess(JSONObject jsonObject) {
						// A server version code above the installed one marks the app outdated and
						// prompts; if the package lookup fails the local code is 0, so any
						// positive server code counts as newer.
						if (ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))
								&& jsonObject.getIntValue("versionCode") > getVersionCode(activity)) {
							// Set before the prompt, so the flag holds even when no dialog can be
							// shown.
							ApiClient.versionOutdated = true;
							promptUpdate();
						}
					}
				});
	}

	public void promptUpdate() {
		alert("版本更新", "发现新版本，请更新至最新版本!");
	}

	public void promptUpdateForOrder() {
		alert("下单失败!", "您的版本过低，请更新至最新版本后再下单!");
	}

	public void showOfflineDialog() {
		alert("离线状态", "未能取得您的地址和账户，请登录后再试!");
	}

	public int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void alert(String title, String message) {
		// A closing activity gets no dialog; the alert is simply skipped.
		if (!activity.isFinishing()) {
			new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
					.setPositiveButton("确定", null).show();
		}
	}
}
