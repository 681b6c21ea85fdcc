/*
 * Loads the forum categories, then the themes of the first category, into a list view.
 * requestBBSCategoryData posts the stored credentials. On a successful, non-empty result it keeps
 * the categories and the first category id in static fields, then calls requestQAMainData. That
 * call fetches the category's themes and sets a new BBSAdapter on them. Each request shows its own
 * progress dialog, dismissed on success or failure.
 */
package com.melneren.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.mobile.R;
import com.melneren.adapter.BBSAdapter;
import com.melneren.bean.BBSMainRetData;
import com.melneren.bean.BBSTypeData;
import com.melneren.bean.BBSTypeRetData;
import com.melneren.util.ProgressDialogUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class QAFragment extends Fragment {

	/**
	 * Static, so the last loaded categories and chosen category id are shared by all instances and
	 * readable through the class.
	 */
	public static ArrayList<BBSTypeData> typeList;
	public static String cid;
	ListView qaListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qa_main, container, false);
		qaListView = (ListView) view.findViewById(R.id.qaListView);
		final ProgressBar mProgressbar = (ProgressBar) view
				.findViewById(R.id.progressBar);
		// The layout's progress bar is hidden at once; a ProgressDialog shows loading instead.
		mProgressbar.setVisibility(View.GONE);
		qaListView.setVisibility(View.VISIBLE);
		requestBBSCategoryData();

		return view;
	}

	public void requestBBSCategoryData() {
		final ProgressDialog progressDialog = ProgressDialogUtils
				.getProgressDialog(getActivity(),
						getResources().getString(R.string.load_data));
		progressDialog.show();
		SharedPreferences settings = getActivity().getSharedPreferences(
				"userInfo", 0);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		HttpConfig config = new HttpConfig();
		config.cacheTime = 20000;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		// Page 1 with size 10, so at most ten categories are requested.
		params.put("pageNo", 1);
		params.put("pageSize", 10);
		kjh.post("https://learning.example/mobileApp/bbs.do?method=doFindAllType", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.dismiss();
						Gson gson = new Gson();
						BBSTypeRetData categoryRetData = new BBSTypeRetData();
						categoryRetData = gson.fromJson(t,
								BBSTypeRetData.class);
						// Moves on only for a "success" status with at least one category, and the
						// first one becomes the category shown.
						if (categoryRetData.getStatus().equals("success")) {
							if (categoryRetData.getTypeList().size() > 0) {
								typeList = categoryRetData.getTypeList();
								cid = typeList.get(0).getID();
								requestQAMainData(cid);

							}
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						progressDialog.dismiss();
					}
				});
	}
	
	public void requestQAMainData(String cid) {
		QAFragment.cid = cid; // the category shown, where a question is asked
		 final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(
		 getActivity(), getResources().getString(R.string.load_data));
		 progressDialog.show();
		SharedPreferences settings = getActivity().getSharedPreferences(
				"userInfo", 0);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// The cache is cleared before posting so the theme list is fetched fresh each time.
		kjh.cleanCache();
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		params.put("pageNo", 1);
		// pageSize 10000 on page 1 asks for the whole category in one response.
		params.put("pageSize", 10000);
		params.put("categoryId", cid);
		kjh.post(
				"https://learning.example/mobileApp/bbs.do?method=doFindAllTheme",
				params, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.dismiss();
						Gson gson = new Gson();
						BBSMainRetData bbsData = new BBSMainRetData();
						bbsData = gson.fromJson(t, BBSMainRetData.class);
						// A null theme list leaves the current adapter in place; otherwise a new
						// BBSAdapter replaces it.
						if(bbsData.getThemeList() != null){
							qaListView.setAdapter(new BBSAdapter(getActivity(),
									bbsData.getThemeList()));
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						 progressDialog.dismiss();
						super.onFailure(errorNo, strMsg);

					}
				});
	}
}
