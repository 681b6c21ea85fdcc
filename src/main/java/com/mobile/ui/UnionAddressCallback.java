package com.mobile.ui;

import com.alibaba.fastjson.JSONObject;
import com.mobile.common.ApiClient;

/** The logged-in agent's delivery addresses and bank accounts; the app is online with them. */
class UnionAddressCallback extends JsonCallback {

	UnionAddressCallback(LoginActivity activity) {
	}

	public void onSuccess(JSONObject jsonObject) {
		if (ApiNames.SUCCESS.toString().equals(jsonObject.getString("ret"))) {
			ApiClient.addresses = jsonObject.getJSONArray("addressList");
			ApiClient.bankAccounts = jsonObject.getJSONArray("bankAcctList");
			ApiClient.offline = false;
		}
	}
}
