/*
 * Shows the questions of one exam in a ViewPager and lets the student answer each one with option
 * rows A to D. On creation it reads the exam id from the arguments and requests every question of
 * that exam. When the reply arrives it fills the shared testList, passes it to the adapter and
 * refreshes the option bar through a Handler message. Paging updates index, and pagerChanged then
 * redraws the option rows, the highlight and the "n/total" counter for that question. Tapping an
 * option highlights it, posts it with saveHomeWork and stores it on the question, so it is shown
 * again when the student pages back.
 */
package com.melneren.fragment;

import android.app.Activity;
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
import com.melneren.adapter.HomeworkDetailAdapter;
import com.melneren.bean.AllTestData;
import com.melneren.bean.AllTestRetData;
import com.melneren.util.ProgressDialogUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class DoHomeworkFragment extends Fragment {
    
    protected static final String TAG = "DoHomeworkFragment";
    
    View view;
    /**
     * Widget
     */
    ProgressBar pbLoading;
    private ViewPager vpHomework;
    private TextView tvHomeworkNumber;
    private ImageView ivNext;
    private ImageView ivPrevious;
    private LinearLayout llAnswerA;
    private LinearLayout llAnswerB;
    private LinearLayout llAnswerC;
    private LinearLayout llAnswerD;
    private ImageView ivAnswerA;
    private ImageView ivAnswerB;
    private ImageView ivAnswerC;
    private ImageView ivAnswerD;
    /**
     * Others
     */
    ArrayList<AllTestData> testList;
    /**
     * Built in initData over an empty list; the loaded questions reach it later through setList.
     */
    HomeworkDetailAdapter mDetailAdapter;
    /**
     * Set only from the size of the loaded list, and used as the upper bound for the Next button.
     */
    int totalCount; // 总数量
    /**
     * Position of the page on screen. onPageSelected keeps it current, and selectAnswer,
     * pagerChanged and the handler all read testList at this position.
     */
    int index;
    AllTestRetData allTestRetData;
    HttpConfig config;
    String examId;
    ProgressDialog mProgressDialog;

    /**
     * Letter of the option tapped last, "A" to "D"; paging does not reset it.
     */
    String answer;
    
    /**
     * initData runs before initWidget, so the question request is already under way before the
     * views are looked up. The request callback uses tvHomeworkNumber and the option rows, so it
     * relies on the reply arriving after initWidget has finished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_do_homework, null);
        initData();
        
        initWidget();
        return view;
    }
    
    /**
     * If there are no arguments or no "eId" key, examId stays null and the request is still sent
     * with that null. The adapter is created here because initWidget attaches it to the pager.
     */
    private void initData(){
        config = new HttpConfig();
        
        Bundle bundle = getArguments();
        if (bundle != null) {
            examId = bundle.getString("eId", examId);
            
        }
        testList = new ArrayList<AllTestData>();
        mDetailAdapter = new HomeworkDetailAdapter(getActivity(), testList);
        
        requestAllTestData(examId);
    }
    
    /**
     * The adapter must already exist, because it is set on the pager here. setListener runs last
     * because its listeners use the views looked up above.
     */
    private void initWidget(){
        vpHomework = (ViewPager) view.findViewById(R.id.vp_homework);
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
        setListener();
    }
    
    /**
     * Set listener
     */
    private void setListener(){
        // onPageSelected fires for swipes and for setCurrentItem calls from Next and Previous.
        // index must be updated before pagerChanged, because that method reads it.
        vpHomework.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                index = position;
                pagerChanged();
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        
        // Each option row redraws its highlight first, then records the letter and submits it for
        // the question at index.
        llAnswerA.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                selectA();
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
                // With 5 questions and index 4, the check 4+1<5 fails and the tap does nothing.
                if (index + 1 <totalCount) {
                    vpHomework.setCurrentItem(index+1);
                }
            }
        });
        ivPrevious.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // On the first page this asks for item -1, which ViewPager clamps to 0, so the
                // pager stays where it is.
                vpHomework.setCurrentItem(index-1);
            }
        });
    }
    
    /**
     * Selected answer
     */
    private void selectAnswer(String answer) {
        // Nothing is sent before questions have loaded. The local answer is set straight after the
        // post, without waiting for the reply, so pagerChanged shows the choice even if the submit
        // later fails.
        if (testList.size() > 0) {
            saveHomeWork(examId, testList.get(index).getID(), answer);
            testList.get(index).setSelectedAnswer(answer);
        }

    }
    
    /**
     * Pager changed
     */
    private void pagerChanged(){
        String answer = "";
        // Returns early while no questions are loaded, for example when a page change comes before
        // the reply.
        if (testList.size() == 0) {
            return;
        }
        answer  = testList.get(index).getSelectedAnswer();
        // Rows are shown according to which letters the question has: all four, A to C, or A and
        // B. Any other mix of null options leaves the rows as they were for the previous question.
        // The single & evaluates every operand, so getOPTIONS() is called for all four letters in
        // each test.
        if (testList.get(index).getOPTIONS().getA() != null
                & testList.get(index).getOPTIONS().getB() != null
                & testList.get(index).getOPTIONS().getC() != null
                & testList.get(index).getOPTIONS().getD() != null) {
            llAnswerA.setVisibility(View.VISIBLE);
            llAnswerB.setVisibility(View.VISIBLE);
            llAnswerC.setVisibility(View.VISIBLE);
            llAnswerD.setVisibility(View.VISIBLE);
        } else if (testList.get(index).getOPTIONS().getA() != null
                & testList.get(index).getOPTIONS().getB() != null
                & testList.get(index).getOPTIONS().getC() != null
                & testList.get(index).getOPTIONS().getD() == null) {
            llAnswerA.setVisibility(View.VISIBLE);
            llAnswerB.setVisibility(View.VISIBLE);
            llAnswerC.setVisibility(View.VISIBLE);
            llAnswerD.setVisibility(View.GONE);
        } else if (testList.get(index).getOPTIONS().getA() != null
                & testList.get(index).getOPTIONS().getB() != null
                & testList.get(index).getOPTIONS().getC() == null
                & testList.get(index).getOPTIONS().getD() == null) {
            llAnswerA.setVisibility(View.VISIBLE);
            llAnswerB.setVisibility(View.VISIBLE);
            llAnswerC.setVisibility(View.GONE);
            llAnswerD.setVisibility(View.GONE);
        }

        // The saved letter is compared in upper case, so a stored "b" also highlights B. A null or
        // empty answer clears all highlights, and a letter other than A to D leaves the previous
        // highlight.
        if (answer != null && !answer.equals("")) {
            if (answer.toUpperCase().equals("A")) {
                selectA();
            } else if (answer.toUpperCase().equals("B")) {
                selectB();
            } else if (answer.toUpperCase().equals("C")) {
                selectC();
            } else if (answer.toUpperCase().equals("D")) {
                selectD();
            }
        } else if (isAdded())
            selectNone();

        // Shows a 1-based position: index 2 of 10 questions reads "3/10".
        tvHomeworkNumber.setText(new StringBuilder().append(index + 1)
                .append("/").append(totalCount));
    }

    /**
     * 保存答案
     * 
     * @param examID
     * @param testId
     * @param studentAnswer
     */
    public void saveHomeWork(String examID, String testId, String studentAnswer) {

        // Credentials come from the "userInfo" preferences; a missing key is sent as "0".
        SharedPreferences settings = getActivity().getSharedPreferences(
                "userInfo", Activity.MODE_PRIVATE);
        String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId", "0");

        // Each submit builds its own KJHttp client, with the same cache setting as the question
        // request.
        HttpConfig config = new HttpConfig();
        config.cacheTime = 20000;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("userId", userId);
        params.put("tokenCode", session_key);    

        params.put("examId", examID);
        params.put("testId", testId);
        params.put("answer", studentAnswer);
        String url = "https://exam-server.example/toyotaApp/exam.do?method=userSubmitTest";
        // The reply is only printed. A failed submit is reported with a toast, and the local answer
        // stays set.
        kjh.post(url, params, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast("提交失败，请重试");
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("" + result + "-----msg---->>>");
                super.onSuccess(result);
            }

        });
    }
    
    
    /**
     * Shows A pressed and B to D normal. The isAdded check matters because getResources() throws
     * when the fragment is not attached, and pagerChanged can run from a network callback.
     */
    public void selectA() {
        if (isAdded()) {
            ivAnswerA.setImageDrawable(getResources().getDrawable(R.drawable.answer_a_pressed));
            ivAnswerB.setImageDrawable(getResources().getDrawable(R.drawable.answer_b_normal));
            ivAnswerC.setImageDrawable(getResources().getDrawable(R.drawable.answer_c_normal));
            ivAnswerD.setImageDrawable(getResources().getDrawable(R.drawable.answer_d_normal));
        }
            
    }
    
    /**
     * Same as selectA, with B as the pressed option.
     */
    public void selectB() {
        if (isAdded()) {
            ivAnswerA.setImageDrawable(getResources().getDrawable(R.drawable.answer_a_normal));
            ivAnswerB.setImageDrawable(getResources().getDrawable(R.drawable.answer_b_pressed));
            ivAnswerC.setImageDrawable(getResources().getDrawable(R.drawable.answer_c_normal));
            ivAnswerD.setImageDrawable(getResources().getDrawable(R.drawable.answer_d_normal));
        }
            
    }
    

    /**
     * Same as selectA, with C as the pressed option.
     */
    public void selectC() {
        if (isAdded()) {
            ivAnswerA.setImageDrawable(getResources().getDrawable(R.drawable.answer_a_normal));
            ivAnswerB.setImageDrawable(getResources().getDrawable(R.drawable.answer_b_normal));
            ivAnswerC.setImageDrawable(getResources().getDrawable(R.drawable.answer_c_pressed));
            ivAnswerD.setImageDrawable(getResources().getDrawable(R.drawable.answer_d_normal));
        }
    }
    
    /**
     * Same as selectA, with D as the pressed option.
     */
    public void selectD() {
        if (isAdded()) {
            ivAnswerA.setImageDrawable(getResources().getDrawable(R.drawable.answer_a_normal));
            ivAnswerB.setImageDrawable(getResources().getDrawable(R.drawable.answer_b_normal));
            ivAnswerC.setImageDrawable(getResources().getDrawable(R.drawable.answer_c_normal));
            ivAnswerD.setImageDrawable(getResources().getDrawable(R.drawable.answer_d_pressed));
        }

    }
    
    /**
     * Sets all four options to normal. pagerChanged uses it for a question that has no saved
     * answer.
     */
    public void selectNone() {
        if (isAdded()) {
            ivAnswerA.setImageDrawable(getResources().getDrawable(R.drawable.answer_a_normal));
            ivAnswerB.setImageDrawable(getResources().getDrawable(R.drawable.answer_b_normal));
            ivAnswerC.setImageDrawable(getResources().getDrawable(R.drawable.answer_c_normal));
            ivAnswerD.setImageDrawable(getResources().getDrawable(R.drawable.answer_d_normal));
        }

    }
    
    /**
     * Http request all testdata
     * 
     * @param examID
     */
    private void requestAllTestData(String examID) {
        // Both callbacks dismiss the dialog, on success and on failure.
        final ProgressDialog progressDialog = ProgressDialogUtils
                .getProgressDialog(getActivity(), getResources().getString(R.string.load_data));
        progressDialog.show();
        // Same credential lookup as saveHomeWork, with "0" for missing keys.
        SharedPreferences settings = getActivity().getSharedPreferences(
                "userInfo", Activity.MODE_PRIVATE);
        String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId", "0");

        HttpConfig config = new HttpConfig();
        config.cacheTime = 20000;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("userId", userId);
        params.put("tokenCode", session_key);

        params.put("examId", examID);
        String url = "https://exam-server.example/toyotaApp/exam.do?method=doFindAllTestIdByExamId";
        kjh.post(url, params, new HttpCallBack() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                progressDialog.dismiss();
                Gson gson = new Gson();
                allTestRetData = new AllTestRetData();
                // Gson's result replaces the fresh AllTestRetData. A reply without a test list
                // leaves testList empty instead of null, so the size checks elsewhere still hold.
                allTestRetData = gson.fromJson(result, AllTestRetData.class);
                testList = allTestRetData.getTestList();
                if (testList == null)
                    testList = new ArrayList<AllTestData>();
                // The only place totalCount is set.
                totalCount = testList.size();
                tvHomeworkNumber.setText(new StringBuilder()
                        .append(index + 1).append("/").append(totalCount));
                // Runs with the current index (0 until the user pages) to set the option rows,
                // highlight and counter for that question.
                pagerChanged();

                // The adapter was built over the original empty list, so the new list must be
                // passed in before notifying.
                mDetailAdapter.setList(testList);
                mDetailAdapter.notifyDataSetChanged();
                // what=0 is sent, but the handler ignores it; any message hides the loading bar.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure only the dialog is closed. pbLoading stays visible and the pager
                // stays empty.
                progressDialog.dismiss();
                super.onFailure(errorNo, strMsg);
            }

        });
    }
    
    /**
     * Built without a Looper, so it delivers on the thread that constructs the fragment. It hides
     * the loading bar and repeats pagerChanged's option visibility for the current question. The
     * three conditions exclude each other, so at most one branch applies.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            pbLoading.setVisibility(View.GONE);
            if (testList.size() == 0) {
                return;
            }
            
            if (testList.get(index).getOPTIONS().getA() != null
                    &testList.get(index).getOPTIONS().getB() != null
                    &testList.get(index).getOPTIONS().getC() != null
                    &testList.get(index).getOPTIONS().getD() != null) {
                llAnswerA.setVisibility(View.VISIBLE);
                llAnswerB.setVisibility(View.VISIBLE);
                llAnswerC.setVisibility(View.VISIBLE);
                llAnswerD.setVisibility(View.VISIBLE);
            }
            if (testList.get(index).getOPTIONS().getA() != null
                    &testList.get(index).getOPTIONS().getB() != null
                    &testList.get(index).getOPTIONS().getC() != null
                    &testList.get(index).getOPTIONS().getD() == null) {
                llAnswerA.setVisibility(View.VISIBLE);
                llAnswerB.setVisibility(View.VISIBLE);
                llAnswerC.setVisibility(View.VISIBLE);
                llAnswerD.setVisibility(View.GONE);
            }
            if (testList.get(index).getOPTIONS().getA() != null
                    &testList.get(index).getOPTIONS().getB() != null
                    &testList.get(index).getOPTIONS().getC() == null
                    &testList.get(index).getOPTIONS().getD() == null) {
                llAnswerA.setVisibility(View.VISIBLE);
                llAnswerB.setVisibility(View.VISIBLE);
                llAnswerC.setVisibility(View.GONE);
                llAnswerD.setVisibility(View.GONE);
            }
          

        };
    };

}
