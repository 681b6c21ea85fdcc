/*
 * Shows a settings page with a switch for a start-up (root) password and two buttons, and hands
 * the chosen password to the host activity through Rootpwd(). onCreateView sets the switch from
 * the stored "administrators_pwd" preference, and the switch listener tracks the user's choice in
 * is_save2. The right button either opens the password prompt (switch on, nothing stored, nothing
 * confirmed yet) or asks for a save confirmation. Both the accepted prompt and the confirmation
 * send code 13 through Fm_Callback. Rootpwd() reads is_save2, is_save_rootpwd and rootpwd_str, so
 * it only gives meaningful values after onCreateView has run.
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

public class Fragment6 extends Fragment{
	/**
	 * Host activity cast in onAttach; each button press ends up as a numeric showMessage code on
	 * it.
	 */
	private Fm_Callback fm_callback;
	private String TAG = "Fragment6";
	private Button fm4_rightbtn; // 右侧按钮
	private Button fm4_leftbtn; // 左侧按钮

	private LinearLayout inc7;
	private CheckSwitchButton mTogBtn3; // 启动root密码

	private AlertDialog dialog;
	private AlertDialog alertDialog;
	private boolean is_save = false; // 设置中是否保存过root密码
	/**
	 * Mirrors the switch: seeded from whether a password is stored, then updated on every toggle;
	 * false makes Rootpwd return "".
	 */
	private boolean is_save2 = false; // 用户修改状态值
	/**
	 * True only after the prompt has accepted a valid password; Rootpwd then returns rootpwd_str
	 * instead of the preference.
	 */
	private boolean is_save_rootpwd = false; // 确定弹出的窗口按钮

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement Fm_Callback fails here, and the exception is rethrown
			// with the activity's class name.
			fm_callback = (Fm_Callback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName() + " must implements interface MyListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vv = inflater.inflate(R.layout.fm_fragment6, container, false);
		// 系统启动风格 题目
		TextView just_tv = (TextView) vv.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm6_str));
		
		inc7 = (LinearLayout) vv.findViewById(R.id.sys_inc7);
		TextView t7 = (TextView) inc7.findViewById(R.id.title_tv1);
		mTogBtn3 = (CheckSwitchButton) inc7.findViewById(R.id.mCheckSwithcButton);
		t7.setText(getResources().getString(R.string.strart_pwd));
		
		// Logs only whether a password exists, masking its value.
		Logger.i(TAG, "密码==" + (PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals("") ? "" : "******"));
		
		// An empty stored value means no password: switch off and both flags false; otherwise the
		// switch is on and rootpwd_str is preloaded with the stored value.
		if (PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals("")) {
			mTogBtn3.setChecked(false);

			is_save = false;
			is_save2 = false;

		} else {
			mTogBtn3.setChecked(true);

			rootpwd_str = PreferenceUtils.getPrefString(getActivity(), "administrators_pwd",
					"");

			is_save = true;
			is_save2 = true;
		}

		// 启动 root密码 按钮状态监听 确定是否保存
		mTogBtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Only is_save2 changes here; turning the switch on does not open the prompt,
				// which waits for the right button.
				if (isChecked == true) {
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
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.fm6_leftbtn:
				fm_callback.showMessage(10);
				break;
			case R.id.fm6_rightbtn:

				// The prompt opens only when the switch is on, no password is stored and none has
				// been confirmed; e.g. switch on with "abc123" stored skips the prompt and goes
				// straight to the save confirmation.
				Logger.i(TAG, "OnClick mTogBtn3.isChecked()===" + mTogBtn3.isChecked());
				Logger.i(TAG, "OnClick mTogBtn3.isChecked()==="
						+ (PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals("") ? "" : "******"));
				// 保存按钮时 ， 判断root按钮是否选中，并为修改过，如果是 则弹出root密码窗口
				if (mTogBtn3.isChecked() == true
						&& PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals("")
						&& is_save_rootpwd == false) {
					Show_Window();
				} else {
					// 保存参数到本地
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

					builder.setTitle(getResources().getString(R.string.system_prompt));

					builder.setMessage(getResources().getString(R.string.areyou_is_save));

					builder.setPositiveButton(getResources().getString(R.string.save),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									// Code 13 is sent only on Save; the No button just closes the
									// dialog.
									fm_callback.showMessage(13);

								}
							});

					builder.setNegativeButton(getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});

					builder.create();
					// Not cancelable, so back or an outside tap cannot close it; only the two
					// buttons can.
					builder.setCancelable(false);
					builder.show();

				}
				break;

			}
		}
	};

	/**
	 * Holds the stored password loaded in onCreateView, or the password accepted by the prompt.
	 */
	public String rootpwd_str = "";

	// 对外提供返回的root密码字段
	public String Rootpwd() {

		// Order matters. The switch off gives "". Next comes a dialog-confirmed password, then
		// whatever is stored.
		Logger.i(TAG, "is_save==" + is_save);
		Logger.i(TAG, "is_save2==" + is_save2);

		Logger.i(TAG, "is_save_rootpwd==" + is_save_rootpwd);
		Logger.i(TAG, "Pref==" + (PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals("") ? "" : "******"));

		// 如果不是第一次启动时密码已经设置过，并且用户停用了root密码，则返回空
		if (is_save2 == false) {
			// Switch off wins: with a stored password and the switch turned off, the caller gets
			// "" while the preference still holds the old value.
			return "";
		} else if (is_save_rootpwd == true) {
			// A prompt-accepted password is kept only in this field; nothing here writes it to the
			// preference.
			return rootpwd_str;
		} else {

			// 每次进入界面时
			return PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "");
		}

	}

	/**
	 * Builds the password prompt; the positive button validates the entry, the negative one clears
	 * the stored password and turns the switch off.
	 */
	private void Show_Window() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// view加载布局
		final View textEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.ac_main_dialog_item, null);

		LinearLayout ll = (LinearLayout) textEntryView.findViewById(R.id.ac_login_ll);

		final EditText password = (EditText) ll.findViewById(R.id.right_edi);

		TextView msg_tv = (TextView) textEntryView.findViewById(R.id.msg_tv);

		msg_tv.setText(getResources().getString(R.string.msg));

		password.setInputType(129);

		TextView userName = (TextView) ll.findViewById(R.id.left_tv);
		userName.setText(getResources().getString(R.string.pwd));
		// 标题
		builder.setTitle(getResources().getString(R.string.please_input_rootpwd));
		builder.setView(textEntryView);

		// 设置按钮
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

				// 密码为空时
				if (password.getText().toString().trim().isEmpty() == true) {
					// The text is trimmed first, so whitespace-only input counts as empty; the
					// switch goes back off so the page shows no password.
					ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.please_input_pwd));
					mTogBtn3.setChecked(false);

					password.setText("");
					password.requestFocus();

					is_save_rootpwd = false;

					// 点击保存和取消后不直接关闭弹窗口，交由确认输入密码人员

					try {
						// Clearing Dialog's private mShowing before dismiss() is meant to keep the
						// prompt on screen for another try; any failure of this lookup is ignored.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						// set=@mShowing whether to disappear or not
						field.set(dialog, false);
						dialog.dismiss();
					} catch (Exception e) {

					}

					return;
				}

				// 如果输入的密码符合要求
				if (StringUtil.isPwd(password.getText().toString().trim()) == true) {

					// StringUtil.isPwd judges the trimmed text, and the trimmed value is what is
					// kept, so " abc123 " is stored as "abc123".
					String root_pwd = password.getText().toString().trim();

					mTogBtn3.setChecked(true);

					rootpwd_str = root_pwd;

					is_save_rootpwd = true;

					try {
						// Setting mShowing back to true lets dismiss() really close the prompt.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						// set=@mShowing whether to disappear or not
						field.set(dialog, true);
						dialog.dismiss();
					} catch (Exception e) {

					}

					// Same code 13 as the save confirmation, so a valid entry saves without a
					// second confirmation dialog.
					fm_callback.showMessage(13);

				}

				else {

					// An invalid entry shows the length hint, turns the switch off, clears the
					// field and keeps the prompt open.
					ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.please_input_6_12_pwd));
					mTogBtn3.setChecked(false);

					password.setText("");
					password.requestFocus();

					// 点击保存和取消后不直接关闭弹窗口，交由确认输入密码人员

					try {
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
						field.setAccessible(true);
						// set=@mShowing whether to disappear or not
						field.set(dialog, false);
						dialog.dismiss();
					} catch (Exception e) {

					}
					is_save_rootpwd = false;

				}

			}
		});

		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				is_save_rootpwd = false;
				mTogBtn3.setChecked(false);

				Logger.i(TAG, "builder mTogBtn3.isChecked()===" + mTogBtn3.isChecked());

				// Cancel also erases the stored password; setChecked(false) above runs the
				// listener, which clears is_save2, so Rootpwd returns "".
				PreferenceUtils.setPrefString(getActivity(), "administrators_pwd", "");

				try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					// set=@mShowing whether to disappear or not
					field.set(dialog, true);
					dialog.dismiss();
				} catch (Exception e) {

				}

				dialog.dismiss();
			}
		});

		// 生成Dialog并显示
		dialog = builder.create();
		dialog.show();

	}
}
