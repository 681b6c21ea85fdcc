/*
 * Shows a settings page with a shelf-display switch, an SKU-rule switch and an editable rule text,
 * which the host reads through IS_SHOW_hj, IS_SHOW_SKU_Guide and getSKU_Guide. onCreateView loads
 * "is_show_hj", "is_show_sku" and "sku_guide" (default "2") from preferences, and the SKU switch
 * enables or disables the text field. The right button runs checkSKU and only then sends code 100
 * through Fm_Callback; the left one sends 99. onHiddenChanged forces the shelf switch off and
 * locks it for any system type other than "ShopWeb".
 */
package com.mobile.ui.settingFragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.ui.Guide_Setting_Acty;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.view.button.CheckSwitchButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Fragment8 extends Fragment{
	private Fm_Callback fm_callback;
	private String TAG = "fm8";
	private Button fm8_rightbtn,fm8_leftbtn;
	private LinearLayout inc8,sys_sku;
	private CheckSwitchButton mTogBtn,SkuTogBtn;
	private EditText sku_ed;
	/**
	 * Holds the preference value loaded in onCreateView; later edits appear only in the text
	 * field.
	 */
	public String SKU_Guide = "";
	
	/**
	 * Reads the live field, trimmed, so " 1,2 " gives "1,2"; the view must already exist.
	 */
	public String getSKU_Guide(){
		String sku = sku_ed.getText().toString().trim();
		return sku;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			fm_callback = (Fm_Callback) activity;
			acty = (Guide_Setting_Acty) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().getClass().getName() + " must implements interface MyListener");
		}
	}
	/**
	 * Set in onAttach; supplies system_type and the context for checkSKU's toasts.
	 */
	private Guide_Setting_Acty acty;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vv = inflater.inflate(R.layout.fm_fm8, container, false);
		inc8 = (LinearLayout) vv.findViewById(R.id.sys_inc8);
		TextView t8 = (TextView) inc8.findViewById(R.id.title_tv1);
		mTogBtn = (CheckSwitchButton) inc8.findViewById(R.id.mCheckSwithcButton);
		t8.setText(getResources().getString(R.string.isshow_display_shelf));
		sys_sku = (LinearLayout) vv.findViewById(R.id.sys_sku);
		TextView skuTitle=(TextView) sys_sku.findViewById(R.id.title_tv1);
		skuTitle.setText(getResources().getString(R.string.isshow_sku_config));
		SkuTogBtn = (CheckSwitchButton) sys_sku.findViewById(R.id.mCheckSwithcButton);
		sku_ed = (EditText) vv.findViewById(R.id.sku_ed);
		
		TextView just_tv = (TextView) vv.findViewById(R.id.just_tv);
		just_tv.setText(getResources().getString(R.string.fm8_str));
		
		TextView skuGuide_tv = (TextView) vv.findViewById(R.id.skuGuide_tv);
		skuGuide_tv.setText(getResources().getString(R.string.fm8_sku_str));
		
		// Falls back to "2" when no rule is stored.
		SKU_Guide = PreferenceUtils.getPrefString(getActivity(),"sku_guide", "2");
		sku_ed.setText(SKU_Guide);
		
		if (PreferenceUtils.getPrefBoolean(getActivity(), "is_show_hj", false)) {
			mTogBtn.setChecked(true);
		} else {
			mTogBtn.setChecked(false);
		}
		
		// The rule field is editable only while the SKU switch is on, with the cursor placed at
		// the end of the text.
		if(PreferenceUtils.getPrefBoolean(getActivity(), "is_show_sku", false)){
			SkuTogBtn.setChecked(true);
			sku_ed.setEnabled(true);
			sku_ed.setSelection(sku_ed.getText().toString().length());
		}else{
			SkuTogBtn.setChecked(false);
			sku_ed.setEnabled(false);
		}
		SkuTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					sku_ed.setEnabled(true);
					sku_ed.setSelection(sku_ed.getText().toString().length());
				}else{
					sku_ed.setEnabled(false);
				}
			}
		});
		fm8_rightbtn = (Button) vv.findViewById(R.id.fm8_rightbtn);
		fm8_leftbtn = (Button) vv.findViewById(R.id.fm8_leftbtn);
		fm8_leftbtn.setOnClickListener(listener);
		fm8_rightbtn.setOnClickListener(listener);
		return vv;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(hidden){
			Logger.i(TAG,"fm8 隐藏");
		}else{
			Logger.i(TAG, "fm8 显示");
			Logger.i(TAG, acty.system_type);
			// Mirror of Fragment7's check: any type except "ShopWeb" forces the shelf switch off
			// and locks it; "ShopWeb" unlocks it without changing its state.
			if(!acty.system_type.equals("ShopWeb")){
				mTogBtn.setChecked(false);
				mTogBtn.setEnabled(false);
			}else{
				mTogBtn.setEnabled(true);
			}
		}
		super.onHiddenChanged(hidden);
	}
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fm8_leftbtn:

				fm_callback.showMessage(99);

				break;

			case R.id.fm8_rightbtn:
				// Save is skipped when checkSKU fails; checkSKU has already shown the reason as a
				// toast.
				if(checkSKU()){
					
					// Disabled only while the synchronous showMessage(100) call runs.
					fm8_rightbtn.setEnabled(false);
					fm_callback.showMessage(100);
					fm8_rightbtn.setEnabled(true);
				}
				
				break;
			}
		}
	};
	public boolean IS_SHOW_hj(){
		boolean b;
		b = mTogBtn.isChecked();
		Logger.i(TAG, "货架=="+mTogBtn.isChecked());
		return b;
	}
	
	/**
	 * Returns the SKU switch state; the rule text itself comes from getSKU_Guide.
	 */
	public boolean IS_SHOW_SKU_Guide(){
		boolean b;
		b = SkuTogBtn.isChecked();
		Logger.i(TAG, "扫码规则=="+SkuTogBtn.isChecked());
		Logger.i(TAG, "规则码=="+getSKU_Guide());
		return b;
	}
	
	/**
	 * Returns true when saving may go ahead; only the SKU rule is validated, and only while its
	 * switch is on.
	 */
	private boolean checkSKU(){
		boolean isOK = false;
		// With the switch off, any text, even empty, passes.
		if(SkuTogBtn.isChecked()){
			// Empty after trimming shows isshow_sku_msg1 and fails.
			if(sku_ed.getText().toString().trim().isEmpty()){
				Toast.makeText(acty,acty.getResources().getString(R.string.isshow_sku_msg1), Toast.LENGTH_SHORT).show();
				return isOK;
				
			}else{
				// One or more digit groups joined by a single ASCII "," or full-width "，": "2" and
				// "1,2，3" pass; "1,,2", "1,2," and "1 2" fail with isshow_sku_msg2.
				Pattern p = Pattern.compile("^\\d+([,，]\\d+)*$");
				Matcher m = p.matcher(sku_ed.getText().toString().trim());
				Log.i(TAG, "m===="+m.matches());
				if(m.matches()){
					return true;
				}else{
					isOK = false;
					Toast.makeText(acty,acty.getResources().getString(R.string.isshow_sku_msg2), Toast.LENGTH_SHORT).show();
					return isOK;
				}
			}
		}
		return true;
	}
}
