/*
 * Registration screen for a mobile number. onCreate removes the title bar before setting the
 * content view, then binds views and calls setupViews. setupViews reads the phone field once at
 * that point, checks it with CryptoUtil.validate and shows a message when the check fails. It also
 * wires the check and normal-register buttons to listeners that hold this activity.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mobile.R;
import com.mobile.util.CryptoUtil;
import com.mobile.ui.base.BaseActivity;

public class RegisterActivity extends BaseActivity {
    EditText phoneEdit;
    private String phone;
    private ImageButton checkButton;
    /**
     * Holds the result of the single check in setupViews; it is package-visible so the listeners
     * in this package can read it.
     */
    boolean phoneValid = false;
    private CryptoUtil phoneValidator;
    Button accessPasswordButton;
    private Button normalRegisterButton;
    
    protected void bindViews(){
        phoneEdit = (EditText)findViewById(R.id.edit_mobile);
        checkButton = (ImageButton)findViewById(R.id.checkBox);
        accessPasswordButton = (Button)findViewById(R.id.access_password);
        normalRegisterButton = (Button)findViewById(R.id.register_mormal);
    }
    
    protected void setupViews(){
        phoneValidator = new CryptoUtil();
        // Taken right after the layout is inflated, so it is whatever text the field holds at
        // creation.
        phone = phoneEdit.getText().toString();
        // Uses the static validate method; the phoneValidator instance created above is not used
        // for this check.
        phoneValid = CryptoUtil.validate(phone);
        if(!phoneValid){
            showMessage("您输入的手机号不合法");
        }
        checkButton.setOnClickListener(new PhoneCheckClickListener(this));
        normalRegisterButton.setOnClickListener(new NormalRegisterClickListener(this));
    }
    
    @Override
    protected void onCreate(Bundle isSaveInstanceState) {
        super.onCreate(isSaveInstanceState);
        // Android requires the window feature to be requested before setContentView, so these two
        // calls cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        this.bindViews();
        this.setupViews();
    }
}
