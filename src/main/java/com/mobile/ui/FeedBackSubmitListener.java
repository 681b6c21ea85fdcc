/*
 * Sends the trimmed feedback text to the API endpoint as a zd.feedback.add request together with
 * the shared session id. Empty input stops with a toast before any request is made.
 */
package com.mobile.ui;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.mobile.common.ApiClient;

/** "提交": the text typed goes to the server; the screen closes once it is taken. */
class FeedBackSubmitListener implements View.OnClickListener {
	private final FeedBackActivity activity;

	FeedBackSubmitListener(FeedBackActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String content = activity.feedbackInput.getText().toString().trim();
		// Trimming first means input made only of whitespace counts as empty.
		if (content.length() == 0) {
			activity.showToast("请输入反馈内容!");
			return;
		}
		RequestParams request = new RequestParams("apiName", "zd.feedback.add");
		request.put("sessionId", ApiClient.sessionId);
		request.put("content", content);
		// The callback thanks the user and closes the screen only when succeeded accepts the
		// answer; otherwise succeeded shows the server's message and the screen stays open for
		// another try.
		ApiClient.httpClient.post(ApiClient.baseUrl + "/api", request, new JsonCallback() {
			public void onSuccess(JSONObject jsonObject) {
				if (succeeded(activity, jsonObject)) {
					activity.showToast("感谢您的反馈!");
					activity.finish();
				}
			}
		});
	}
}
