/*
 * Shows an editable update address and two buttons that report back to the host activity through
 * Fm_Callback. The field is prefilled from the stored "update_apk_address" preference. The forward
 * button checks a non-blank entry with StringUtil.is_webhost; on failure it shows a toast and
 * reselects the text instead of calling back. The back button always calls back. The host reads
 * the edited value through getUpdate_Ip, which needs onCreateView to have run so that ed1 exists.
 */
package com.mobile.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

/**
 * @{升级地址设置页面
 */
public final class Fragment5 extends Fragment {
	private String TAG="fm5";
	private Fm_Callback fm_callback;
	private EditText ed1;
	private Button fm4_rightbtn,fm4_leftbtn;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement Fm_Callback; any other host fails here with a
			// ClassCastException when the fragment attaches.
			fm_callback = (Fm_Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass()
					.getName() + " must implements interface MyListener");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vv = inflater.inflate(R.layout.fm_fragment5, container, false);
		TextView t1 = (TextView) vv.findViewById(R.id.left_tv1);
		t1.setText(getResources().getString(R.string.update_address));

		ed1 = (EditText) vv.findViewById(R.id.right_edi1);
		// A stored preference takes priority over the built-in default, so a saved address
		// reappears each time the view is rebuilt.
		ed1.setText(PreferenceUtils.getPrefString(getActivity(),
				"update_apk_address",
				"http://192.168.2.115:8080/shop-web/"));
		Logger.i(TAG, "升级笛子=="+PreferenceUtils.getPrefString(getActivity(),
				"update_apk_address",
				"http://192.168.2.115:8080/shop-web/"));
		TextView just_tv  = (TextView) vv.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm5_str));

		// Keeps a long address on one line, scrolling sideways instead of wrapping.
		ed1.setHorizontallyScrolling(true);
		fm4_rightbtn = (Button) vv.findViewById(R.id.fm5_rightbtn);
		fm4_leftbtn =(Button) vv.findViewById(R.id.fm5_leftbtn);
		fm4_leftbtn.setOnClickListener(listener);
		fm4_rightbtn.setOnClickListener(listener);
		return vv;
	}
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm5_rightbtn:
				// A blank field skips validation and falls through to showMessage(9), so only a
				// non-blank, invalid entry is stopped.
				if (!StringUtil.isEmpty(ed1.getText().toString().trim())) {
					Logger.i(TAG,"ed1.getText().toString().trim()=="+ed1.getText().toString().trim());
					if (!StringUtil.is_webhost(ed1.getText().toString().trim())) {
						ToastUtil.makeShortText(
								getActivity(),
								getResources().getString(R.string.please_input_rational_ip));
						// Focus and select-all run 200 ms later through a handler on the clicking
						// thread, after the toast call has returned; the break below then skips
						// showMessage(9).
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ed1.requestFocus();
								ed1.findFocus();
								ed1.selectAll();
							}
						}, 200);
						break;
					}
				}
				fm_callback.showMessage(9);
				break;
			case R.id.fm5_leftbtn:
				fm_callback.showMessage(8);
				break;
			}
		}
	};

	/**
	 * Returns the trimmed field text, so surrounding spaces never reach the caller, and a blank
	 * field gives an empty string.
	 */
	public String getUpdate_Ip() {
		String str = ed1.getText().toString().trim();
		if (ed1.getText().toString().trim().isEmpty()) {
			str = "";
		}
		return str;
	}

}
