/*
 * Shows the update-address page, with one field pre-filled from the "update_apk_address"
 * preference. The right button reports 9 through Fm_Callback when the field is blank or passes
 * is_webhost. A non-empty address that fails shows a toast and reselects the field after 200 ms.
 * The left button reports 8. getUpdate_Ip returns the trimmed text, or "" when the field is blank.
 */
package com.mobile.ui.settingFragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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

public final class Fragment5 extends Fragment {
	private Fm_Callback fm_callback;
	private Button fm4_rightbtn, fm4_leftbtn;
	private EditText ed1;
	private String TAG = "fm5";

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
		View vv = inflater.inflate(R.layout.fm_fragment5, container, false);

		TextView t1 = (TextView) vv.findViewById(R.id.left_tv1);
		t1.setText(getResources().getString(R.string.update_address));
		ed1 = (EditText) vv.findViewById(R.id.right_edi1);
		ed1.setText(PreferenceUtils.getPrefString(getActivity(),
				"update_apk_address", "http://192.168.2.115:8080/shop-web/"));
		// Logs the stored value by reading the preference a second time, with the same default.
		Logger.i(TAG,
				"升级笛子=="
						+ PreferenceUtils.getPrefString(getActivity(),
								"update_apk_address",
								"http://192.168.2.115:8080/shop-web/"));
		TextView just_tv = (TextView) vv.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm5_str));
		// Keeps a long address on one horizontally scrolling line instead of wrapping it.
		ed1.setHorizontallyScrolling(true);

		fm4_rightbtn = (Button) vv.findViewById(R.id.fm5_rightbtn);
		fm4_leftbtn = (Button) vv.findViewById(R.id.fm5_leftbtn);
		fm4_leftbtn.setOnClickListener(listener);
		fm4_rightbtn.setOnClickListener(listener);
		return vv;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm5_leftbtn:
				fm_callback.showMessage(8);
				break;
			case R.id.fm5_rightbtn:
				// A blank field is allowed: it skips is_webhost and reports 9 directly, and
				// getUpdate_Ip then returns "".
				if (!StringUtil.isEmpty(ed1.getText().toString().trim())) {
					Logger.i(TAG,
							"ed1.getText().toString().trim()=="
									+ ed1.getText().toString().trim());
					// A non-empty address must pass is_webhost before 9 is reported; on failure
					// the method returns and the user stays on this page.
					if (!StringUtil.is_webhost(ed1.getText().toString().trim())) {
						ToastUtil.makeShortText(getActivity(), getResources()
								.getString(R.string.please_input_rational_ip));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ed1.requestFocus();
								ed1.findFocus();
								ed1.selectAll();
							}
						}, 200);
						return;
					} else {
						fm_callback.showMessage(9);
					}
				} else {
					fm_callback.showMessage(9);
				}
				break;
			default:
				break;
			}
		}
	};

	/** update IP地址 */
	public String getUpdate_Ip() {
		String update_ip = ed1.getText().toString().trim();
		// Text of only spaces trims to empty, so "  " returns "" just as an empty field does.
		if (ed1.getText().toString().trim().isEmpty()) {
			return "";
		} else {
			return update_ip;
		}

	}
}
