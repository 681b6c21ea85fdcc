/*
 * Shows the price-tag type page. It restores a code of "0", "1" or "2" from the "pricetag_type"
 * preference, which defaults to "2", into three radio buttons. The group listener updates the
 * private field type, and getPriceTag_type returns it to callers. The left and right buttons only
 * report 4 and 5 through Fm_Callback; this page neither validates nor saves anything.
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
import android.widget.TextView;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.util.PreferenceUtils;

public final class Fragment3 extends Fragment {
	private String TAG = "Fragment";
	private RadioGroup ragp;
	private RadioButton off_Button, radio_Button_6, radio_Button_11;
	/**
	 * Holds "0", "1" or "2", or an unmatched stored string until the user picks a button.
	 */
	private String type = "";
	private Fm_Callback fm_callback;
	private Button fm4_rightbtn, fm4_leftbtn;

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
		View vv = inflater.inflate(R.layout.fm_fragment4, container, false);
		TextView just_tv = (TextView) vv.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm3_str));

		ragp = (RadioGroup) vv.findViewById(R.id.RadioGroup);
		/* 单个 */
		off_Button = (RadioButton) vv.findViewById(R.id.RadioButton1);
		radio_Button_6 = (RadioButton) vv.findViewById(R.id.RadioButton2);
		radio_Button_11 = (RadioButton) vv.findViewById(R.id.RadioButton3);

		type = PreferenceUtils.getPrefString(getActivity(), "pricetag_type",
				"2");
		// off_Button is "0", radio_Button_6 is "1" and radio_Button_11 is "2". Any other stored
		// string leaves all three unchecked.
		if (type.equals("0")) {
			off_Button.setChecked(true);
		} else if (type.equals("1")) {
			radio_Button_6.setChecked(true);
		} else if (type.equals("2")) {
			radio_Button_11.setChecked(true);
		}

		ragp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Each pick writes the matching code, so choosing radio_Button_6 sets type to "1".
				if (off_Button.getId() == checkedId) {
					off_Button.setChecked(true);
					type = "0";
				} else if (radio_Button_6.getId() == checkedId) {
					radio_Button_6.setChecked(true);
					type = "1";
				} else if (radio_Button_11.getId() == checkedId) {
					radio_Button_11.setChecked(true);
					type = "2";
				}
			}
		});

		fm4_rightbtn = (Button) vv.findViewById(R.id.fm4_rightbtn);
		fm4_leftbtn = (Button) vv.findViewById(R.id.fm4_leftbtn);
		fm4_leftbtn.setOnClickListener(listener);
		fm4_rightbtn.setOnClickListener(listener);
		return vv;

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm4_leftbtn:
				// The left button reports 4 and the right button reports 5, with no checks either
				// way.
				fm_callback.showMessage(4);
				break;
			case R.id.fm4_rightbtn:
				fm_callback.showMessage(5);
				break;
			default:
				break;
			}
		}
	};

	public String getPriceTag_type() {
		// Returns the code as a string rather than a number.
		return type;
	}

}
