/*
 * Shows one switch seeded from the "is_show_hj" preference and two buttons that report to the host
 * through Fm_Callback. The host must also be a Guide_Setting_Acty. When the fragment is shown
 * again, the host's system_type decides whether the switch is usable, the reverse of Fragment7:
 * only "ShopWeb" leaves it enabled. The host reads the state through IS_SHOW_hj.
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

public class Fragment8 extends Fragment {
	private String TAG = "fm8";
	private Fm_Callback fm_callback;
	private Button fm8_rightbtn, fm8_leftbtn;
	private CheckSwitchButton mTogBtn;
	private LinearLayout inc8;
	private Guide_Setting_Acty acty;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fm_callback = (Fm_Callback) activity;
			// Both casts must succeed; acty supplies system_type to onHiddenChanged.
			acty = (Guide_Setting_Acty) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName()
					+ " must implements interface MyListener");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vv = inflater.inflate(R.layout.fm_fm8, container, false);
		inc8 = (LinearLayout) vv.findViewById(R.id.sys_inc8);
		TextView t8 = (TextView) inc8.findViewById(R.id.title_tv1);
		mTogBtn = (CheckSwitchButton) inc8
				.findViewById(R.id.mCheckSwithcButton);

		t8.setText(getResources().getString(R.string.isshow_display_shelf));
		TextView just_tv = (TextView)vv. findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm8_str));

		// Unlike Fragment7, the mapping is direct: stored true, or no stored value, turns the
		// switch on.
		if (PreferenceUtils.getPrefBoolean(getActivity(), "is_show_hj", true)) {
			mTogBtn.setChecked(true);
		} else {
			mTogBtn.setChecked(false);
		}

		fm8_rightbtn = (Button) vv.findViewById(R.id.fm8_rightbtn);
		fm8_leftbtn = (Button) vv.findViewById(R.id.fm8_leftbtn);
		fm8_leftbtn.setOnClickListener(listener);
		fm8_rightbtn.setOnClickListener(listener);
		return vv;
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm8_rightbtn:
				// Disabled only for the duration of the synchronous showMessage(100) call.
				fm8_rightbtn.setEnabled(false);
				fm_callback.showMessage(100);
				fm8_rightbtn.setEnabled(true);
				break;
			case R.id.fm8_leftbtn:
				fm_callback.showMessage(99);
				break;
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Called on show and hide transitions only. On show, any system type other than "ShopWeb"
		// forces the switch off and locks it, while "ShopWeb" re-enables it without changing its
		// state.
		if (hidden) {
			// 隐藏
			Logger.i(TAG, "fm8 隐藏");
		} else {
			// 显示
			Logger.i(TAG, "fm8 显示");
			Logger.i(TAG, acty.system_type);
			if (!acty.system_type.equals("ShopWeb")) {
				mTogBtn.setChecked(false);
				mTogBtn.setEnabled(false);
			} else {
				mTogBtn.setEnabled(true);
			}
		}
		super.onHiddenChanged(hidden);
	}
	/**
	 * Returns the switch state, including any forced-off value set in onHiddenChanged.
	 */
	public boolean IS_SHOW_hj() {
		boolean b = mTogBtn.isChecked();
		return b;
	}
}
