/*
 * Manages an optional administrator password behind an on/off switch, starting from the
 * "administrators_pwd" preference. The result goes to the host activity through Fm_Callback and
 * Rootpwd. Three flags carry the state: is_save and is_save2 start from whether a password is
 * stored, and is_save2 then follows the switch. is_save_rootpwd marks that a valid password was
 * typed in this fragment's dialog. Pressing forward with the switch on and no password yet opens
 * Show_Window, where a valid entry calls showMessage(13) at once; the other forward paths go
 * through a save confirmation first.
 */
package com.mobile.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.view.button.CheckSwitchButton;

import java.lang.reflect.Field;

/**
 * @{根目录密码管理
 */
public class Fragment6 extends Fragment {
	private String TAG = "Fragment6";
	private CheckSwitchButton mTogBtn3;
	private Fm_Callback fm_callback;
	private Button fm4_rightbtn, fm4_leftbtn;
	private LinearLayout inc7;
	/**
	 * is_save_rootpwd is set only by Show_Window: true after a valid entry, false after an empty,
	 * rejected or cancelled one.
	 */
	private boolean is_save,is_save2,is_save_rootpwd;
	/**
	 * dialog holds the password dialog built by Show_Window.
	 */
	private AlertDialog dialog, alertDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Any host that does not implement Fm_Callback fails at attach time with a
			// ClassCastException.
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
		View vv = inflater.inflate(R.layout.fm_fragment6, container, false);
		TextView just_tv  = (TextView) vv.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm6_str));

		inc7 = (LinearLayout) vv.findViewById(R.id.sys_inc7);
		TextView t7 = (TextView) inc7.findViewById(R.id.title_tv1);
		mTogBtn3 = (CheckSwitchButton) inc7.findViewById(R.id.mCheckSwithcButton);
		t7.setText(getResources().getString(R.string.strart_pwd));

		Logger.i(TAG, "密码=="+(PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals("") ? "" : "******"));
		// An empty stored value means no password, so the switch starts off. Otherwise it starts
		// on and rootpwd_str is loaded with the stored value, though Rootpwd returns rootpwd_str
		// only after a dialog entry.
		if (PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals("")) {
			mTogBtn3.setChecked(false);
			is_save=false;
			is_save2=false;
		} else {
			mTogBtn3.setChecked(true);
			rootpwd_str=PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "");
			is_save=true;
			is_save2=true;
		}
		// Keeps is_save2 in step with the switch, which Rootpwd() reads to tell that protection
		// was switched off.
		mTogBtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					mTogBtn3.setChecked(true);
					is_save2 = true;
				} else {
					mTogBtn3.setChecked(false);
					is_save2 = false;
				}
			}
		});

		fm4_rightbtn = (Button) vv.findViewById(R.id.fm6_rightbtn);
		fm4_leftbtn = (Button) vv.findViewById(R.id.fm6_leftbtn);
		fm4_leftbtn.setOnClickListener(listener);
		fm4_rightbtn.setOnClickListener(listener);
		return vv;
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm6_rightbtn:
				Logger.i(TAG, "OnClick mTogBtn3.isChecked()===" + mTogBtn3.isChecked());
				Logger.i(TAG, "OnClick mTogBtn3.isChecked()===" + (PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals("") ? "" : "******"));
				if (mTogBtn3.isChecked()) {
					// The dialog is needed only when the switch is on, nothing is stored and
					// nothing valid has been entered yet; a press after a valid entry goes
					// straight to the confirmation.
					if (PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals("")&& !is_save_rootpwd) {
						Show_Window();
						return;
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getResources().getString(R.string.system_prompt));
				builder.setMessage(getResources().getString(R.string.areyou_is_save));
				builder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fm_callback.showMessage(13);
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create();
				// The confirmation cannot be dismissed with back or an outside touch, so the user
				// must choose save (showMessage(13)) or no (nothing happens).
				builder.setCancelable(false);
				builder.show();
				break;
			case R.id.fm6_leftbtn:
				fm_callback.showMessage(10);
				break;
			}
		}
	};

	/**
	 * Public; set from the stored preference in onCreateView and overwritten by a valid dialog
	 * entry.
	 */
	public String rootpwd_str="";
	/**
	 * Precedence: the switch off gives "". A password entered in the dialog comes
	 * next. Otherwise the stored value is returned.
	 */
	public String Rootpwd() {
		Logger.i(TAG, "is_save=="+is_save);
		Logger.i(TAG, "is_save2=="+is_save2);
		Logger.i(TAG, "is_save_rootpwd=="+is_save_rootpwd);
		Logger.i(TAG, "Pref=="+(PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals("") ? "" : "******"));

		// Example: with "abc" stored, the switch left on and no dialog entry, the result is "abc"
		// from the preference. Switching off gives "" even though "abc" stays stored until the
		// dialog's no button clears it.
		if (!is_save2) {
			return "";
		}
		if (is_save_rootpwd) {
			return rootpwd_str;
		}
		return PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "");
	}

	/**
	 * Builds and shows the password entry dialog; its buttons decide whether the dialog stays open
	 * by writing the Dialog field mShowing.
	 */
	private void Show_Window() {
		//定义AlertDialog.Builder对象
		AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
		View textEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.ac_main_dialog_item, null);

		//	布局文件填充  拿到里面的控件
		LinearLayout ll =  (LinearLayout)textEntryView.findViewById(R.id.ac_login_ll);
		final EditText password =(EditText) ll.findViewById(R.id.right_edi);
		TextView msg_tv = (TextView)textEntryView.findViewById(R.id.msg_tv);
		msg_tv.setText(getResources().getString(R.string.msg));
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		TextView userName =(TextView) ll.findViewById(R.id.left_tv);
		userName.setText(getResources().getString(R.string.pwd));

		builder.setTitle(getResources().getString(R.string.please_input_rootpwd));//提示框标题
		builder.setView(textEntryView);
		builder.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Empty input: warn, turn the switch back off, clear the field and keep the dialog
				// on screen for another try.
				if (password.getText().toString().trim().isEmpty()) {
					ToastUtil.makeShortText(getActivity(), getResources()
							.getString(R.string.please_input_pwd));
					mTogBtn3.setChecked(false);
					password.setText("");
					password.requestFocus();
					is_save_rootpwd = false;
					// Dialog.dismiss() returns without closing while mShowing is false, so
					// clearing the flag keeps the dialog up, including through the automatic
					// dismiss after this button's click; any reflection failure is ignored.
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
						dialog.dismiss();
					} catch (Exception e) {
					}
					return;
				}else if (!StringUtil.isPwd(password.getText().toString().trim())) {
					ToastUtil.makeShortText(getActivity(),getResources().getString(R.string.please_input_6_12_pwd));
					mTogBtn3.setChecked(false);
					password.setText("");
					password.requestFocus();
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
						dialog.dismiss();
					} catch (Exception e) {
					}
					is_save_rootpwd = false;
				}else {
					// Valid entry: keep it in rootpwd_str for Rootpwd, restore mShowing so the
					// dialog can close, and report showMessage(13) directly without the save
					// confirmation.
					String root_pwd = password.getText().toString().trim();
					mTogBtn3.setChecked(true);
					rootpwd_str=root_pwd;
					is_save_rootpwd = true;
					try {
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，使对话框可以关闭
						field.set(dialog, true);
						dialog.dismiss();
					} catch (Exception e) {
					}
					fm_callback.showMessage(13);
				}
			}
		});

		//设置反面按钮
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancelling turns protection off and also erases any stored password from the
				// preferences.
				is_save_rootpwd = false;
				mTogBtn3.setChecked(false);
				Logger.i(TAG, "builder mTogBtn3.isChecked()===" + mTogBtn3.isChecked());
				    PreferenceUtils.setPrefString(getActivity(),"administrators_pwd", "");
				// mShowing is set back to true first so this dismiss closes the dialog even after
				// an earlier invalid entry cleared the flag.
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为true，使对话框可以关闭
					field.set(dialog, true);
					dialog.dismiss();
				} catch (Exception e) {
				}
				dialog.dismiss();
			}
		});
		//使用builder创建出对话框对象
		dialog = builder.create();
		//显示对话框
		dialog.show();
	}
}
