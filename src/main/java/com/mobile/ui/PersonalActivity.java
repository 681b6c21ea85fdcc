/*
 * Personal center screen that shows the logged-in agent's name and account balances from
 * ApiClient.userInfo, or a login block when there is none. onResume switches between these two
 * states. It is also called directly by the action handed to UserInfoLoader, by the refresh button
 * when logged out, and after logout. Logout clears the session, user info and bank accounts,
 * resets lastRefreshTime and sets offline, so other screens see a logged-out client. The other
 * rows open the order list, favorites, feedback, browse history and about screens.
 */
package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.common.ApiClient;
import com.mobile.ui.base.BaseActivity;
import com.mobile.util.UserInfoLoader;
import com.mobile.widgets.CustomScrollView;

public class PersonalActivity extends BaseActivity {
	
	private ImageView backgroundImage = null;
	private CustomScrollView scrollView = null;
	
	private Button loginButton;
	private Button exitButton;
	Button titleRightButton;

	private LinearLayout loginLayout;
	private RelativeLayout personalLayout;
	
	private TextView usernameView;
	private TextView balanceView;
	private TextView backMoneyView;
	private TextView priceMoneyView;
	
	private TextView feeMoneyView;
	
	private RelativeLayout favLayout,aboutLayout,feedbackLayout;
	private RelativeLayout browseHistoryLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//// 设置layout布局
		setContentView(R.layout.activity_personal);
		
		initViews();		
		initListeners();
	}

	/**
	 * Caches the views that initListeners and onResume use.
	 */
	protected void initViews() {
		this.backgroundImage = (ImageView) findViewById(R.id.personal_background_image);
		this.loginButton = (Button) findViewById(R.id.personal_login_button);
		this.scrollView = (CustomScrollView) findViewById(R.id.personal_scrollView);
		titleRightButton = (Button) findViewById(R.id.titleRightButton);
		exitButton = (Button) findViewById(R.id.personal_exit);
		loginLayout =(LinearLayout) findViewById(R.id.login);
		this.favLayout=(RelativeLayout) findViewById(R.id.myfavlayout);
		this.favLayout=(RelativeLayout) findViewById(R.id.myfavlayout);
		this.aboutLayout=(RelativeLayout) findViewById(R.id.aboutus);
		this.feedbackLayout=(RelativeLayout) findViewById(R.id.feedback);
		this.browseHistoryLayout = (RelativeLayout) findViewById(R.id.mybrowsehistorylayout);
		
        this.personalLayout = (RelativeLayout) findViewById(R.id.personal);
		usernameView = (TextView) findViewById(R.id.username);
		balanceView = (TextView) findViewById(R.id.balance);
		backMoneyView = (TextView) findViewById(R.id.backMoney);
		priceMoneyView = (TextView) findViewById(R.id.priceMoney);
		feeMoneyView = (TextView) findViewById(R.id.feeMoney);
	}
	
	

	protected void initListeners() {
		this.scrollView.setImageView(this.backgroundImage);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("个人中心");
		titleRightButton.setText("刷新");
		// Only the initial state; onResume sets this visibility again on each resume.
		if (ApiClient.userInfo != null) {
			titleRightButton.setVisibility(View.VISIBLE);
		} else {
			titleRightButton.setVisibility(View.GONE);
		}
		
		this.loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,LoginActivity.class);
				intent.putExtra("callback","MyFavoriteActivity.Class");
				startActivity(intent);
			}
		});
		
		// The action calls onResume so the screen redraws from the current ApiClient.userInfo. The
		// loader is kept in a field for the refresh button.
		userInfoLoader = new UserInfoLoader(this, new SimpleAction() {
			public void run() {
				onResume();
			}
		});
		
		titleRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When logged in, it asks userInfoLoader to refresh. When logged out, it only
				// redraws through onResume.
				if (ApiClient.userInfo != null) {
					userInfoLoader.refreshUserInfo();
				} else {
					onResume();
				}
			}
		});
		
		//我的全部订单
		findViewById(R.id.my_all_order_list).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(PersonalActivity.this,MyOrderListActivity.class);
    			startActivity(intent);
            }
		});
		
		favLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,FavListActivity.class);
				intent.putExtra("callback","MyFavoriteActivity.Class");
				startActivity(intent);
			}
		});
		
		//意见反馈
		feedbackLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,FeedBackActivity.class);
				startActivity(intent);
			}
		});
		
		//浏览记录
		browseHistoryLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent1 = new Intent(PersonalActivity.this,BrowseHistoryActivity.class);
				intent1.putExtra("callback","PersonalActivity.Class");
				startActivity(intent1);
 
			}
		});
		
		aboutLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent1 = new Intent(PersonalActivity.this,AboutActivity.class);
				startActivity(intent1);
			}
		});
		
		exitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Resetting lastRefreshTime to 0 makes the order list reload on its next resume.
				// Setting offline to true makes the order detail SMS button show the offline
				// dialog.
				ApiClient.userInfo = null;
				ApiClient.lastRefreshTime = 0;
				ApiClient.sessionId = null;
				ApiClient.bankAccounts = null;
				ApiClient.offline = true;
				// Calling onResume directly switches the screen to the login block at once.
				onResume();
				
			}
		});
		
	}

	UserInfoLoader userInfoLoader;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The first back press returns false without reaching super.onKeyDown. Repeats go to the
	    // default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	        return false;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (ApiClient.userInfo != null) {
			System.out.println("aaaaaaaaaaaaaaaaaaaaaaa" + ApiClient.userInfo.getString("money"));
			// fastjson's getString gives null for a missing key, and string concatenation then
			// shows the text "null" after the label.
			usernameView.setText(ApiClient.userInfo.getString("agentName"));
			balanceView.setText("当前余额：" + ApiClient.userInfo.getString("money"));
			backMoneyView.setText("返利账户余额：" + ApiClient.userInfo.getString("fanliMoney"));
			priceMoneyView.setText("价保账户余额：" + ApiClient.userInfo.getString("protectMoney"));
			feeMoneyView.setText("补贴账户余额：" + ApiClient.userInfo.getString("subsidyMoney"));
			this.personalLayout.setVisibility(View.VISIBLE);
			this.loginLayout.setVisibility(View.GONE);
			this.exitButton.setVisibility(View.VISIBLE);
			titleRightButton.setVisibility(View.VISIBLE);
		} else {
			this.personalLayout.setVisibility(View.GONE);
			this.loginLayout.setVisibility(View.VISIBLE);
			
			titleRightButton.setVisibility(View.GONE);
			
			this.exitButton.setVisibility(View.GONE);
		}
	}
}
