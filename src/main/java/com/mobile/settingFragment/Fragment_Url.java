/*
 * Lets the user view and edit the stored server address ("shopweb_python_ip") and checks it before
 * telling the host to continue. onCreateView fills the field from preferences and gives both
 * buttons one click listener. The left button reports code 2 at once, while the right button
 * reports code 3 only after the trimmed text is non-empty and passes StringUtil.is_webhost. The
 * host reads the text back with getWS_IP; nothing here writes it to preferences.
 */
package com.mobile.settingFragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

public final class Fragment_Url extends Fragment{

private EditText ed3;
private Button fm3_rightbtn,fm3_leftbtn;
private  Fm_Callback fm_callback;
	private String TAG="fm6";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fm_callback = (Fm_Callback) activity;// 当Fragment与Activity发生关联时刻，欲将Activity强转成一个自定义的接口（MyListener），以便将Activity中的数据传入Fragment中
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName()
					+ " must implements interface MyListener");// 当Activity没有实现该接口时，抛出一个异常
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_fragment3, container, false);
		TextView just_tv=view.findViewById(R.id.just_tv);
		TextView textView=view.findViewById(R.id.left_tv3);
		textView.setText("IP");
		ed3=view.findViewById(R.id.right_edi3);
		// With no stored address the field starts blank, which the right button then rejects as
		// empty input.
		ed3.setText(PreferenceUtils.getPrefString(getActivity(), "shopweb_python_ip", ""));
		fm3_rightbtn=view.findViewById(R.id.fm3_rightbtn);
		fm3_leftbtn=view.findViewById(R.id.fm3_leftbtn);
		fm3_leftbtn.setOnClickListener(listener);
		fm3_rightbtn.setOnClickListener(listener);
		return view;
	}

	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm3_leftbtn:
				fm_callback.showMessage(2);
				break;
			case R.id.fm3_rightbtn:
				// Empty input shows the toast, then 200 ms later clears and refocuses the field;
				// the return keeps code 3 from being sent.
				if (StringUtil.isEmpty(ed3.getText().toString().trim())) {
					ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.please_input_rational_ip));
					new Handler().postDelayed(new Runnable(){
					    public void run() {
					    	ed3.setText("");
					    	ed3.requestFocus();
					    	ed3.findFocus();
					    } 
					 }, 200);
					return;
				}
				LogUtil.i(TAG, "mmmmmmmmmmmm"+StringUtil.is_webhost(ed3.getText().toString().trim()));
				// An address that fails the host check keeps its text but has it all selected
				// after 200 ms, so typing replaces it; again code 3 is not sent.
				if (!StringUtil.is_webhost(ed3.getText().toString().trim())) {
					ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.please_input_rational_ip));
					new Handler().postDelayed(new Runnable(){
					    public void run() {
					    	ed3.requestFocus();
					    	ed3.findFocus();
					    	ed3.selectAll();
					    } 
					 }, 200);
					return;
				}
				fm_callback.showMessage(3);
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Reads the live field with the same trim as the checks, not a saved copy, so it needs
	 * onCreateView to have run first.
	 */
	public String getWS_IP() {
		return ed3.getText().toString().trim();
		
	}

	


}
