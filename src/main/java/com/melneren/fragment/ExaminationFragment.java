/*
 * Shows the list of exams for the signed-in user. onCreateView hides the layout's progress bar,
 * shows the list and starts requestExamMainData. That method posts the stored user id and session
 * key and shows a progress dialog until the reply. On success it parses the JSON and sets an
 * ExaminationAdapter over the exam list.
 */
package com.melneren.fragment;

import android.app.Activity;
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
import com.melneren.adapter.ExaminationAdapter;
import com.melneren.bean.AllExamsRetData;
import com.melneren.util.ProgressDialogUtils;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

public class ExaminationFragment extends Fragment {
    /**
     * Filled only by the request callback; it stays empty until a reply with an exam list arrives.
     */
    ListView examinationListView;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.examination_main, container, false);
        ProgressBar mProgressPar=(ProgressBar) view.findViewById(R.id.progressBar);
        examinationListView=(ListView) view.findViewById(R.id.examinationListView);
        mProgressPar.setVisibility(View.GONE);
        examinationListView.setVisibility(View.VISIBLE);
        requestExamMainData();
        return view;
    }
    
    /**
     * 请求考试列表数据
     */
    public void requestExamMainData(){
        final ProgressDialog progressDialog=ProgressDialogUtils.getProgressDialog(getActivity(), getResources().getString(R.string.load_data));
 
        progressDialog.show();
        // Credentials come from the "userInfo" preferences, with "0" sent for any missing key.
        SharedPreferences settings = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        String session_key = settings.getString("sessionkey", "0");
        String userId = settings.getString("userId", "0");

        HttpConfig config = new HttpConfig();
        config.cacheTime = 20000;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("userId", userId);
        params.put("tokenCode", session_key);
        // A single request for page 1 with size 10000 fetches at most 10000 exams; no further
        // pages are requested.
        params.put("pageNo", 1);
        params.put("pageSize", 10000);
        
        String url = "https://exam-server.example/toyotaApp/exam.do?method=doFindAllExams";
        kjh.post(url,params,new HttpCallBack(){

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                progressDialog.dismiss();
                Gson gson=new Gson();
                AllExamsRetData examData=new AllExamsRetData();
                examData=gson.fromJson(result, AllExamsRetData.class);
                // A reply without an exam list leaves the ListView with no adapter, so it shows
                // nothing.
                if (examData.getExamList() != null) {
                    examinationListView.setAdapter(new ExaminationAdapter(getActivity(), examData
                            .getExamList()));
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Failure only closes the dialog; the list stays empty and no retry is made.
                progressDialog.dismiss();
                super.onFailure(errorNo, strMsg);
            }
            
        });
    }
}
