/*
 * Shows a three-way choice stored as the codes 0, 1 and 2 under the pricetag_type preference and
 * reports navigation to the host through Fm_Callback. The saved code preselects a button, the
 * listener keeps type in step with the checked button, and getPriceTag_type returns it for the
 * host to read. The left button reports step 4 and the right one step 5. No preference is written
 * here.
 */
package com.mobile.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.util.PreferenceUtils;

public final class Fragment3 extends Fragment{

	private Button fm4_rightbtn,fm4_leftbtn;
	private Fm_Callback fm_callback;
	private RadioButton radio_Button_11, radio_Button_6, off_Button;
	private RadioGroup ragp;
	private String TAG="Fragment";
	private String type="";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fm_callback = (Fm_Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName()
					+ " must implements interface MyListener");
		}
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_fragment4, container, false);
		TextView just_tv=(TextView)view.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm3_str));
		ragp=(RadioGroup)view.findViewById(R.id.RadioGroup);
		off_Button=(RadioButton)view.findViewById(R.id.RadioButton1);
		radio_Button_6=(RadioButton)view.findViewById(R.id.RadioButton2);
		radio_Button_11=(RadioButton)view.findViewById(R.id.RadioButton3);
		// With no saved value the code 2 is used, so the third button starts checked; an unknown
		// code leaves all three unchecked.
		type=PreferenceUtils.getPrefString(getActivity(), "pricetag_type", "2");
		if(type.equals("0")){
			off_Button.setChecked(true);
		}else if(type.equals("1")){
			radio_Button_6.setChecked(true);
		}else if(type.equals("2")){
			radio_Button_11.setChecked(true);
		}
		ragp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Calling setChecked(true) on the button the group has just checked changes
				// nothing, so the listener does not fire again.
				if(off_Button.getId()==checkedId){
					off_Button.setChecked(true);
					type="0";
				}else if(radio_Button_6.getId()==checkedId){
					radio_Button_6.setChecked(true);
					type="1";
				}else if(radio_Button_11.getId()==checkedId){
					radio_Button_11.setChecked(true);
					type="2";
				}
			}
		});
		
		fm4_rightbtn=(Button)view.findViewById(R.id.fm4_rightbtn);
		fm4_leftbtn=(Button)view.findViewById(R.id.fm4_leftbtn);
		fm4_leftbtn.setOnClickListener(listener);
		fm4_rightbtn.setOnClickListener(listener);
		return view;
	}
	
	/**
	 * Returns the empty string until onCreateView has run.
	 */
	public String getPriceTag_type(){
		return type;
	}
	

	private View.OnClickListener listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm4_leftbtn:
				fm_callback.showMessage(4);
				break;
			case R.id.fm4_rightbtn:// 确定按钮
				fm_callback.showMessage(5);
				break;
			}
		}

	};
}
