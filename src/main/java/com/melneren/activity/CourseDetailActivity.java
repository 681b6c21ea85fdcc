/*
 * Shows one lesson's details, fetched for the lesson id passed in the launching intent. The user
 * can switch between a details panel, an exam lookup and a material list, enroll in or drop the
 * lesson, and open its content from the cover image. Every request posts the lesson id together
 * with the user id and token read from the "userInfo" preferences. The detail response fills the
 * text views and stores the content type, terminal type and content URLs that the cover click
 * reads later. judgeUI records the selected tab, and setLessonSelected decides which of the enroll
 * and drop labels is visible.
 */
package com.melneren.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.R;
import com.melneren.adapter.MaterialAdapter;
import com.melneren.bean.CourseDetailData;
import com.melneren.bean.CourseExamRetData;
import com.melneren.bean.CourseResourcesRetData;
import com.melneren.util.MyApplication;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class CourseDetailActivity extends KJActivity {

	@BindView(id = R.id.title_text)TextView title_text;
	@BindView(id = R.id.course_title)TextView course_title;
	@BindView(id = R.id.course_categorycontent)TextView course_categorycontent;
	@BindView(id = R.id.credit_content)TextView credit_content;
	@BindView(id = R.id.statues_content)TextView statues_content;
	@BindView(id = R.id.score_content)TextView score_content;
	@BindView(id = R.id.results_content)TextView results_content;
	@BindView(id = R.id.course_desc_content)TextView course_desc_content;
	@BindView(id = R.id.detialRelativeLayout)RelativeLayout detialRelativeLayout;
	@BindView(id = R.id.ptrl_course)ListView ptrl_course;
	//分别点击操作课程详情、考试、素材；
	@BindView(id = R.id.tv_detail,click = true)TextView tv_detail;
	@BindView(id = R.id.tv_examination,click = true)TextView tv_examination;
	@BindView(id = R.id.tv_material,click = true)TextView tv_material;
	//分别三个对应的选项背景的显示与隐藏操作；
	@BindView(id = R.id.iv_detail_select)ImageView iv_detail_select;
	@BindView(id = R.id.iv_exam_select)ImageView iv_examp_select;
	@BindView(id = R.id.iv_material_select)ImageView iv_material_select;
	
	@BindView(id = R.id.rl_select)RelativeLayout rlSelect;
	@BindView(id = R.id.rl_top,click = true)ImageView rl_top;
	
	@BindView(id = R.id.bfq_img)ImageView bfq_img;
	@BindView(id = R.id.bfq_desc)TextView bfq_desc;
	DisplayMetrics dm ;
	int screenWidth;
	/**
	 * Holds 0 for details, 1 for exam and 2 for material, the values that CourseDetailTopClick and
	 * the tab listeners compare against.
	 */
	int judgeUI = 0;//点击切换UI样式；
	@BindView(id = R.id.back,click = true)ImageView back;
	@BindView(id = R.id.right_text,click = true)TextView right_text;
	@BindView(id = R.id.tuike_text,click = true)TextView tuike_text;
	@BindView(id = R.id.tit_menu,click = true)ImageView tit_menu;
	private String lessionid;
	private String videoUrl;
	private String onlineUrl;
	private String scromUrl;
	/**
	 * Content type copied from the detail response; the cover click acts only on 6 (opens videoUrl
	 * as mp4), 10 (opens onlineUrl) and 4 (opens scromUrl in PlayH5VideoActivity).
	 */
	private int kjType;
	/**
	 * When this is 1, the cover click shows the description text instead of opening any content.
	 */
	private int terminaltype;
	/**
	 * Read from the intent extra "flag"; when it is 1, leaving through the back button first
	 * broadcasts a change notice carrying what=1.
	 */
	private int flag;

	@Override
	public void setRootView() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.course_detail);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if(flag == 1){
				sendBroadcast(new Intent("com.melneren.fragment.selfcourse.change").putExtra("what", 1));
			}
			finish();
			break;
		case R.id.right_text://选课点击
			// The labels are swapped before the request is sent; selectLessonData turns them back
			// to the unselected state if the answer is not "success", cannot be parsed, or the
			// request fails.
			setLessonSelected(true);
			selectLessonData(lessionid);
			break;
		case R.id.tuike_text://退课
			// Mirrors the enroll case: the labels switch to unselected now, and backLessonData
			// restores the selected state if the drop request does not succeed.
			setLessonSelected(false);
			backLessonData(lessionid);
			break;
		default:
			break;
		}
		super.widgetClick(v);
	}
	
	
	@Override
	public void initData() {
		super.initData();
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// The launching intent must carry extras containing "lessonId"; getInt returns 0 for
		// "flag" when that key is absent, so the back broadcast is then skipped.
		lessionid = getIntent().getExtras().getString("lessonId");
		flag = getIntent().getExtras().getInt("flag");
		// selectDetail already posts one detail request, and the lesson id stored above is the one
		// every request in this class sends.
		selectDetail();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		back.setOnClickListener(CourseDetailActivity.this);
		tit_menu.setOnClickListener(CourseDetailActivity.this);
		right_text.setOnClickListener(CourseDetailActivity.this);
		tuike_text.setOnClickListener(CourseDetailActivity.this);
		tit_menu.setVisibility(View.GONE);
		tit_menu.setImageResource(R.drawable.search);
		title_text.setText(R.string.course_details);
		
		right_text.setVisibility(View.VISIBLE);
		right_text.setText(R.string.select_lesson);
		
		// With judgeUI still 0, CourseDetailTopClick posts the same detail request again; each
		// response rewrites the same views, so the duplicates only cost extra traffic.
		requestCourseDetailData(lessionid);
		CourseDetailTopClick();
		setListener();
	}
	
	/**
	 * A view holds one click listener, so these listeners replace the activity as the listener for
	 * the three tabs and the cover image; widgetClick never receives those clicks.
	 */
	private void setListener() {

		// 课程详情
		tv_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clicking the tab that is already active does nothing, so no repeated request is
				// sent; the exam tab below works the same way.
				if (judgeUI != 0) {
					judgeUI = 0;
					selectDetail();
				}
			}

		});

		// 课程考试
		tv_examination.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (judgeUI != 1) {
					judgeUI = 1;
					selectExamp();
				}
			}
		});

		// 课程素材
		tv_material.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (judgeUI != 2) {
					judgeUI = 2;
				}
				// Unlike the other two tabs, the material request runs on every click, including
				// when this tab is already selected.
				selectMaterail();
			}
		});
		
		
		//播放视频
		rl_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(terminaltype != 1){
					bfq_img.setVisibility(View.VISIBLE);
					bfq_desc.setVisibility(View.GONE);
					if(kjType == 6){
						// An empty URL, which is what the detail callbacks store after a failed or
						// unsuccessful fetch, makes the click open nothing.
						if(!videoUrl.equals("")){
							// Giving ACTION_VIEW the mp4 type lets the system choose an installed
							// player app for the remote URL.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String type = "video/mp4";
							Uri uri = Uri.parse(videoUrl);
							intent.setDataAndType(uri, type);
							startActivity(intent);
						}
					}else if(kjType == 10){//在线课程
						if(!onlineUrl.equals("")){
							Intent intent = new Intent("android.intent.action.VIEW");
							intent.setData(Uri.parse(onlineUrl));
							startActivity(intent);
						}
			
					}else if(kjType == 4){//scrom
						Intent  intent=new Intent(CourseDetailActivity.this,PlayH5VideoActivity.class);
						Bundle bundle =new Bundle();
						bundle.putString("url", scromUrl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}else{
					bfq_img.setVisibility(View.GONE);
					bfq_desc.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 根据选中的状态，切换UI样式
	 */
	private void CourseDetailTopClick() {
		// In this class it is called only from initWidget, while judgeUI is still 0, so only the
		// first branch runs there.
		if (judgeUI == 0) {
			tv_detail.setTextColor(getResources().getColor(R.color.selected));
			tv_examination.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			tv_material.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			iv_detail_select.setVisibility(View.VISIBLE);
			iv_examp_select.setVisibility(View.GONE);
			iv_material_select.setVisibility(View.GONE);
			requestCourseDetailData(lessionid);
		} else if (judgeUI == 1) {
			tv_examination.setTextColor(getResources().getColor(R.color.selected));
			tv_detail.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			tv_material.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			iv_detail_select.setVisibility(View.GONE);
			iv_examp_select.setVisibility(View.VISIBLE);
			iv_material_select.setVisibility(View.GONE);
		} else if (judgeUI == 2) {
			tv_material.setTextColor(getResources().getColor(R.color.selected));
			tv_examination.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			tv_detail.setTextColor(getResources().getColor(R.color.plugin_camera_black));
			iv_detail_select.setVisibility(View.GONE);
			iv_examp_select.setVisibility(View.GONE);
			iv_material_select.setVisibility(View.VISIBLE);
			requestMaterailData(lessionid);
		}
	}
	
	
	/**
	 * 点击课程详情操作，对应的中间内容显示出来；
	 */
	private void selectDetail() {
		// The details panel and the list share the middle area; each tab selection makes one of
		// them visible and hides the other.
		detialRelativeLayout.setVisibility(View.VISIBLE);
		ptrl_course.setVisibility(View.GONE);
		tv_detail.setTextColor(getResources().getColor(R.color.selected));
		tv_examination.setTextColor(getResources().getColor(R.color.plugin_camera_black));
		tv_material.setTextColor(getResources().getColor(R.color.plugin_camera_black));
		iv_detail_select.setVisibility(View.VISIBLE);
		iv_examp_select.setVisibility(View.GONE);
		iv_material_select.setVisibility(View.GONE);
		
		requestCourseDetailData(lessionid);
	}
	/**
	 * 点击考试，显示出来的内容；
	 */
	private void selectExamp() {
		// The list is shown here, but requestExamData never fills it: on success it opens the exam
		// screen, and otherwise it hides the list again.
		ptrl_course.setVisibility(View.VISIBLE);
		detialRelativeLayout.setVisibility(View.GONE);
		tv_examination.setTextColor(getResources().getColor(R.color.selected));
		tv_detail.setTextColor(getResources().getColor(R.color.plugin_camera_black));
		tv_material.setTextColor(getResources().getColor(R.color.plugin_camera_black));
		iv_detail_select.setVisibility(View.GONE);
		iv_examp_select.setVisibility(View.VISIBLE);
		iv_material_select.setVisibility(View.GONE);

		requestExamData(lessionid);
	}

	/**
	 * 点击素材显示出来的内容；
	 */
	private void selectMaterail() {
		detialRelativeLayout.setVisibility(View.GONE);
		ptrl_course.setVisibility(View.VISIBLE);
		tv_material.setTextColor(getResources().getColor(R.color.selected));
		tv_examination.setTextColor(getResources().getColor(R.color.plugin_camera_black));
		tv_detail.setTextColor(getResources().getColor(R.color.plugin_camera_black));
		iv_detail_select.setVisibility(View.GONE);
		iv_examp_select.setVisibility(View.GONE);
		iv_material_select.setVisibility(View.VISIBLE);
		//初始化数据
		requestMaterailData(lessionid);

	}

	/**
	 * 获取课程详情数据
	 */
	private void requestCourseDetailData(String lessonid) {
		// Each request builds its own KJHttp with a default config; the other request methods in
		// this class repeat the same setup.
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		SharedPreferences settings = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Missing preference values fall back to "0" and are sent as they are.
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		params.put("lessonId", lessonid);
		params.put("userId",userId);
		params.put("tokenCode",session_key);
		kjh.post("https://learning.example/toyotaApp/lesson.do?method=doFindLessonInfoById", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				CourseDetailData courseDetailData = new CourseDetailData();
				// fromJson returns a new object, so the empty instance created above is discarded.
				courseDetailData = gson.fromJson(t, CourseDetailData.class);
				if (courseDetailData.getStatus().equals("success")) {
					// The response can arrive after the user has switched tabs, so the panel is
					// shown only while the details tab is still selected.
					if (judgeUI == 0) {
						detialRelativeLayout.setVisibility(View.VISIBLE);
					}
					course_title.setText(courseDetailData.getLessonName());
					course_categorycontent.setText(courseDetailData.getKnowledgeName());
					//没有选课，显示选课
					setLessonSelected(!courseDetailData.getSelectLessonId().equals(""));
					credit_content.setText(String.valueOf(courseDetailData.getLessonHour()));
					kjType = courseDetailData.getKjType();
					// Status 0 shows red "unfinished" and 1 shows green "completed"; any other
					// value leaves the text as it was.
					if (courseDetailData.getCompleteStatus() == 0) {
						statues_content.setText(getResources().getString(R.string.unfinished));
						statues_content.setTextColor(getResources().getColor(R.color.red));
					} else if (courseDetailData.getCompleteStatus() == 1) {
						statues_content.setText(getResources().getString(R.string.completed));
						statues_content.setTextColor(getResources().getColor(R.color.green));
					}
					score_content.setText(String.valueOf(courseDetailData.getLessonScore()));
					results_content.setText(String.valueOf(courseDetailData.getAchievement()));
					course_desc_content.setText(courseDetailData.getLessonSummary());
					KJBitmap kjb = new KJBitmap();
					kjb.displayWithLoadBitmap(rl_top, courseDetailData.getLessonImg(), R.drawable.study_center_background);
					videoUrl = courseDetailData.getLessonVideoUrl();
					onlineUrl = courseDetailData.getOnlineLessonUrl();
					scromUrl=courseDetailData.getLessonSCORMUrl();
					// These four values are read only by the cover-image click listener.
					terminaltype=courseDetailData.getTerminalType();
				} else {
					// Clearing the URLs stops the cover click from opening anything for types 6
					// and 10; kjType, scromUrl and terminaltype keep any earlier values.
					videoUrl = "";
					onlineUrl = "";
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				videoUrl = "";
				onlineUrl = "";
			}
		});
	}
	private void selectLessonData(String lessonid) {//选课
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		SharedPreferences settings = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		params.put("lessonId", lessonid);
		params.put("userId",userId);
		params.put("tokenCode",session_key);

		kjh.post("https://learning.example/toyotaApp/lesson.do?method=selectLesson", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					// If "status" is missing, get throws, and the catch below reverts the label
					// just as a non-success answer does.
					JSONObject js = new JSONObject(t);
					// On success the label set earlier in widgetClick stays and only a toast
					// confirms it.
					if (js.get("status").equals("success"))
						ViewInject.toast(getResources().getString(
								R.string.Selected));
					else
						setLessonSelected(false);
				} catch (Exception ex) {
					ex.printStackTrace();
					setLessonSelected(false);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				setLessonSelected(false);
			}
		});
	}
	private void backLessonData(String lessonid) {//退课
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		SharedPreferences settings = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		params.put("lessonId", lessonid);
		params.put("userId",userId);
		params.put("tokenCode",session_key);

		kjh.post("https://learning.example/toyotaApp/lesson.do?method=backLesson", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject js = new JSONObject(t);
					// On success the drop label set in widgetClick stays; on any other answer, a
					// parse error or a failure, the drop button returns.
					if (js.get("status").equals("success"))
						ViewInject.toast(getResources().getString(R.string.Quit));
					else
						setLessonSelected(true);
				} catch (Exception ex) {
					ex.printStackTrace();
					setLessonSelected(true);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				setLessonSelected(true);
			}
		});
	}
	/**
	 * The enroll and drop labels occupy the same place in the title bar, and this method keeps
	 * exactly one of them visible.
	 */
	private void setLessonSelected(boolean selected) {
		if (selected) {
			right_text.setVisibility(View.GONE);
			tuike_text.setVisibility(View.VISIBLE);
			tuike_text.setText(R.string.back_lesson);
		} else {
			tuike_text.setVisibility(View.GONE);
			right_text.setVisibility(View.VISIBLE);
			right_text.setText(R.string.select_lesson);
		}
	}
	private void requestMaterailData(String lid) {//素材请求数据
		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		SharedPreferences settings = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		params.put("lessonId", lid);
		params.put("userId",userId);
		params.put("tokenCode",session_key);

		kjh.post("https://learning.example/toyotaApp/lesson.do?method=doFindLessonResourcesByLessonId", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				CourseResourcesRetData courseResourcesData;
				Gson gson = new Gson();
				courseResourcesData = new CourseResourcesRetData();
				courseResourcesData = gson.fromJson(t,CourseResourcesRetData.class);
				// An empty resource list leaves the list's previous adapter and visibility
				// unchanged.
				if(courseResourcesData.getResourceList().size() > 0){
					ptrl_course.setVisibility(View.VISIBLE);
					ptrl_course.setAdapter(new MaterialAdapter(CourseDetailActivity.this,courseResourcesData.getResourceList()));
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}
	
	private void requestExamData(String lid) {

		HttpConfig config = new HttpConfig();
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		SharedPreferences settings = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		params.put("userId",userId);
		params.put("tokenCode",session_key);
		params.put("lessonId", lid);

		kjh.post("https://learning.example/toyotaApp/exam.do?method=doFindExamIdByLessonId", params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				CourseExamRetData courseExamData;
				Gson gson = new Gson();
				courseExamData = new CourseExamRetData();
				courseExamData = gson.fromJson(t, CourseExamRetData.class);
				// Any non-null test list, even an empty one, opens the paper screen with the
				// returned examId and an empty title.
				if (courseExamData.getTestList() != null ) {
					Intent intent = new Intent(MyApplication.getmContext(),ThePapersActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("examId", courseExamData.getExamId());
					bundle.putString("examTitle", "");
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					// A null test list means the lesson has no exam: the list is hidden and a
					// toast says so.
					ptrl_course.setVisibility(View.GONE);
					ViewInject.toast(getResources().getString(R.string.no_course_exam));
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}
		});
	}
}
