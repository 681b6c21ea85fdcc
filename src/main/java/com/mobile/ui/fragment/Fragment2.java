/*
 * Lets the user choose one of three request types (Python, ShopWeb+Python, ShopWeb) and passes it
 * to the host, which must be both an Fm_Callback and a Guide_Setting_Acty. The saved value
 * preselects a radio button, and the listener mirrors each change into the type field. The confirm
 * button copies type into the host's system_type before reporting step 3; the other button reports
 * step 2.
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

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.ui.Guide_Setting_Acty;
import com.mobile.util.PreferenceUtils;
import com.mobile.view.JustifyTextView;

public final class Fragment2 extends Fragment{
	private Button fm2_rightbtn,fm2_leftbtn;
	private Fm_Callback fm_callback;
	private Guide_Setting_Acty acty;
	private RadioGroup RadioGroup;
	private RadioButton python_Button,shop_python_Button,shopweb_Button;
	public String type="";
	/**
	 * Both casts happen in one try, so a host that is an Fm_Callback but not a Guide_Setting_Acty
	 * also ends in the rethrown ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fm_callback = (Fm_Callback) activity;
			acty=(Guide_Setting_Acty) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName()
					+ " must implements interface MyListener");
		}
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_fragment2, container, false);
		JustifyTextView just_tv=(JustifyTextView)view.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm2_str));
		RadioGroup=(RadioGroup)view.findViewById(R.id.RadioGroup);
		python_Button=(RadioButton)view.findViewById(R.id.RadioButton1);
		shop_python_Button=(RadioButton)view.findViewById(R.id.RadioButton2);
		shopweb_Button=(RadioButton)view.findViewById(R.id.RadioButton3);
		// The preference key is itself the string ShopWeb+Python and the default is Python, so
		// with nothing saved the first button starts checked. An unknown saved value leaves all
		// three unchecked.
		type=PreferenceUtils.getPrefString(getActivity(), "ShopWeb+Python", "Python");
		if(type.equals("Python")){
			python_Button.setChecked(true);
		}else if(type.equals("ShopWeb+Python")){
			shop_python_Button.setChecked(true);
		}else if(type.equals("ShopWeb")){
			shopweb_Button.setChecked(true);
		}
		RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==python_Button.getId()){
					type="Python";
				}else if(checkedId==shop_python_Button.getId()){
					type="ShopWeb+Python";
				}else if(checkedId==shopweb_Button.getId()){
					type="ShopWeb";
				}
				
			}
		});
		fm2_rightbtn=(Button)view.findViewById(R.id.fm2_rightbtn);
		fm2_leftbtn=(Button)view.findViewById(R.id.fm2_leftbtn);
		fm2_leftbtn.setOnClickListener(listener);
		fm2_rightbtn.setOnClickListener(listener);
		return view;
	}
	

	public String getRequest_Type(){
		
		return type;
	}
	

	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm2_rightbtn:// 确定按钮
				// system_type is written before showMessage(3), so it already holds the choice
				// when that call runs. Going back with step 2 leaves system_type untouched.
				acty.system_type=type;
				fm_callback.showMessage(3);
			
				break;
			case R.id.fm2_leftbtn:
				fm_callback.showMessage(2);
			
				break;
		}
	}

};
}
