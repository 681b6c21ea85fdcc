/*
 * Static helpers that build the app's loading dialog and show simple alert and exit-confirmation
 * dialogs.
 */
package com.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mobile.AppManager;

/**
 * The shop's common dialogs.
 */
public class DialogHelper {

	/**
	 * Returns the progress dialog unshown; the caller shows and dismisses it, and cancelable
	 * decides whether the back key can close it.
	 */
	public static Dialog createLoadingDialog(Context context, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static void showAlert(String title, String message, Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/** Asks whether to leave; yes closes every screen. */
	public static void showExitDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("退出程序").setMessage("确定退出订单系统？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming finishes every activity AppManager tracks; the negative
						// button only closes the dialog.
						AppManager.getInstance().finishAllActivity();
					}
				}).setNegativeButton("取消", null).show();
	}
}
