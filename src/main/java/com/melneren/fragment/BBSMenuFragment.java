/*
 * Shows a numbered list of a questionnaire's answers, counts the unanswered ones and submits the
 * result to the server. onCreateView reads the "dId" argument and binds the adapter to the static
 * homeWorkMenu list of QuestionnaireDetailActivity. The host later calls changeAdapter, which
 * refreshes the rows and recounts the blanks into count. The submit button checks count, then
 * posts the user id, the session key and dId, and finishes the host activity on success.
 */
package com.melneren.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.R;
import com.melneren.activity.QuestionnaireDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class BBSMenuFragment extends Fragment {
	private View view;
	private ListView lvMenu;
	private MenuAdapter menuAdapter;
	private List<String> list;
	private Button btnSubmit;
	private int count;
	private TextView tvNoAnswer;
	private String dId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_homework_menu, null);
		menuAdapter = new MenuAdapter();
		Bundle extra = getArguments();
		// The fallback is the field itself, which is null on a fresh fragment, so a missing
		// argument leaves dId null.
		dId = extra.getString("dId",dId);
		initWidget();
		return view;
	}
	private void initWidget() {
		list = new ArrayList<String>();
		// list now refers to the activity's static list itself, so the null-to-empty writes in
		// changeAdapter change that shared list.
		list = QuestionnaireDetailActivity.homeWorkMenu;
		lvMenu = (ListView) view.findViewById(R.id.lv_menu);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		tvNoAnswer = (TextView) view.findViewById(R.id.tv_no_answer);
		menuAdapter.setmList(list);
    	lvMenu.setAdapter(menuAdapter);
    	setListener();
	}
	private void setListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// Only changeAdapter sets count; until it runs, count is 0 and the submission goes
				// ahead.
				if(count>0){
					ViewInject.toast("您的作业未完成，不可以提交");
				}else{
					submitHomeWork(dId);
				}
				
			}
		});
	}
	public void submitHomeWork(String did){
		SharedPreferences settings = getActivity().getSharedPreferences("userInfo", 0);
    	// A missing key falls back to "0", and that value is sent as is.
    	String session_key = settings.getString("sessionkey","0");
    	String userId = settings.getString("userId","0");
    	
		HttpConfig config=new HttpConfig();
		config.cacheTime=20000;//过期时间
		KJHttp kjh=new KJHttp(config);
		
		HttpParams params = new HttpParams();
		params.put("userId", userId);
		params.put("tokenCode", session_key);
		params.put("examId", did);
		kjh.post("https://learning.example/toyotaApp/demand.do?method=saveUserSubmitDemand", params, 
				new HttpCallBack(){

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				ViewInject.toast("提交失败，请重试");
			}

			@Override
			public void onSuccess(String t) {
				// The response can arrive after the fragment has left its activity, and
				// getActivity() then returns null; the cast requires the host to be a
				// QuestionnaireDetailActivity.
				if (getActivity() != null) {
					((QuestionnaireDetailActivity)getActivity()).finish();
				}
				super.onSuccess(t);
			}
			
		});
	}
	/**
	 * Example: a list of "A", null and "" becomes "A", "", "", count ends at 2, and the label
	 * reads 2题未作答.
	 */
	public void changeAdapter() {
		count = 0;
		list = QuestionnaireDetailActivity.homeWorkMenu;
		menuAdapter.setmList(list);
		menuAdapter.notifyDataSetChanged();
		
		for (int i = 0; i < list.size(); i++) {
			System.out.println("list.size("+i+")+"+list.get(i));
			if(list.get(i)==null){
				list.set(i, "");
			}
			// After the step above no entry is null, so this counts exactly the empty strings.
			if(list.get(i)!=null&&list.get(i).equals("")){
				count++;
			}
		}
		if(list.size()>0){
			if(count==0){
				tvNoAnswer.setVisibility(View.GONE);
			}else{
				tvNoAnswer.setVisibility(View.VISIBLE);
				tvNoAnswer.setText(count+"题未作答");
			}
		}else{
			// For an empty list, count is 0 and only the text is set; the label keeps whatever
			// visibility it had.
			tvNoAnswer.setText(count+"题未作答");
		}	
	}

	class MenuAdapter extends BaseAdapter{
		private List<String> mList;

		@Override
		public int getCount() {
			// setmList must be called first; initWidget does this before it sets the adapter.
			return mList.size();
		}

		public void setmList(List<String> list) {
			this.mList = list;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_answer_menu, null);
				
				viewHolder.tvSelect = (TextView) convertView
						.findViewById(R.id.tv_select);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if(mList!=null&&mList.size()>0){
				// isEmpty treats null and "" alike, so such a row reads 本题还未作答 either way, even
				// though the rows are refreshed before the null cleanup runs.
				if(!TextUtils.isEmpty(mList.get(position))){
					viewHolder.tvSelect.setText((position + 1) + "、"
							+mList.get(position));
				}else{
					viewHolder.tvSelect.setText((position + 1) + "、"
							+"本题还未作答");
				}
			}
			return convertView;
		}	

	}
	class ViewHolder {
		TextView tvSelect;
	}

}
