/*
 * Shows one switch seeded from the "is_show_bts" preference, plus two buttons that report to the
 * host through Fm_Callback. The host must also be a Guide_Setting_Acty. Each time the fragment is
 * shown again, the host's system_type decides whether the switch is forced on and locked. The host
 * reads the current switch state through IS_SHOW_BTS.
 */
package com.mobile.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * @{传输基站管理,items7
 */
public class Fragment7 extends Fragment {
	private String TAG = "Fragment7";
	private Fm_Callback fm_callback;
	private Button fm4_rightbtn, fm4_leftbtn;
	private LinearLayout inc7;
	private CheckSwitchButton mTogBtn;
	private Guide_Setting_Acty acty;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fm_callback = (Fm_Callback) activity;
			// Both casts must succeed; acty is read in onHiddenChanged for system_type.
			acty=(Guide_Setting_Acty)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName()
					+ " must implements interface MyListener");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vv = inflater.inflate(R.layout.fm_fm7, container, false);
		inc7 = (LinearLayout) vv.findViewById(R.id.sys_inc7);
		TextView t7 = (TextView) inc7.findViewById(R.id.title_tv1);
		mTogBtn = (CheckSwitchButton) inc7.findViewById(R.id.mCheckSwithcButton);
		t7.setText(getResources().getString(R.string.uploading_bts));

		TextView just_tv = (TextView)vv. findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm7_str));

		Logger.i(TAG, "基站状态=="+PreferenceUtils.getPrefBoolean(getActivity(), "is_show_bts", true));
		// The switch is inverted against the preference: stored true, which is also the default
		// when nothing is stored, shows it off, and stored false shows it on.
		if (PreferenceUtils.getPrefBoolean(getActivity(),"is_show_bts", true)) {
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

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm7_rightbtn:
				// The button is disabled only while the synchronous showMessage(88) call runs, and
				// re-enabled as soon as it returns.
				fm4_rightbtn.setEnabled(false);
				fm_callback.showMessage(88);
				fm4_rightbtn.setEnabled(true);
				break;
			case R.id.fm7_leftbtn:
				fm_callback.showMessage(77);
				break;
			}
		}
	};

	/**
	 * Returns the raw switch state, not the preference, so it reflects the inverted mapping and
	 * any ShopWeb override.
	 */
	public boolean IS_SHOW_BTS() {
		boolean b = mTogBtn.isChecked();
		Logger.i(TAG, "mTogBtn.isChecked()=="+mTogBtn.isChecked());
		return b;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs on show and hide changes, not on first creation, so the ShopWeb lock applies only
		// after the fragment has been hidden and shown again. On show, "ShopWeb" forces the switch
		// on and disables it; any other type re-enables it and keeps its current state.
		if (hidden) {
			//隐藏
			Logger.i(TAG, "fm7 隐藏");
		}else {
			//显示
			Logger.i(TAG, "fm7 显示");
			Logger.i(TAG, "acty.system_type=="+acty.system_type);
			if (acty.system_type.equals("ShopWeb")) {
				mTogBtn.setChecked(true);
				mTogBtn.setEnabled(false);
			}else {
				mTogBtn.setEnabled(true);
			}
		}
		super.onHiddenChanged(hidden);
	}
}
