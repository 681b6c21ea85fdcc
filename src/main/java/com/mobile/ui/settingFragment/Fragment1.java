/*
 * Shows the first settings page, which holds a web address field, a demo checkbox, a language
 * choice and a scan-binding choice, each pre-filled from PreferenceUtils. Two radio listeners copy
 * the user's picks into the public fields xml and bindType, while the address and demo state are
 * read straight from their widgets when a getter is called. Nothing is written back to preferences
 * here: the next button asks for confirmation before calling Fm_Callback, and the back button
 * finishes the host activity. The getters read view fields that onCreateView assigns, so they need
 * that method to have run.
 */
package com.mobile.ui.settingFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.util.PreferenceUtils;

public final class Fragment1 extends Fragment{
	private RadioGroup RadioGroup,bindTypeGroup;
	private RadioButton cn_Button, en_Button, rn_Button;
	private RadioButton bindNomal,bindNFC;
	/* 原始XML */
	public String xml = "";
	/** 绑定方式*/
	public int bindType = 0;
	private Button fm1_btn, fm1_back_btn;
	private EditText ed3;
	/**
	 * The host activity, cast in onAttach; the confirm dialog's "yes" button uses it to report 1.
	 */
	private Fm_Callback fm1_callback;
	private CheckBox mDemoBtn;
	private LinearLayout inc1;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host must implement Fm_Callback; if the cast fails, a new ClassCastException
			// naming the activity's class is thrown, so the fragment cannot attach without its
			// callback.
			fm1_callback = (Fm_Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName()
					+ " must implements interface MyListener");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vv = inflater.inflate(R.layout.fm_fragment1, container, false);
		ed3 = (EditText) vv.findViewById(R.id.right_edi3);
		// Shows the stored "shopweb_python_ip" value, or the default when none is stored; getWS_IP
		// later returns whatever the field holds, trimmed.
		ed3.setText(PreferenceUtils.getPrefString(
				getActivity(), "shopweb_python_ip",
				"http://shop.example/web/"));
		inc1 = (LinearLayout) vv.findViewById(R.id.sys_isdemo_layout);
		// The demo row is an included layout, so its title and checkbox are looked up inside inc1
		// rather than in the fragment root.
		TextView t1 = (TextView) inc1.findViewById(R.id.title_tv1);
		mDemoBtn = (CheckBox) inc1.findViewById(R.id.mCheckSwithcButton);
		t1.setText(getResources().getString(R.string.demo));
		//默认为false
		boolean isDemo = PreferenceUtils.getPrefBoolean(getActivity(), "sys_is_demo", false);
		// Restores the stored "sys_is_demo" flag. isDemo reads the checkbox itself, so a toggle
		// needs no listener.
		if(isDemo){
			mDemoBtn.setChecked(true);
		}else{
			mDemoBtn.setChecked(false);
		}
		
		fm1_btn = (Button) vv.findViewById(R.id.fm1_btn);
		fm1_back_btn = (Button) vv.findViewById(R.id.fm1_back_btn);
		fm1_back_btn.setOnClickListener(listener);
		RadioGroup = (RadioGroup) vv.findViewById(R.id.RadioGroup);
		/* 选择语言设置 */
		RadioGroup = (RadioGroup) vv.findViewById(R.id.RadioGroup);
		cn_Button = (RadioButton) vv.findViewById(R.id.RadioButton1);
		en_Button = (RadioButton) vv.findViewById(R.id.RadioButton2);
		rn_Button = (RadioButton) vv.findViewById(R.id.RadioButton3);
		// Defaults to "en_us". A stored value matching none of the three languages leaves every
		// button unchecked, and getLauague returns that stored value until the user picks one.
		xml = PreferenceUtils.getPrefString(getActivity(), "language",
				"en_us");
		if (xml.equals("cn")) {
			cn_Button.setChecked(true);
		} else if (xml.equals("en_us")) {
			en_Button.setChecked(true);
		} else if (xml.equals("nl")) {
			rn_Button.setChecked(true);
		}
		/**扫码绑定设置*/
		bindTypeGroup = (RadioGroup)vv.findViewById(R.id.bind_group);
		bindNomal    = (RadioButton)vv.findViewById(R.id.bind_nomal);
		bindNFC		= (RadioButton)vv.findViewById(R.id.bind_nfc);
		// "bind_type" defaults to 0. A stored value other than 0 or 1 leaves both buttons
		// unchecked, and bindType keeps that value until the user picks one.
		bindType	=	PreferenceUtils.getPrefInt(getActivity(), "bind_type", 0);
		if(bindType==0){
			bindNomal.setChecked(true);
		}else if(bindType==1){
			bindNFC.setChecked(true);
		}
		// The listeners are attached after the stored choices are restored, so the restoring
		// setChecked calls never reach them and only user picks change xml or bindType.
		RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button id to a language code, so choosing RadioButton2 sets xml
				// to "en_us".
				if(cn_Button.getId() == checkedId){
					xml = "cn";
				}else if (en_Button.getId() == checkedId) {
					xml = "en_us";
				}else if (rn_Button.getId() == checkedId) {
					xml = "nl";
				}
			}
		});
		bindTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Normal maps to 0 and NFC maps to 1, matching the values restored from
				// "bind_type".
				if(bindNomal.getId() == checkedId){
					bindType=0;
				}else if (bindNFC.getId() == checkedId) {
					bindType=1;
				}
			}
		});
		fm1_btn.setOnClickListener(listener);
		return vv;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm1_btn:
				// Builds a confirmation dialog. setCancelable(false) stops the back key and
				// outside taps from dismissing it, so only "yes" or "no" closes it.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(getResources().getString(
						R.string.system_prompt));
				builder.setMessage(getResources().getString(
						R.string.areyou_is_save));
				builder.setPositiveButton(
						getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The host moves on to page 2 on showMessage(1) and saves after the
								// last page; "no" just closes the dialog.
								fm1_callback.showMessage(1);
							}
						});
				builder.setNegativeButton(
						getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						});
				builder.create();
				builder.setCancelable(false);
				builder.show();
				break;
			case R.id.fm1_back_btn:
				// Finishes the host without calling the callback, so nothing picked on this page
				// is reported.
				getActivity().finish();
				break;
			default:
				break;
			}
		}
	};
	/**是否是demo*/
	public boolean isDemo(){
		// Reads the checkbox when called, so it reflects toggles made after the view was created.
		return mDemoBtn.isChecked();
	}
	
	/** 获得语言设置 */
	public String getLauague() {
		// Returns the stored code from creation, replaced by "cn", "en_us" or "nl" once the user
		// picks a language button.
		return xml;
	}

	
	/** webservice IP地址 */
	public String getWS_IP() {
		// Returns the trimmed field text; this method does not validate it.
		String ws_ip = ed3.getText().toString().trim();
		return ws_ip;
	}
	
	/**扫码绑定方式 */
	public int getBindTypee(){
		// Returns 0 for normal or 1 for NFC, or the stored value unchanged if it was neither.
		return bindType;
	}

}
