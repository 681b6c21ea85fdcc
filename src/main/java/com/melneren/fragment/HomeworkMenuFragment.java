/*
 * Shows the numbered answer menu for one exam paper and submits that paper. The list is the static
 * homeWorkMenu object of ThePapersActivity, shared rather than copied, so the adapter shows
 * whatever the activity holds. changeAdapter rereads it, turns null entries into empty strings and
 * counts the gaps. That count gates the submit button, and a successful submit closes the hosting
 * ThePapersActivity.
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
import com.melneren.activity.ThePapersActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class HomeworkMenuFragment extends Fragment {
	private View view;
	private MenuAdapter menuAdapter; 
	private List<String> list;
	private ListView lvMenu;
	private Button btnSubmit;
	private String examId;
	private TextView tvNoAnswer;
	/**
	 * Number of empty entries found by the last changeAdapter call; it starts at 0, so submit goes
	 * through until a count finds a gap.
	 */
	private int count;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_homework_menu, null);
		menuAdapter = new MenuAdapter();
		Bundle bundle = getArguments();
		// When "eId" is absent the current field value, null on first creation, is kept; the
		// arguments bundle is used without a null check, so it must be set.
		examId = bundle.getString("eId", examId);
		initWidget();
		return view;
	}
	
	private void initWidget(){
		list = new ArrayList<String>();
		list = ThePapersActivity.homeWorkMenu;
		lvMenu = (ListView) view.findViewById(R.id.lv_menu);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);
		tvNoAnswer = (TextView) view.findViewById(R.id.tv_no_answer);
		menuAdapter.setmList(list);
		lvMenu.setAdapter(menuAdapter);
		setListener();
	}
	
	private void setListener(){
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// submit only when every question has an answer
				if(count <= 0){
					submitHomeWork(examId);
				}
			}
		});
	}
	
	/**
	 * Sends userId and tokenCode from the "userInfo" preferences, each "0" if never saved, with
	 * the exam id; the response body is not read, and success only finishes the activity.
	 */
	public void submitHomeWork(String eid){
		 SharedPreferences settings = getActivity().getSharedPreferences("userInfo",0);
		 String session_key = settings.getString("sessionkey", "0");
		 String userId = settings.getString("userId", "0");
		 HttpConfig config = new HttpConfig();
		 config.cacheTime = 20000;
		 KJHttp kjh = new KJHttp(config);
		 HttpParams params = new HttpParams();
		 params.put("userId", userId);
		 params.put("tokenCode", session_key);
		 params.put("examId", eid);
		 kjh.post("https://learning.example/mobileApp/exam.do?method=updateUserSubmitPaper",params, new HttpCallBack() {
				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					ViewInject.toast("提交失败，请重试");
				}
				@Override
				public void onSuccess(String t) {
					// The callback runs later, when the fragment may already be detached and
					// getActivity() null.
					if (getActivity() != null) {
						((ThePapersActivity)getActivity()).finish();
					}
					super.onSuccess(t);
				}
		 });
	}
	
	
	class ViewHolder{
		TextView tvSelect;
	}
	
	class MenuAdapter extends BaseAdapter{
		private List<String> mList;
		@Override
		public int getCount() {
			return mList.size();
		}
		
		public void setmList(List<String> list){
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
			ViewHolder viewHolder =null;
			if(convertView==null){
				viewHolder= new ViewHolder();
				
				convertView = View.inflate(getActivity(), R.layout.item_answer_menu, null);
				viewHolder.tvSelect = (TextView) convertView.findViewById(R.id.tv_select);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows read "number、answer" with a 1-based number, so position 0 holding "B" shows
			// "1、B"; null or empty entries leave the text untouched.
			if (mList!=null&&mList.size()>0) {
				if(!TextUtils.isEmpty(mList.get(position))){
					viewHolder.tvSelect.setText((position+1)+"、"+mList.get(position));
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Rebinds the shared list, then walks it: a null entry is replaced in place with "", which
	 * also changes the activity's list, and each empty entry adds to count. ["A", null, "C"]
	 * becomes ["A", "", "C"] with count 1, so the notice shows and submit is blocked; an empty
	 * list leaves count 0 and the notice's visibility unchanged.
	 */
	public void changeAdapter() {
		count = 0;
		list = ThePapersActivity.homeWorkMenu;
		menuAdapter.setmList(list);
		menuAdapter.notifyDataSetChanged();
		for(int i =0;i<list.size();i++){
			System.out.println("list.size("+i+")+"+list.get(i));
			if(list.get(i)==null){
				list.set(i, "");
			}
			if(list.get(i)!=null && list.get(i).equals("")){
				count++;
			}	
		}
		if(list.size()>0){
			if(count == 0){
				tvNoAnswer.setVisibility(View.GONE);
			}else{
				tvNoAnswer.setVisibility(View.VISIBLE);
			}
		}
	}
}
