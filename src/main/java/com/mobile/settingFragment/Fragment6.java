/*
 * Manages the administrator start-up password through one switch, which starts on when the
 * "administrators_pwd" preference is non-empty. Pressing save with the switch on and no password
 * stored or entered opens a password dialog; otherwise save asks for confirmation. A valid dialog
 * entry or a confirmed save sends code 13 to the host activity, which must implement Fm_Callback.
 * Three fields carry the state between these steps: is_save2 follows the switch, is_save_rootpwd
 * marks a password accepted in this session, and rootpwd_str holds the password. Rootpwd turns
 * these three fields into the value to report.
 */
package com.mobile.settingFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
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
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.view.button.CheckSwitchButton;

import java.lang.reflect.Field;

/**
 * 系统服务配置fragment
 * 
 * @ClassName: Fragment6
 * 
 */
public class Fragment6 extends Fragment {

    private String TAG = "Fragment6";
    private LinearLayout inc7;
    private CheckSwitchButton mTogBtn3;
    private Fm_Callback fm_callback;
    private Button fm4_leftbtn;
    private Button fm4_rightbtn;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host cannot take showMessage calls, which both buttons
            // and both dialogs use.
            fm_callback = (Fm_Callback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName()
                    + " must implements interface MyListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vv = inflater.inflate(R.layout.fm_fragment6, container, false);
        TextView just_tv = (TextView) vv.findViewById(R.id.just_tv);
        just_tv.setText(getResources().getString(R.string.fm6_str));

        inc7 = (LinearLayout) vv.findViewById(R.id.sys_inc7);
        TextView t7 = (TextView) inc7.findViewById(R.id.title_tv1);
        mTogBtn3 = (CheckSwitchButton) inc7.findViewById(R.id.mCheckSwithcButton);
        t7.setText(getResources().getString(R.string.strart_pwd));

        LogUtil.i(TAG, "密码已设置==" + !PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals(""));

        // An empty or missing stored password starts the switch off. Otherwise the switch starts
        // on and rootpwd_str is primed with the stored value, and is_save and is_save2 both begin
        // equal to the switch.
        if (PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals("")) {// 如果密码不为空则勾选
            mTogBtn3.setChecked(false);
            is_save = false;
            is_save2 = false;
        } else {
            mTogBtn3.setChecked(true);
            rootpwd_str = PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "");
            is_save = true;
            is_save2 = true;

        }

        // Only is_save2 tracks later toggles. Rootpwd uses it to decide whether the password is
        // reported as cleared.
        mTogBtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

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


    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm6_leftbtn:
                    fm_callback.showMessage(10);
                    break;
                case R.id.fm6_rightbtn:

                    LogUtil.i(TAG, "OnClick mTogBtn3.isChecked()===" + mTogBtn3.isChecked());
                    LogUtil.i(TAG, "OnClick pwd set===" + !PreferenceUtils
                            .getPrefString(getActivity(), "administrators_pwd", "").equals(""));
                    // The password dialog opens only when all three conditions hold: the switch is
                    // on, nothing is stored, and no password was accepted earlier in this
                    // fragment's life. For example, turning the switch off and saving goes to the
                    // confirm dialog, and Rootpwd then returns "".
                    if (mTogBtn3.isChecked()
                            && PreferenceUtils.getPrefString(getActivity(),
                                    "administrators_pwd", "").equals("")
                            && !is_save_rootpwd) {
                        Show_Window();
                    } else {
                        // On the confirmation path only the positive button reports 13; the
                        // negative button just closes the dialog. setCancelable(false) stops back
                        // presses and outside taps from closing it any other way.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getResources().getString(R.string.system_prompt));
                        builder.setMessage(getResources().getString(R.string.areyou_is_save));
                        builder.setPositiveButton(getResources().getString(R.string.save),
                                new DialogInterface.OnClickListener() {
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
                        builder.setCancelable(false);
                        builder.show();
                    }
                    break;
            }
        }
    };

    /**
     * True only after a password passed StringUtil.isPwd in the dialog. A failed entry or the
     * dialog's negative button resets it to false.
     */
    private boolean is_save_rootpwd;
    /**
     * Written by the dialog on success, or preloaded from the preference in onCreateView when a
     * password already exists.
     */
    public String rootpwd_str = "";

    /**
     * Three results: "" when the switch is now off, the newly entered password, or else the stored
     * value unchanged.
     */
    public String Rootpwd() {
        LogUtil.i(TAG, "is_save==" + is_save);
        LogUtil.i(TAG, "is_save2==" + is_save2);
        LogUtil.i(TAG, "is_save_rootpwd==" + is_save_rootpwd);
        LogUtil.i(TAG,
                "Pref set==" + !PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "").equals(""));
        // 如果已经保存过密码 ，且此时界面勾选不保存，那么就执行清空数据的操作

        if (!is_save2) {
            // Example: a password is stored, the user turns the switch off and confirms save;
            // is_save2 is false, so "" is returned whatever rootpwd_str holds.
            return "";
        } else if (is_save_rootpwd) {
            // Checked before the stored value, so a password entered in this session takes
            // priority over the preference.
            return rootpwd_str;
        } else {
            return PreferenceUtils.getPrefString(getActivity(), "administrators_pwd", "");
        }
    }


    // 保存密码
    private boolean is_save = false;
    /**
     * Set from the stored password in onCreateView and updated by the switch listener on every
     * toggle.
     */
    private boolean is_save2 = false;
    private AlertDialog alertDialog;
    /**
     * Holds the dialog built by Show_Window. The click handlers act on the DialogInterface they
     * receive, not on this field.
     */
    private AlertDialog dialog;

    /**
     * Builds and shows a dialog for entering the password, with the input masked. The positive
     * button validates the trimmed text. An empty entry or one that fails StringUtil.isPwd turns
     * the switch off, clears the field and keeps the dialog open. A valid entry is stored in
     * rootpwd_str, sets is_save_rootpwd, closes the dialog and sends 13 to the host.
     */
    private void Show_Window() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View textEntryView = LayoutInflater.from(getActivity()).inflate(
                R.layout.ac_main_dialog_item, null);

        LinearLayout ll = (LinearLayout) textEntryView.findViewById(R.id.ac_login_ll);
        final EditText password = (EditText) ll.findViewById(R.id.right_edi);

        TextView msg_tv = (TextView) textEntryView.findViewById(R.id.msg_tv);
        msg_tv.setText(getResources().getString(R.string.msg));
        // Combining the text class with the password variation hides the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        TextView userName = (TextView) ll.findViewById(R.id.left_tv);
        userName.setText(getResources().getString(R.string.pwd));

        builder.setTitle(getResources().getString(R.string.please_input_rootpwd));
        builder.setView(textEntryView);

        builder.setPositiveButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (password.getText().toString().trim().isEmpty()) {
                            ToastUtil
                                    .makeShortText(
                                            getActivity(),
                                            getResources().getString(
                                                    R.string.please_input_pwd));
                            // With the switch off, the next save press goes to the confirmation
                            // dialog rather than reopening this one.
                            mTogBtn3.setChecked(false);
                            password.setText("");
                            password.requestFocus();
                            is_save_rootpwd = false;
                            try {
                                // Clearing the private showing flag, declared on the superclass of
                                // the dialog's class, turns the dismiss that follows a button
                                // click into a no-op. The dialog therefore stays open for another
                                // attempt. Any reflection failure is swallowed, and the dialog
                                // then closes as usual.
                                Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                                dialog.dismiss();
                            } catch (Exception e) {
                            }

                        } else {
                                // 验证密码的正确性
                            if (!StringUtil.isPwd(password.getText().toString().trim())) {
                                ToastUtil.makeShortText(
                                        getActivity(),
                                        getResources().getString(
                                                R.string.please_input_6_12_pwd));
                                mTogBtn3.setChecked(false);
                                password.setText("");
                                password.requestFocus();

                                try {
                                    Field field = dialog.getClass().getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dialog, false);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }

                                is_save_rootpwd = false;
                            } else {
                                String root_pwd = password.getText().toString().trim();
                                mTogBtn3.setChecked(true);
                                rootpwd_str = root_pwd;
                                is_save_rootpwd = true;
                                try {
                                    // Setting the showing flag back to true lets dismiss close the
                                    // dialog for real.
                                    Field field = dialog.getClass().getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dialog, true);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                }

                                // Sent only after rootpwd_str and is_save_rootpwd are set, so
                                // Rootpwd already returns the new password when the host reacts to
                                // 13.
                                fm_callback.showMessage(13);
                            }
                        }
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        is_save_rootpwd = false;
                        mTogBtn3.setChecked(false);
                        LogUtil.i(TAG, "builder mTogBtn3.isChecked()===" + mTogBtn3.isChecked());
                        // 应该勾选为false的，清空数据才好等
                        PreferenceUtils.setPrefString(getActivity(), "administrators_pwd", "");
                        try {
                            Field field = dialog.getClass().getSuperclass()
                                    .getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(dialog, true);
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                        // Calling dismiss on a dialog that is already closed has no further
                        // effect.
                        dialog.dismiss();
                    }
                });

        // Each call builds a new dialog, so every save press that opens one replaces this
        // reference.
        dialog = builder.create();

        dialog.show();

    }


}
