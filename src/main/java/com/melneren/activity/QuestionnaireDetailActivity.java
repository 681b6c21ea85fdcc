/*
 * Hosts one questionnaire as a sliding two-pane screen. SurveyPageFragment fills the main content
 * and BBSMenuFragment fills a menu that slides in from the right. Both receive the questionnaire
 * id from the "demandId" extra under the argument key "dId". The top-right image asks for
 * confirmation and then calls submitHomeWork; on success it broadcasts "surveylist.change" with
 * what=1, which reloads QuestionnaireActivity, and closes. smToggle refreshes the menu adapter
 * before opening or closing the menu.
 */
package com.melneren.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.mobile.R;
import com.melneren.bean.QuestionnaireDetailRetData;
import com.melneren.fragment.BBSMenuFragment;
import com.melneren.fragment.SurveyPageFragment;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 问卷正文
 *
 */
public class QuestionnaireDetailActivity extends SlidingFragmentActivity {
	/**
	 * Static, so it is shared by every instance and outlives this activity; each onCreate replaces
	 * it with a new empty list.
	 */
	public static List<String> homeWorkMenu;
	/**
	 * 提交按钮
	 */
	ImageView ivHomeworkMenu;
	/**
	 * 返回
	 */
	ImageView back;
    SlidingMenu sm;
    private String demandid;
    QuestionnaireDetailRetData data;
    /**
     * 问卷框内容
     */
    SurveyPageFragment suerveyPageFragment;
    /**
     * 菜单框内容
     */
    BBSMenuFragment bbsMenuFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// This has to come before setContentView below, because Android throws if window features
		// are requested after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setBehindContentView(R.layout.homework_menu_frame);
        setContentView(R.layout.homework_content_frame);
        homeWorkMenu = new ArrayList<String>();
        ivHomeworkMenu = (ImageView) findViewById(R.id.iv_homework_menu);
        // Read before initSlidingMenu, which copies it into both fragments' arguments; reading it
        // later would hand them null.
        demandid = getIntent().getExtras().getString("demandId");
        initSlidingMenu();
        back = (ImageView) findViewById(R.id.back);
        ivHomeworkMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				 AlertDialog.Builder builder = new AlertDialog.Builder(QuestionnaireDetailActivity.this);  
				     // The dialog cannot be dismissed with the back key, so the user must pick one
				     // of its buttons; the cancel button has no listener and just closes it.
				     builder.setCancelable(false).setMessage(getResources().getString(R.string.is_submit))  
				             .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {  
				                 public void onClick(DialogInterface dialog, int which) {  
				                	 	// Submission starts only from the confirm button.
				                	 	submitHomeWork(demandid);
				                }  
				             }).setNegativeButton(getResources().getString(R.string.cancle),null);
				     AlertDialog dlg = builder.create();  
				     dlg.show(); 
			}
		});
        
        back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
     * 初始化侧滑菜单
     */
    private void initSlidingMenu() {
		 // customize the SlidingMenu
        sm = getSlidingMenu();
        sm.setMode(SlidingMenu.RIGHT);
        //侧滑菜单的宽度
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        //阴影宽度
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        //描述触摸模式
        sm.setTouchModeAbove(2);
        suerveyPageFragment = new SurveyPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dId", demandid);
        suerveyPageFragment.setArguments(bundle); 
        // The fragment was created two lines above, so isAdded is false here and the replace
        // always runs.
        if(!suerveyPageFragment.isAdded()){
        	getSupportFragmentManager().beginTransaction()
        	.replace(R.id.fl_content, suerveyPageFragment, "HOME").commit();
        }
        bbsMenuFragment = new BBSMenuFragment();
        // The same Bundle object becomes both fragments' arguments, so "dId" is put again with the
        // same value and both fragments share one bundle.
        bundle.putString("dId", demandid);
        bbsMenuFragment.setArguments(bundle); 
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_menu, bbsMenuFragment, "MENU")
                .commit();
    }
    
    /**
     * Posts the stored user id and session key together with the questionnaire id. The failure
     * path shows the server message as a toast and keeps the screen open.
     */
    public void submitHomeWork(String did){
    	SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		HttpConfig config = new HttpConfig();
		config.cacheTime = 20000;
		KJHttp kjh =new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		// The questionnaire id travels under the parameter name "examId", the same key
		// ThePapersActivity uses for exam ids.
		params.put("examId", did);
		kjh.post("https://training-server.example/toyotaApp/demand.do?method=saveUserSubmitDemand", params, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Toast.makeText(QuestionnaireDetailActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String t) {
				// Broadcast before finishing, so QuestionnaireActivity's receiver, mapping what=1
				// to a reload, refreshes the list underneath.
				sendBroadcast(new Intent("com.melneren.activity.surveylist.change").putExtra("what", 1));
				finish();
				super.onSuccess(t);
			}
		});
    }

	/**
	 * bbsMenuFragment and sm are both assigned in initSlidingMenu during onCreate; the adapter is
	 * refreshed before the toggle so the menu shows current data as it slides.
	 */
	public void smToggle(){
    	bbsMenuFragment.changeAdapter();
    	sm.toggle();
    }
}
