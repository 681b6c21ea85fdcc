/*
 * Builds the profile screen. It loads the user's score and rank once the activity exists, and its
 * rows open the password and questionnaire screens, a language picker, an update check and a
 * logout dialog. Picking a language changes the locale of the app's Resources, finishes the
 * hosting activity and broadcasts an intent limited to this package. The update check posts the
 * installed version name and, when a download address comes back, offers to open it. Logging out
 * blanks the stored credentials and returns to LoginActivity.
 */
package com.melneren.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.R;
import com.melneren.activity.LoginActivity;
import com.melneren.activity.ModifyPwdActivity;
import com.melneren.activity.QuestionnaireActivity;
import com.melneren.bean.MyInfoData;
import com.melneren.service.VersionUpdateService;
import com.melneren.util.CommonMethod;
import com.melneren.util.MyApplication;
import com.melneren.view.SwitchLanguagePopupWindow;

import java.util.Locale;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class MeFragment extends Fragment {
	private Button exitBtn;
	private SharedPreferences share;
	TextView versionInfo;
	private TextView myScoreContent, myRankContent;
	
	private TextView languageName;
	private final String action = "com.mobile.language";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.me_main, container, false);
		RelativeLayout modifyPwd = (RelativeLayout) view
				.findViewById(R.id.modifyPwd_relativeLayout);
		this.exitBtn = (Button) view.findViewById(R.id.exit_btn);
		
		this.myScoreContent = (TextView) view.findViewById(R.id.myscore_content);
		this.myRankContent = (TextView) view.findViewById(R.id.myrank_content);
		languageName = (TextView) view.findViewById(R.id.language_name);
		modifyPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyApplication.getmContext(),
						ModifyPwdActivity.class);
				startActivity(intent);
			}
		});
		RelativeLayout questionnaire_relativeLayout = (RelativeLayout) view
				.findViewById(R.id.questionnaire_relativeLayout);
		questionnaire_relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyApplication.getmContext(),
						QuestionnaireActivity.class);
				startActivity(intent);
			}
		});

		RelativeLayout switchlanguage_relativeLayout = (RelativeLayout) view
				.findViewById(R.id.switchlanguageRelativeLayout);
		switchlanguage_relativeLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup gets itemsOnClick as its button listener and is anchored to
						// the me_root view, which must exist in the hosting activity's layout.
						SwitchLanguagePopupWindow switchLanguagePopupWindow = new SwitchLanguagePopupWindow(
								getActivity(), itemsOnClick);
						switchLanguagePopupWindow.showAtLocation((View) getActivity()
								.findViewById(R.id.me_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
								0);
					}
				});
		RelativeLayout versionLayout = (RelativeLayout) view.findViewById(R.id.version);
		versionInfo = (TextView) view.findViewById(R.id.version_info);
		versionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 isAppdaUpdate(getActivity()); 
			}
		});
		// Button的click事件
		exitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
						.setMessage(
								getResources().getString(R.string.is_exit))
						.setPositiveButton(
								getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
									// Both credentials are blanked with a synchronous commit
									// before LoginActivity starts; the requests in these fragments
									// read the same keys.
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										share = getActivity()
												.getSharedPreferences(
														"userInfo", 0);
										share.edit()
												.putString("sessionkey", "")
												.putString("userId", "")
												.commit();
										intent.setClass(getActivity(),
												LoginActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										getActivity().startActivity(intent);
										getActivity().finish();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancle), null)
						.show();
			}
		});
		return view;
	}
	
	/**
	 * getActivity() is read at click time, not when the field is set. Each case applies the locale
	 * before setting the label, so getString returns the new language's text; other ids are
	 * ignored.
	 */
	private  View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(action).setPackage(getActivity().getPackageName()); // to SwitchReceiver
			switch (v.getId()) {
			case R.id.zw_btn:
				switchLanguage(Locale.CHINESE);
				getActivity().finish();
				getActivity().sendBroadcast(i);
				languageName.setText(getResources().getString(R.string.chinese));
				break;
			case R.id.yw_btn:
				switchLanguage(Locale.ENGLISH);
				getActivity().finish();
				getActivity().sendBroadcast(i);
				languageName.setText(getResources().getString(R.string.english));
				break;
			case R.id.rw_btn:
				switchLanguage(Locale.JAPANESE);
				getActivity().finish();
				getActivity().sendBroadcast(i);
				languageName.setText(getResources().getString(R.string.japanes));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 检查App更新
	 * @param context
	 */
	public void isAppdaUpdate(final Context context) {
		
		HttpParams params = new HttpParams();
		params.put("type", 1);
		params.put("version", CommonMethod.getVersionName(context));
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		// TIMEOUT is a static field of HttpConfig, so this 10*1000 value is shared rather than
		// tied to this request's config.
		HttpConfig.TIMEOUT = 10*1000;
		kjh.post("https://learning.example/mobileApp/login.do?method=doFindMyUpdate", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							// Only a "success" status is handled: a non-empty "download" value
							// becomes the address to open, while an empty one means the installed
							// version is current and a toast says so; either way the version label
							// is refreshed. A missing key or bad JSON throws, and the catch only
							// logs it.
							if (jsonObject.get("status").equals("success")) {
								if(!jsonObject.get("download").equals("")){
								String s = (String) jsonObject.get("download");
								showNoticeDialog(context, s);
								versionInfo.setText(CommonMethod.getVersionName(context));
								}else{
									ViewInject.toast(getResources().getString(R.string.soft_version));
									versionInfo.setText(CommonMethod.getVersionName(context));
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SharedPreferences settings = getActivity().getSharedPreferences(
				"userInfo", 0);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		requestMyInfo(session_key, userId);
	}
	
	//double数据类型转换为字符串，主要针对double为整数的转换  比如1.0转换为1。0转换为0  其它正常
	public String doubleTrans(double d) {  
	    if (Math.round(d) - d == 0) {  
	        return String.valueOf((long)d);  
	    }  
	    return String.valueOf(d);  
	}
	
	/**
	 * Gson maps the response to MyInfoData; on a "success" status the integral is unboxed from a
	 * Double, so it must be present, and the rank is shown as text.
	 */
	private void requestMyInfo(String sessionkey, String userId) {
		HttpConfig config = new HttpConfig();
		config.cacheTime = 20000;
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", sessionkey);
		kjh.post(
				"https://learning.example/mobileApp/login.do?method=doFindMyInfoById",
				params, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						MyInfoData myInfoData = new MyInfoData();
						myInfoData = gson.fromJson(t, MyInfoData.class);
						if (myInfoData.getStatus().equals("success")) {
							Double score = myInfoData.getIntegral();
							myScoreContent.setText(doubleTrans(score.doubleValue()));
							myRankContent.setText(String.valueOf(myInfoData.getRanking()));
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}
	
	
	/**
	 * Static so it works with any Context; confirm dismisses the dialog and hands the address to
	 * an app that handles ACTION_VIEW.
	 */
	public static void showNoticeDialog(final Context context,final String url) {
		new AlertDialog.Builder(context)
				.setMessage(
						context.getResources().getString(R.string.soft_update_title))
				.setPositiveButton(
						context.getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(url);
								intent.setData(content_url);
								context.startActivity(intent);
							}
						})
				.setNegativeButton(
						context.getResources().getString(R.string.cancle), null)
				.show();
	}
	
	public static void updateAppVersion(Context mContext, String url){        
        mContext.startService(new Intent(mContext, VersionUpdateService.class).putExtra("url", url));
   }
	
	/**
	 * Writes the locale into the Configuration held by this fragment's Resources and applies it
	 * with updateConfiguration, so strings resolved afterwards use it; the choice is not stored.
	 */
	public void switchLanguage(Locale locale) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}
}
