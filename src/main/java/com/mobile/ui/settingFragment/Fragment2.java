/*
 * Shows the system-type page, with three radio buttons for "Python", "ShopWeb+Python" and
 * "ShopWeb". The selection is restored from the preference key "ShopWeb+Python", which defaults to
 * "Python". The group listener keeps the field type in step with the user's pick. The left button
 * reports 2 through Fm_Callback. The right button first copies type into the host's system_type
 * and then reports 3, so the host's field already holds the choice when the callback runs.
 */
package com.mobile.ui.settingFragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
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

public final class Fragment2 extends Fragment {
	private Button fm2_rightbtn, fm2_leftbtn;
	private RadioGroup RadioGroup;
	private RadioButton python_Button, shop_python_Button, shopweb_Button;
	public String type = "";
	private Fm_Callback fm_callback;
	/**
	 * The same activity as fm_callback, cast to Guide_Setting_Acty so the right button can write
	 * system_type directly.
	 */
	private Guide_Setting_Acty acty;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fm_callback = (Fm_Callback) activity;
			// Both casts must succeed. A host that implements Fm_Callback but is not a
			// Guide_Setting_Acty also fails here with the new ClassCastException.
			acty = (Guide_Setting_Acty) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName()
					+ " must implements interface MyListener");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View vv = inflater.inflate(R.layout.fm_fragment2, container, false);
		JustifyTextView just_tv = (JustifyTextView) vv
				.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm2_str));
		RadioGroup = (RadioGroup) vv.findViewById(R.id.RadioGroup);
		/* 单个 */
		python_Button = (RadioButton) vv.findViewById(R.id.RadioButton1);
		shop_python_Button = (RadioButton) vv.findViewById(R.id.RadioButton2);
		shopweb_Button = (RadioButton) vv.findViewById(R.id.RadioButton3);
		// The preference key and the middle option share the text "ShopWeb+Python". A stored value
		// that matches no option leaves all three buttons unchecked, and type keeps that value
		// until the user picks one.
		type = PreferenceUtils.getPrefString(getActivity(), "ShopWeb+Python",
				"Python");
		if (type.equals("Python")) {
			python_Button.setChecked(true);
		} else if (type.equals("ShopWeb+Python")) {
			shop_python_Button.setChecked(true);
		} else if (type.equals("ShopWeb")) {
			shopweb_Button.setChecked(true);
		}
		// Attached after the restore above, so only user picks reach this listener.
		RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == python_Button.getId()) {
					type = "Python";
				} else if (checkedId == shop_python_Button.getId()) {
					type = "ShopWeb+Python";
				} else if (checkedId == shopweb_Button.getId()) {
					type = "ShopWeb";
				}
			}
		});

		fm2_rightbtn = (Button) vv.findViewById(R.id.fm2_rightbtn);
		fm2_leftbtn = (Button) vv.findViewById(R.id.fm2_leftbtn);
		fm2_leftbtn.setOnClickListener(listener);
		fm2_rightbtn.setOnClickListener(listener);
		return vv;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm2_leftbtn:
				fm_callback.showMessage(2);
				break;
			case R.id.fm2_rightbtn:
				// Assigned before showMessage(3) so that the host's field is current when the
				// callback runs.
				acty.system_type = type;
				fm_callback.showMessage(3);
				break;
			default:
				break;
			}
		}
	};

	/** 返回获取Request类型 */
	public String getRequest_Type() {
		// Returns type as restored, or as last picked by the user.
		return type;
	}
}
