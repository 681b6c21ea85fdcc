/*
 * Edits three connection settings (a socket IP, a socket port and a web address), each prefilled
 * from preferences with a built-in default. The confirm button runs the fields through StringUtil
 * checks in a fixed order and reports step 7 to the host only when all of them pass. The first
 * failure shows a toast and moves focus to the offending field. The getters read the fields live
 * for the host, and the back button reports step 6 without any checks.
 */
package com.mobile.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
	private Button fm3_rightbtn, fm3_leftbtn;
	private Fm_Callback fm_callback;
	private EditText ed1, ed2, ed3;
	private String TAG = "fm6";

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

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_fragment3, container, false);
		TextView just_tv = (TextView) view.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm4_str));
		TextView t1 = (TextView) view.findViewById(R.id.left_tv1);
		t1.setText(getResources().getString(R.string.ip_address));
		ed1 = (EditText) view.findViewById(R.id.right_edi1);
		ed1.setText(PreferenceUtils.getPrefString(getActivity(),
				"socket_ip", "192.168.2.115"));
		TextView t2 = (TextView) view.findViewById(R.id.left_tv2);
		t2.setText(getResources().getString(R.string.port));
		ed2 = (EditText) view.findViewById(R.id.right_edi2);
		// The port is kept as an int preference and turned into text with +"" so the EditText can
		// show it; 8800 is used when none is saved.
		ed2.setText(PreferenceUtils.getPrefInt(getActivity(),
				"socket_port", 8800)+"");
		TextView t3 = (TextView) view.findViewById(R.id.left_tv3);
		t3.setText(getResources().getString(R.string.web_ip));
		ed3 = (EditText) view.findViewById(R.id.right_edi3);
		ed3.setText(PreferenceUtils.getPrefString(getActivity(),
				"shopweb_python_ip", "http://192.168.2.115:8080/shop-web/"));
		fm3_rightbtn = (Button) view.findViewById(R.id.fm3_rightbtn);
		fm3_leftbtn = (Button) view.findViewById(R.id.fm3_leftbtn);
		fm3_leftbtn.setOnClickListener(listener);
		fm3_rightbtn.setOnClickListener(listener);
		return view;
	}

	/**
	 * Reads the text as typed, trimmed, with no checks of its own; validation happens only in the
	 * confirm click.
	 */
	public String getPY_IP() {
		String ip = ed1.getText().toString().trim();
		return ip;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on empty or non-numeric text, and this getter
	 * does not guard against that. The confirm path checks the port with isEmpty and isPore before
	 * it reports step 7.
	 */
	public int getSocket_Port() {
		int port = Integer.parseInt(ed2.getText().toString().trim());
		return port;
	}

	public String getWS_IP() {
		String ip = ed3.getText().toString().trim();
		return ip;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm3_leftbtn:
				fm_callback.showMessage(6);

				break;
			case R.id.fm3_rightbtn:// 确定按钮
				// Checks nest in field order: IP, then port present, port valid, web address
				// present and web address valid. Each branch's break leaves the switch right after
				// the first failure, so a click shows only one toast. Example: a valid IP with an
				// empty port shows the port message and clears ed2, and ed3 is never examined.
				if (StringUtil.isIPAddress(ed1.getText().toString().trim())) {
					if (!StringUtil.isEmpty(ed2.getText().toString().trim())) {
						if (StringUtil.isPore(ed2.getText().toString().trim())) {
							if (!StringUtil.isEmpty(ed3.getText().toString()
									.trim())) {
								// Logs the web-address check result before the same check decides
								// the branch.
								Logger.i(TAG, "mmmmmmmmmmmm"
										+ StringUtil.is_webhost(ed3.getText()
												.toString().trim()));
								if (StringUtil.is_webhost(ed3.getText()
										.toString().trim())) {
									fm_callback.showMessage(7);
									break;
								} else {
									ToastUtil
											.makeShortText(
													getActivity(),
													getResources()
															.getString(
																	R.string.please_input_rational_ip));
									// Focus moves 200 ms later through a Handler created on the UI
									// thread. A non-empty but invalid entry is selected, so typing
									// replaces it.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											ed3.requestFocus();
											ed3.findFocus();
											ed3.selectAll();
										}
									}, 200);
									break;
								}
							} else {
								// An empty web address reuses the IP message. Whitespace-only text
								// counts as empty after trim, and setText("") clears those spaces
								// before focusing.
								ToastUtil
										.makeShortText(
												getActivity(),
												getResources()
														.getString(
																R.string.please_input_rational_ip));
								new Handler().postDelayed(new Runnable() {
									public void run() {
										ed3.setText("");
										ed3.requestFocus();
										ed3.findFocus();
									}
								}, 200);
								break;
							}
						} else {
							// The port was present but rejected by isPore, for example letters or
							// a number the check refuses; its text is selected rather than
							// cleared.
							ToastUtil
									.makeShortText(
											getActivity(),
											getResources()
													.getString(
															R.string.please_input_rational_port));
							new Handler().postDelayed(new Runnable() {
								public void run() {

									ed2.requestFocus();
									ed2.findFocus();
									ed2.selectAll();
								}
							}, 200);
							break;
						}
					} else {
						ToastUtil
								.makeShortText(
										getActivity(),
										getResources().getString(
												R.string.please_input_rational_port));
						new Handler().postDelayed(new Runnable() {
							public void run() {
								ed2.setText("");
								ed2.requestFocus();
								ed2.findFocus();
							}
						}, 200);
						break;
					}

				} else {
					// An IP that isIPAddress rejects stops the whole chain here, so the port and
					// web address are not checked until the IP passes.
					ToastUtil
							.makeShortText(
									getActivity(),
									getResources().getString(
											R.string.please_input_rational_ip));
					new Handler().postDelayed(new Runnable() {
						public void run() {

							ed1.requestFocus();
							ed1.findFocus();
							ed1.selectAll();
						}
					}, 200);
					break;
				}
			}
		}
	};
}
