/*
 * Hosts SolveBind_Fragment and SolveBind_List_Fragment in one container and switches between them
 * from two text tabs. It also holds a PriceBind_Bean list, exposed through getList and setList,
 * which the Back key checks to decide whether to ask before closing. In that dialog, yes clears
 * the preference solve_bing_list and then finishes. No finishes and leaves the preference as it
 * was.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.fragment.SolveBind_Fragment;
import com.mobile.fragment.SolveBind_List_Fragment;
import com.mobile.util.PreferenceUtils;

import java.util.ArrayList;

//解绑列表
public class UnBind_List_Acty extends BaseMyActivity {
	private FragmentManager fragmentManager ;
	private SolveBind_Fragment solveBind_fragment ;
	/**
	 * Starts empty in onCreate. setList can replace it with another list or with null, and null
	 * makes Back show the dialog.
	 */
	private ArrayList<PriceBind_Bean> list ;
	private SolveBind_List_Fragment list_fragment ;
	/**
	 * Reassigned on each tab switch, since a committed transaction cannot be committed again.
	 */
	private FragmentTransaction ft;
	private TextView left_tv ;
	private TextView right_tv;
	private String TAG = "解绑" ;
	
	public ArrayList<PriceBind_Bean> getList() {
		return list;
	}

	public void setList(ArrayList<PriceBind_Bean> list) {
		this.list = list;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_solvebind);
		list = new ArrayList<PriceBind_Bean>();
		left_tv = (TextView) findViewById(R.id.left_tv);
		left_tv.setText(this.getResources().getString(R.string.main_privesolve));
		right_tv = (TextView) findViewById(R.id.right_tv);
		left_tv.setOnClickListener(listener);
		right_tv.setOnClickListener(listener);
		right_tv.setText(this.getResources().getString(R.string.main_solvebind));
        fragmentManager =getSupportFragmentManager();
        ft=fragmentManager.beginTransaction();
        solveBind_fragment=(SolveBind_Fragment) fragmentManager.findFragmentByTag("solveBind_fragment");
        list_fragment=(SolveBind_List_Fragment) fragmentManager.findFragmentByTag("list_fragment");
        // Both fragments are added once and then toggled with hide/show, so each keeps its state
        // between tab switches. Restored ones are reused.
        if (solveBind_fragment == null) {
            solveBind_fragment=new SolveBind_Fragment();
            ft.add(R.id.content, solveBind_fragment, "solveBind_fragment");
        }
        if (list_fragment == null) {
            list_fragment=new SolveBind_List_Fragment();
            ft.add(R.id.content, list_fragment, "list_fragment");
        }
        // The first fragment is shown at start and the list fragment stays hidden until the right
        // tab is tapped.
        ft.hide(list_fragment);
        ft.show(solveBind_fragment);
        ft.commit();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes at once only when the list is non-null and empty; otherwise the dialog
			// asks, and the key is consumed so that it waits for the answer.
			if(list != null && list.size() == 0)
				finish();
			else
	    	 	showExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both buttons close the activity. Only yes also writes an empty string to solve_bing_list, so
	 * no keeps the stored value.
	 */
	private void showExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.system_prompt));
		builder.setMessage(this.getResources().getString(R.string.areyou_isnull));
		builder.setPositiveButton(this.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				PreferenceUtils.setPrefString(UnBind_List_Acty.this,"solve_bing_list","");
				UnBind_List_Acty.this.finish();
			}
		});
		builder.setNegativeButton(this.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				UnBind_List_Acty.this.finish();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Tab handler: the tapped tab turns black and the other grey (#cccccc), then one fragment is
	 * hidden and the other shown. Nothing is removed, so each fragment keeps its views.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_tv:
				left_tv.setTextColor(Color.parseColor("#FF000000"));
    			right_tv.setTextColor(Color.parseColor("#cccccc"));
    			// Gets the manager again and begins a fresh transaction, because the one from
    			// onCreate was already committed.
    			UnBind_List_Acty.this.fragmentManager =getSupportFragmentManager();
    	        UnBind_List_Acty.this.ft=fragmentManager.beginTransaction();
    	        ft.hide(list_fragment);
    	        ft.show(solveBind_fragment);
    	        ft.commit();
				break;
			case R.id.right_tv:
				right_tv.setTextColor(Color.parseColor("#FF000000"));
    			left_tv.setTextColor(Color.parseColor("#cccccc"));
    			UnBind_List_Acty.this.fragmentManager =getSupportFragmentManager();
    	        // Same fresh-transaction step as the left tab, with the hide and show targets
    	        // swapped.
    	        UnBind_List_Acty.this.ft=fragmentManager.beginTransaction();
    	        ft.hide(solveBind_fragment);
    	        ft.show(list_fragment);
    	        ft.commit();
				break;
			}
		}
	};
}
