package com.mobile.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.ui.IndexActivity;

/**
 * The shop screens' one HTTP client and the state they share: the server address, the session of
 * the logged-in agent, his addresses and bank accounts, and the reload stamps of the lists.
 */
public class ApiClient {
	/** Every request is a form post of "apiName" and its parameters to baseUrl + "/api". */
	public static AsyncHttpClient httpClient = new AsyncHttpClient();
	public static String baseUrl = "http://www.mobileshop.example";

	public static String sessionId = null;
	/** The agent's name and balances (agentName, money, fanliMoney, protectMoney, subsidyMoney). */
	public static JSONObject userInfo = null;
	/** Delivery addresses: [{addressId, address}]. */
	public static JSONArray addresses = new JSONArray();
	/** Bank accounts to pay from: [{acctId, acctName, acctCode}]. */
	public static JSONArray bankAccounts = null;
	/** True until the addresses and accounts of a session have been loaded. */
	public static boolean offline = true;
	/** Set when the server's version is newer than this one; login and orders are refused then. */
	public static boolean versionOutdated = false;
	/** Last load of the order list (0 forces the next one). */
	public static long lastRefreshTime = 0;
	/** Last load of the cart (0 forces the next one). */
	public static long lastRequestTime = 0;
	public static IndexActivity indexActivity = null;

	/** A client of its own for a slow request, waiting up to the given seconds. */
	public static AsyncHttpClient getHttpClient(int seconds) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(seconds * 1000);
		return client;
	}
}
