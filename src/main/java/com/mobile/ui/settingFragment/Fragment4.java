/*
 * Shows the connection page, with socket IP, socket port and web address fields pre-filled from
 * the "socket_ip", "socket_port" and "shopweb_python_ip" preferences. The right button validates
 * the fields in a fixed order and stops at the first bad one. For that field it shows a toast and,
 * after 200 ms, refocuses it. Only when every check passes does it report 7 through Fm_Callback.
 * The left button reports 6 with no checks. The three getters read the fields when called,
 * trimmed.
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

public final class Fragment4 extends Fragment {
	private String TAG = "fm6";
	private Fm_Callback fm_callback;
	private Button fm3_rightbtn, fm3_leftbtn;
	private EditText ed1, ed2, ed3;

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
		View vv = inflater.inflate(R.layout.fm_fragment3, container, false);
		TextView just_tv = (TextView) vv.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm4_str));

		TextView t1 = (TextView) vv.findViewById(R.id.left_tv1);
		t1.setText(getResources().getString(R.string.ip_address));
		ed1 = (EditText) vv.findViewById(R.id.right_edi1);
		ed1.setText(PreferenceUtils.getPrefString(getActivity(), "socket_ip",
				"192.168.2.115"));

		TextView t2 = (TextView) vv.findViewById(R.id.left_tv2);
		t2.setText(getResources().getString(R.string.port));
		ed2 = (EditText) vv.findViewById(R.id.right_edi2);
		// The port is stored as an int and shown as text by appending "", so 8800 becomes "8800".
		ed2.setText(PreferenceUtils
				.getPrefInt(getActivity(), "socket_port", 8800) + "");

		TextView t3 = (TextView) vv.findViewById(R.id.left_tv3);
		t3.setText(getResources().getString(R.string.web_ip));
		ed3 = (EditText) vv.findViewById(R.id.right_edi3);
		ed3.setText(PreferenceUtils.getPrefString(getActivity(),
				"shopweb_python_ip", "http://shop.example/web/"));

		fm3_rightbtn = (Button) vv.findViewById(R.id.fm3_rightbtn);
		fm3_leftbtn = (Button) vv.findViewById(R.id.fm3_leftbtn);
		fm3_leftbtn.setOnClickListener(listener);
		fm3_rightbtn.setOnClickListener(listener);
		return vv;
	}

	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm3_rightbtn:
				// Checks run in this order: IP format, empty port, port format via isPore, empty
				// web address, then web address via is_webhost. The first failure returns, so
				// later fields are not checked on that click.
				if (!StringUtil.isIPAddress(ed1.getText().toString().trim())) {
					ToastUtil
							.makeShortText(getActivity(),
									getResources()
											.getString(
													R.string.please_input_rational_ip));
					// Deferred by 200 ms through a Handler on the clicking thread; it then focuses
					// the IP field and selects its text for retyping.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ed1.requestFocus();
							ed1.findFocus();
							ed1.selectAll();
						}
					}, 200);
					return;
				} else if (StringUtil.isEmpty(ed2.getText().toString().trim())) {
					ToastUtil.makeShortText(getActivity(), getResources()
							.getString(R.string.please_input_rational_port));
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The port trimmed to empty, so it was blank or only spaces; clearing
							// it removes any stray spaces before focusing.
							ed2.setText("");
							ed2.requestFocus();
							ed2.findFocus();
						}
					}, 200);
					return;
				} else if (!StringUtil.isPore(ed2.getText().toString().trim())) {
					ToastUtil.makeShortText(getActivity(), getResources()
							.getString(R.string.please_input_rational_port));
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ed2.requestFocus();
							ed2.findFocus();
							ed2.selectAll();
						}
					}, 200);
					return;
				} else if (StringUtil.isEmpty(ed3.getText().toString().trim())) {
					ToastUtil
							.makeShortText(getActivity(),
									getResources()
											.getString(
													R.string.please_input_rational_ip));
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ed3.setText("");
							ed3.requestFocus();
							ed3.findFocus();
						}
					}, 200);
					return;
				} else {
					// Logs the is_webhost result, and the next line computes it again to make the
					// decision.
					Logger.i(TAG,
							"mmmmmmmmmmmm"
									+ StringUtil.is_webhost(ed3.getText()
											.toString().trim()));
					if (!StringUtil.is_webhost(ed3.getText().toString().trim())) {
						ToastUtil.makeShortText(getActivity(), getResources()
								.getString(R.string.please_input_rational_ip));
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								ed3.requestFocus();
								ed3.findFocus();
								ed3.selectAll();
							}
						}, 200);
						return;
					} else {
						// Reached only after all five checks pass.
						fm_callback.showMessage(7);
					}
				}
				break;
			case R.id.fm3_leftbtn:
				fm_callback.showMessage(6);
				break;
			default:
				break;
			}
		}
	};

	/** Python 设置IP地址 */
	public String getPY_IP() {
		String ip = ed1.getText().toString().trim();
		return ip;
	}

	/** Python socketPort端口 */
	public int getSocket_Port() {
		// Parses the trimmed text with Integer.parseInt, so the field must hold an integer, as the
		// right button's checks require before reporting 7.
		int port = Integer.parseInt(ed2.getText().toString().trim());
		return port;
	}

	/** webservice IP地址 */
	public String getWS_IP() {
		// Returns the trimmed web address; validation happens only in the right button's handler.
		String ws_ip = ed3.getText().toString().trim();
		return ws_ip;
	}
}
