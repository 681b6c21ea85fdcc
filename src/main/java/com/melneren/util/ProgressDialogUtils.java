/*
 * Builds a spinner ProgressDialog with the given message that the back key cannot dismiss; it is
 * returned unshown, so the caller shows and dismisses it.
 */
package com.melneren.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 模块功能:进度条生成类
 */
public class ProgressDialogUtils {
	public static ProgressDialog getProgressDialog(Context context, String message){
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		return progressDialog;
	}
	
}
