package com.mobile.ui;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Answer of one shop request, on the UI thread: onRequestStart, then onSuccess with the parsed JSON
 * body or onFailure, then always onRequestEnd.
 */
public abstract class JsonCallback extends AsyncHttpResponseHandler {

	public void onRequestStart() {
	}

	public void onSuccess(JSONObject jsonObject) {
	}

	public void onFailure(Throwable error) {
	}

	public void onRequestEnd() {
	}

	/** True when the answer's ret is SUCCESS; otherwise its message is shown. */
	protected boolean succeeded(Context context, JSONObject jsonObject) {
		if (ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {
			return true;
		}
		Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onStart() {
		onRequestStart();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		JSONObject json;
		try {
			json = JSON.parseObject(new String(body, getCharset()));
		} catch (Exception e) {
			onFailure(e);
			return;
		}
		if (json == null) {
			onFailure(new IllegalStateException("empty answer"));
		} else {
			onSuccess(json);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		onFailure(error);
	}

	@Override
	public void onFinish() {
		onRequestEnd();
	}
}
