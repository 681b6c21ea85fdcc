/*
 * Shows a settings page with one switch, titled from R.string.uploading_bts, and two buttons that
 * report codes 77 and 88 through Fm_Callback. The switch starts from the "is_show_bts" preference
 * inverted: a stored true, also the default, shows it off. The host reads the live switch back
 * with IS_SHOW_BTS(), and onHiddenChanged locks it on for the "ShopWeb" system type whenever the
 * page is shown again.
 */
package com.mobile.ui.settingFragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.ui.Guide_Setting_Acty;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.view.button.CheckSwitchButton;

public class Fragment7 extends Fragment {
	private CheckSwitchButton mTogBtn;
	private String TAG = "Fragment7";
	private Button fm4_rightbtn; // content button. right
	private Button fm4_leftbtn; // content button.left
	private LinearLayout inc7;
	private Fm_Callback fm_callback;
	/**
	 * Cast in onAttach for access to system_type; a host that is not Guide_Setting_Acty throws
	 * ClassCastException.
	 */
	private Guide_Setting_Acty acty;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fm_callback = (Fm_Callback) activity;
			acty = (Guide_Setting_Acty) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName() + " must implements interface MyListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vv = inflater.inflate(R.layout.fm_fm7, container, false);

		
		inc7 = (LinearLayout) vv.findViewById(R.id.sys_inc7);
		TextView t7 = (TextView) inc7.findViewById(R.id.title_tv1);
		mTogBtn = (CheckSwitchButton) inc7.findViewById(R.id.mCheckSwithcButton);
		t7.setText(getResources().getString(R.string.uploading_bts));
		TextView just_tv = (TextView) vv.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm7_str));

		Logger.i(TAG, "基站状态==" + PreferenceUtils.getPrefBoolean(getActivity(), "is_show_bts", true));

		// Inverted mapping: a stored true gives an unchecked switch, so IS_SHOW_BTS returns false
		// until the user toggles it.
		if (PreferenceUtils.getPrefBoolean(getActivity(), "is_show_bts", true)) {
			mTogBtn.setChecked(false);
		} else {
			mTogBtn.setChecked(true);
		}

		fm4_rightbtn = (Button) vv.findViewById(R.id.fm7_rightbtn);
		fm4_leftbtn = (Button) vv.findViewById(R.id.fm7_leftbtn);
		fm4_leftbtn.setOnClickListener(listener);
		fm4_rightbtn.setOnClickListener(listener);
		return vv;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.fm7_leftbtn:

				fm_callback.showMessage(77);

				break;

			case R.id.fm7_rightbtn:
				// 防止重复点击
				fm4_rightbtn.setEnabled(false);
				fm_callback.showMessage(88);
				fm4_rightbtn.setEnabled(true);
				break;
			}
		}
	};
	/**
	 * Returns the switch state, not the preference; the view must already exist.
	 */
	public boolean IS_SHOW_BTS(){
		boolean b;
		b = mTogBtn.isChecked();
		Logger.i(TAG, "mTogBtn.isChecked()=="+mTogBtn.isChecked());
		return b;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
			if(hidden){
				Logger.i(TAG,"fm7 隐藏");
			}else{
				Logger.i(TAG, "fm7 显示");
				Logger.i(TAG, "acty.system_type=="+acty.system_type);
				// Runs only on hide/show transitions: "ShopWeb" forces the switch on and locks it;
				// other types unlock it but keep its current state.
				if(acty.system_type.equals("ShopWeb")){
					mTogBtn.setChecked(true);
					mTogBtn.setEnabled(false);
				}else{
					mTogBtn.setEnabled(true);
				}
			}
		super.onHiddenChanged(hidden);
	}
}
