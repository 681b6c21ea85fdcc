/*
 * Shows a questionnaire one question per ViewPager page and lets the user pick answer A, B, C or D
 * for each question. When the view is created, the fragment reads the questionnaire id from its
 * arguments and posts a request for its questions. The reply fills the adapter and the activity's
 * static homeWorkMenu list with one slot per question. A page change updates index, redraws the
 * highlighted answer from that list and, through the Handler, shows only as many answer rows as
 * the question has options. A tap on a row highlights it, posts the letter to the server and
 * stores it in homeWorkMenu at the current index.
 */
package com.melneren.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.R;
import com.melneren.activity.QuestionnaireDetailActivity;
import com.melneren.adapter.QuestionnaireDetailAdapter;
import com.melneren.bean.QuestionnaireDetailData;
import com.melneren.bean.QuestionnaireDetailRetData;
import com.melneren.util.ProgressDialogUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class SurveyPageFragment extends Fragment {

	protected static final String TAG = "SurveyPageFragment";	
	private TextView tvHomeworkNumber;
	private ImageView ivNext, ivPrevious, ivAnswerA, ivAnswerB,
			ivAnswerC, ivAnswerD;
	private ViewPager vpHomework;
	private LinearLayout llAnswer, llAnswerA, llAnswerB, llAnswerC, llAnswerD;
	QuestionnaireDetailAdapter mDetailAdapter;
	String demandId;
	View view;
	ProgressBar pbLoading;
	// Shows only as many answer rows as the shown question has options
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Hides the loading bar on every message, whether it comes from pagerChanged or from
			// the load callback.
			pbLoading.setVisibility(View.GONE);
			// The body runs at most once, for the current index, and not at all when index is past
			// the end of the list, as before any data arrives. Option counts map to rows as
			// follows: 4 shows all rows, 3 shows A to C, 2 shows A and B, and any other count (0,
			// 1 or more than 4) shows only A.
			for (int i = index; i == index && i < demandList.size(); i++) {
				if (demandList.get(i).getTestOptionsList().size() == 4) {
					llAnswerA.setVisibility(View.VISIBLE);
					llAnswerB.setVisibility(View.VISIBLE);
					llAnswerC.setVisibility(View.VISIBLE);
					llAnswerD.setVisibility(View.VISIBLE);
				} else if(demandList.get(i).getTestOptionsList().size() == 3){
					llAnswerA.setVisibility(View.VISIBLE);
					llAnswerB.setVisibility(View.VISIBLE);
					llAnswerC.setVisibility(View.VISIBLE);
					llAnswerD.setVisibility(View.GONE);
				} else if(demandList.get(i).getTestOptionsList().size() == 2){
					llAnswerA.setVisibility(View.VISIBLE);
					llAnswerB.setVisibility(View.VISIBLE);
					llAnswerC.setVisibility(View.GONE);
					llAnswerD.setVisibility(View.GONE);
				} else {
					llAnswerA.setVisibility(View.VISIBLE);
					llAnswerB.setVisibility(View.GONE);
					llAnswerC.setVisibility(View.GONE);
					llAnswerD.setVisibility(View.GONE);
				}
			}
		};
	};

	ProgressDialog mProgressDialog;
	QuestionnaireDetailRetData qnRetData;
	ArrayList<QuestionnaireDetailData> demandList;

	// 答案
	String answer;
	/**
	 * Number of questions from the last load. It stays 0 until the reply arrives, so Next does
	 * nothing before then.
	 */
	int totalCount;
	/**
	 * Position of the page on screen. It is set by onPageSelected and read by the Handler,
	 * selectAnswer, pagerChanged and both navigation buttons.
	 */
	int index;
	HttpConfig config;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_do_survey, null);
		// initData starts the request before initWidget finds the views. The success callback uses
		// tvHomeworkNumber and the answer rows, so it relies on arriving after onCreateView has
		// returned.
		initData();// 获取传来的数据
		initWidget();
		return view;
	}

	private void initData() {
		config = new HttpConfig();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// If "dId" is absent, the current demandId is kept, which is null on first creation.
			demandId = bundle.getString("dId", demandId);
		}
		demandList = new ArrayList<QuestionnaireDetailData>();
		// The adapter starts on an empty list; the load callback hands it the parsed list through
		// setList.
		mDetailAdapter = new QuestionnaireDetailAdapter(getActivity(), demandList);
		requestAllTestData(demandId);
	}

	private void initWidget() {
		vpHomework = (ViewPager) view.findViewById(R.id.vp_surverywork);
		vpHomework.setAdapter(mDetailAdapter);
		pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
		ivNext = (ImageView) view.findViewById(R.id.iv_next);
		ivPrevious = (ImageView) view.findViewById(R.id.iv_previous);
		tvHomeworkNumber = (TextView) view.findViewById(R.id.tv_homework_number);

		llAnswerA = (LinearLayout) view.findViewById(R.id.ll_answer_a);
		llAnswerB = (LinearLayout) view.findViewById(R.id.ll_answer_b);
		llAnswerC = (LinearLayout) view.findViewById(R.id.ll_answer_c);
		llAnswerD = (LinearLayout) view.findViewById(R.id.ll_answer_d);

		ivAnswerA = (ImageView) view.findViewById(R.id.iv_answer_a);
		ivAnswerB = (ImageView) view.findViewById(R.id.iv_answer_b);
		ivAnswerC = (ImageView) view.findViewById(R.id.iv_answer_c);
		ivAnswerD = (ImageView) view.findViewById(R.id.iv_answer_d);
		llAnswer = (LinearLayout) view.findViewById(R.id.ll_answer);
		
		setListener();
	}

	private void setListener() {
		/**
		 * 对ViewPager的界面改变的事件的监听
		 */
		vpHomework.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Store the position before pagerChanged, which reads index to pick the stored
				// answer and the label text.
				index = position;
				pagerChanged();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		llAnswerA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectA();
				// The row is highlighted first, then the letter is recorded and sent; the same
				// order holds for B, C and D.
				answer = "A";
				selectAnswer(answer);
			}
		});

		llAnswerB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectB();
				answer = "B";
				selectAnswer(answer);
			}
		});

		llAnswerC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectC();
				answer = "C";
				selectAnswer(answer);
			}
		});

		llAnswerD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectD();
				answer = "D";
				selectAnswer(answer);
			}
		});

		ivNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with 5 questions, on index 4 the test 5 < 5 fails and the page stays
				// put.
				if (index + 1 < totalCount) {
					vpHomework.setCurrentItem(index + 1);
				} 
			}
		});

		ivPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first page this asks for item -1; ViewPager clamps out-of-range items, so
				// the page stays at 0.
				vpHomework.setCurrentItem(index - 1);
			}
		});
	}

	private void selectAnswer(String answer) {
		// Taps made before the questions load, while demandList is empty, neither post nor touch
		// homeWorkMenu.
		if (demandList.size() > 0) {
			// The local slot is set right after the post is started, whatever the post's later
			// outcome.
			saveHomeDemandData(demandId, demandList.get(index).getId(), answer);
			QuestionnaireDetailActivity.homeWorkMenu.set(index, answer);
		}
	}

	/**
	 * viewPager默认选择项
	 */
	private void pagerChanged() {
		// After a load, each slot holds the question's id rather than a letter. A page whose slot
		// is not A to D (case-insensitive) opens with nothing highlighted. Once selectAnswer
		// stores a letter there, that letter is drawn instead.
		String answerOfOrder = "";
		if (demandList.size() > 0) {
			answerOfOrder = QuestionnaireDetailActivity.homeWorkMenu.get(index);
		}
		if (answerOfOrder != null && !answerOfOrder.equals("")) {
			if (answerOfOrder.toUpperCase().equals("A")) {
				selectA();
			} else if (answerOfOrder.toUpperCase().equals("B")) {
				selectB();
			} else if (answerOfOrder.toUpperCase().equals("C")) {
				selectC();
			} else if (answerOfOrder.toUpperCase().equals("D")) {
				selectD();
			} else {
				selectNone();
			}
		} else {
			if (isAdded()) {
				selectNone();
			}
		}
		// The label is 1-based, so index 2 of 5 questions shows "3/5".
		tvHomeworkNumber.setText((index + 1) + "/" + totalCount);
		// Asks the Handler to reapply row visibility for the new index.
		handler.sendEmptyMessage(0);
	}

	
	public void saveHomeDemandData(String demandID, String testId, String studentAnswer) {
		// The user id and token come from the "userInfo" preferences, and a missing key sends "0".
		SharedPreferences settings = getActivity().getSharedPreferences("userInfo", 0);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		HttpConfig config = new HttpConfig();
		config.cacheTime = 20000;// 设置缓存
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		params.put("demandId", demandID);
		params.put("questionId", testId);
		params.put("answer", studentAnswer);
		// A success reply is not inspected; only a failure gives feedback, through a toast.
		kjh.post("https://api.example/app/demand.do?method=submitTest", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
					}
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ViewInject.toast("提交失败，请重试");
					}
				});
	}

	/**
	 * isAdded guards getResources, which throws when the fragment is not attached, for example
	 * when a late callback fires. Each select method sets all four images, so at most one shows as
	 * pressed.
	 */
	public void selectA() {
		if (isAdded()) {
			ivAnswerA.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_a_pressed));
			ivAnswerB.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_b_normal));
			ivAnswerC.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_c_normal));
			ivAnswerD.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_d_normal));
		}
	}

	public void selectB() {
		if (isAdded()) {
			ivAnswerA.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_a_normal));
			ivAnswerB.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_b_pressed));
			ivAnswerC.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_c_normal));
			ivAnswerD.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_d_normal));
		}
	}

	public void selectC() {
		if (isAdded()) {
			ivAnswerA.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_a_normal));
			ivAnswerB.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_b_normal));
			ivAnswerC.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_c_pressed));
			ivAnswerD.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_d_normal));
		}
	}

	public void selectD() {
		if (isAdded()) {
			ivAnswerA.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_a_normal));
			ivAnswerB.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_b_normal));
			ivAnswerC.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_c_normal));
			ivAnswerD.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_d_pressed));
		}
	}

	/**
	 * Resets all four images to normal, used when the slot for a page holds no letter from A to D.
	 */
	public void selectNone() {
		if (isAdded()) {
			ivAnswerA.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_a_normal));
			ivAnswerB.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_b_normal));
			ivAnswerC.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_c_normal));
			ivAnswerD.setImageDrawable(getResources().getDrawable(
					R.drawable.answer_d_normal));
		}
	}

	private void requestAllTestData(String demandID) {
		final ProgressDialog progressDialog = ProgressDialogUtils.getProgressDialog(
				getActivity(), getResources().getString(R.string.load_data));
		// Dismissed in both the success and the failure callback.
		progressDialog.show();
		SharedPreferences settings = getActivity().getSharedPreferences("userInfo", 0);
		String session_key = settings.getString("sessionkey", "0");
		String userId = settings.getString("userId", "0");
		HttpConfig config = new HttpConfig();
		config.cacheTime = 20000;// 设置缓存
		KJHttp kjh = new KJHttp(config);
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		params.put("demandId", demandID);
		kjh.post("https://api.example/app/demand.do?method=doFindDemandInfo", params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						progressDialog.dismiss();
						Gson gson = new Gson();
						qnRetData = new QuestionnaireDetailRetData();
						qnRetData = gson.fromJson(t, QuestionnaireDetailRetData.class);
						// Cleared before refilling so that slot i lines up with question i of the
						// new list.
						QuestionnaireDetailActivity.homeWorkMenu.clear();
						// A null list becomes empty, giving totalCount 0 and the label "1/0".
						demandList = qnRetData.getDemandList() != null ? qnRetData.getDemandList()
								: new ArrayList<QuestionnaireDetailData>();
						totalCount = demandList.size();
						tvHomeworkNumber.setText((index + 1) + "/"
								+ totalCount);
						for (int i = 0; i < demandList.size(); i++) {
							// One slot per question, seeded with the question's id until an answer
							// replaces it.
							QuestionnaireDetailActivity.homeWorkMenu.add(demandList.get(i).getId());
						}
						// Runs before the adapter gets the new list, drawing the highlight and
						// label for the current index. This posts one Handler message and the
						// lines below post a second; both only reapply row visibility.
						pagerChanged();
						mDetailAdapter.setList(demandList);
						mDetailAdapter.notifyDataSetChanged();
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// On failure the list stays empty and totalCount stays 0, so the
						// navigation and answer taps do nothing.
						progressDialog.dismiss();
						super.onFailure(errorNo, strMsg);
					}
				});
	}

}
