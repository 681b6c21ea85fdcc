/*
 * Hosts one exam paper as a sliding two-pane screen. DoHomeworkFragment fills the main content and
 * HomeworkMenuFragment fills the right-hand sliding menu. Both receive the exam id from the
 * "examId" extra under the argument key "eId", and the title comes from the "examTitle" extra. The
 * top-right image asks for confirmation, then submitHomeWork posts the paper; on success it
 * broadcasts "examlist.change" with what=3 and finishes, and on failure it shows the server
 * message and stays. smToggle refreshes the menu adapter before opening or closing the menu.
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
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.mobile.R;
import com.melneren.fragment.DoHomeworkFragment;
import com.melneren.fragment.HomeworkMenuFragment;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 作业正文
 *
 */
public class ThePapersActivity extends SlidingFragmentActivity {
	/**
	 * Static and shared across instances; every onCreate resets it to a new empty list.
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
	/**
	 * 考试标题
	 */
    TextView examTitle;
    SlidingMenu sm;
    private String examid;
    /**
     * 作业框内容
     */
    DoHomeworkFragment doHomeworkFragment;
    /**
     * 菜单框内容
     */
    HomeworkMenuFragment homeworkMenuFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setBehindContentView(R.layout.homework_menu_frame);
        setContentView(R.layout.homework_content_frame);
        homeWorkMenu = new ArrayList<String>();
        ivHomeworkMenu = (ImageView) findViewById(R.id.iv_homework_menu);
        examTitle = (TextView) findViewById(R.id.exam_title);
        // Read before initSlidingMenu, because that method copies examid into both fragments'
        // arguments.
        examid = getIntent().getExtras().getString("examId");
        initSlidingMenu();
        // The title is set after initSlidingMenu and does not depend on it; the text is whatever
        // the launcher passed.
        examTitle.setText(getIntent().getExtras().getString("examTitle"));
        back = (ImageView) findViewById(R.id.back);
        ivHomeworkMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				 AlertDialog.Builder builder = new AlertDialog.Builder(ThePapersActivity.this);  
				     // The dialog cannot be dismissed with the back key; only the confirm button
				     // submits, and cancel just closes the dialog.
				     builder.setCancelable(false).setMessage(getResources().getString(R.string.is_submit))  
				             .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {  
				                 public void onClick(DialogInterface dialog, int which) {  
				                	 	submitHomeWork(examid);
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
        doHomeworkFragment = new DoHomeworkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eId", examid);
        doHomeworkFragment.setArguments(bundle); 
        // doHomeworkFragment is new at this point, so the check is always true and the replace
        // always runs.
        if(!doHomeworkFragment.isAdded()){
        	getSupportFragmentManager().beginTransaction()
        	.replace(R.id.fl_content, doHomeworkFragment, "HOME").commit();
        }
        homeworkMenuFragment = new HomeworkMenuFragment();
        // Both fragments receive the same Bundle object, and "eId" is put again with an unchanged
        // value.
        bundle.putString("eId", examid);
        homeworkMenuFragment.setArguments(bundle); 
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_menu, homeworkMenuFragment, "MENU")
                .commit();
    }
    
    /**
     * Posts the stored user id and session key with the exam id. A failure only shows a toast with
     * the server message.
     */
    public void submitHomeWork(String eid){
    	SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		HttpConfig config = new HttpConfig();
		config.cacheTime = 20000;
		KJHttp kjh =new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		params.put("examId", eid);
		kjh.post("https://training-server.example/toyotaApp/exam.do?method=updateUserSubmitPaper", params, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				Toast.makeText(ThePapersActivity.this, strMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String t) {
				// Unlike the questionnaire and reply screens, this broadcast carries what=3 on its
				// own "examlist.change" action, and it is sent before finish.
				sendBroadcast(new Intent("com.melneren.activity.examlist.change").putExtra("what", 3));
				finish();
				super.onSuccess(t);
			}
		});
    }

	/**
	 * Refreshes the menu fragment's adapter first, then opens or closes the sliding menu; both
	 * objects are set up in initSlidingMenu.
	 */
	public void smToggle(){
    	homeworkMenuFragment.changeAdapter();
    	sm.toggle();
    }
	
	/**
	 * Posts the same credentials and exam id to the exam-info endpoint. The response is only
	 * printed to standard output; nothing is parsed or shown on screen.
	 */
	private void getExamInfo(){
		SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		HttpConfig config = new HttpConfig();
		config.cacheTime = 20000;
		KJHttp kjh =new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		params.put("examId", examid);
		kjh.post("https://training-server.example/toyotaApp/exam.do?method=getExamInfo", params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println(t+"----考试的具体内容------->>>>>>");
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}
}
