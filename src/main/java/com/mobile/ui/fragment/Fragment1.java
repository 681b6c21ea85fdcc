/*
 * Lets the user pick one of three language files from a radio group and hands the choice to the
 * host activity through Fm_Callback. The saved language preference preselects a button, the radio
 * listener keeps the xml field in step with the selection, and getLauague reads that field back.
 * Nothing here writes the preference. The confirm button reports step 1 to the host, and the back
 * button finishes the host.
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

public final class Fragment1 extends Fragment{
	private Button fm1_btn,fm1_back_btn;
	private Fm_Callback fm1_callback;
	private RadioGroup RadioGroup;
	private RadioButton en_Button,cn_Button,rn_Button;
	public String xml="";
	/**
	 * Fails fast with a ClassCastException if the host does not implement Fm_Callback, since the
	 * confirm click calls it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fm1_callback = (Fm_Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName()
					+ " must implements interface MyListener");
		}
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_fragment1, container, false);
		TextView just_tv=(TextView)view.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm1_str));
		fm1_btn = (Button) view.findViewById(R.id.fm1_btn);
		fm1_back_btn=(Button)view.findViewById(R.id.fm1_back_btn);
		fm1_back_btn.setOnClickListener(listener);
		RadioGroup=(RadioGroup)view.findViewById(R.id.RadioGroup);
		RadioGroup=(RadioGroup)view.findViewById(R.id.RadioGroup);
		cn_Button=(RadioButton)view.findViewById(R.id.RadioButton1);
		en_Button=(RadioButton)view.findViewById(R.id.RadioButton2);
		rn_Button=(RadioButton)view.findViewById(R.id.RadioButton3);
		// Defaults to CN.xml when nothing is saved. A stored value other than the three known
		// names leaves no button checked, while xml still holds that value.
		xml=PreferenceUtils.getPrefString(getActivity(), "language", "CN.xml");
		if(xml.equals("CN.xml")){
			cn_Button.setChecked(true);
		}else if(xml.equals("EN.xml")){
			en_Button.setChecked(true);
		}else if(xml.equals("RN.xml")){
			rn_Button.setChecked(true);
		}
		RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (cn_Button.getId() == checkedId) {
						xml="CN.xml";
					} else if (en_Button.getId() == checkedId) {
						xml="EN.xml";
					} else if (rn_Button.getId() == checkedId) {
						xml="RN.xml";
					}

			}
		});
		
		fm1_btn.setOnClickListener(listener);
		return view;
	}
	
	/**
	 * Returns the current selection even if it was never confirmed; before onCreateView runs, it
	 * is the empty string.
	 */
	public String getLauague(){	
		return xml;
	}
	

	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm1_btn:// 确定按钮
				fm1_callback.showMessage(1);
			
				break;
			case R.id.fm1_back_btn:
			getActivity().finish();
			
			break;
		}
	}

};
}
