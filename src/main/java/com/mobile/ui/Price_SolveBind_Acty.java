/*
 * Lets the user build a list of up to 50 price-tag IDs, typed or scanned, and send them to a
 * socket server to be unbound, then shows a status for each row. addDates checks each ID, drops
 * duplicates and stores it in list, which SolveAdapter shows directly. solve turns the rows into a
 * framed JSON request and runs it on Socket_Therd. Socket_Therd reports back through Mhandler_Send
 * for the send outcome and Mhandler_Receive for the server reply. The reply handler removes rows
 * the server did not report as failed and keeps failed rows with their code in bak. The header row
 * and the list rows scroll horizontally together.
 */
package com.mobile.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.http.NetworkManager;
import com.mobile.http.Socket_Therd;
import com.mobile.util.JSONReader;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.util.Utils;
import com.mobile.view.scrollview.MyHScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Price_SolveBind_Acty extends BaseMyActivity  {
	private Mhandler_Send mhandler_Send;
	private Mhandler_Receive mhandler_Receive;
	AlertDialog dialog;
	/**
	 * Pending rows, newest first. The same instance is passed to SolveAdapter, so changes here
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<PriceBind_Bean> list;
	/**
	 * Header row; its horizontal scroll view drives the horizontal scrolling of every list row.
	 */
	private RelativeLayout mHead;
	private SolveAdapter adapter;

	private EditText price_id;
	private ListView listview;
	private Button back_btn, rightBtn, leftBtn, btn,uploading_btn;
	private TextView message_tv;
	/**
	 * Time of the last back press that showed the exit toast. A second press within 2000 ms of it
	 * finishes the activity.
	 */
	private long lastTime;
	
	private String resultString="";
	private int type;
	private String TAG = "Price_SolveBind_Acty";
	int ok_num;
	/**
	 * Row count taken when a reply arrives, before failed-row filtering shrinks list; used for the
	 * summary text.
	 */
	int total_num;
	/**
	 * Reply entries whose bak is anything other than "00".
	 */
	ArrayList<PriceBind_Bean> responseList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.ac_pricr_solvebind);
		rightBtn = (Button) findViewById(R.id.actionbar_right);
		rightBtn.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		back_btn = (Button) findViewById(R.id.back_btn);

		Drawable dr_right = getResources().getDrawable(R.mipmap.hs_s_100_icon_moreimg);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, dr_right, null);
		back_btn.setOnClickListener(listener);
		rightBtn.setOnClickListener(listener);
		
		title.setText(getResources().getString(R.string.main_privesolve));
		listview = (ListView) findViewById(R.id.ac_solve_lv);
		
		message_tv = (TextView) findViewById(R.id.tv);
		message_tv.setText(getResources().getString(R.string.lbx_0_djb));
		
		TextView tv = (TextView) findViewById(R.id.left_tv);
		tv.setText(getResources().getString(R.string.price_id));
		
		btn = (Button) findViewById(R.id.btn);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(listener);
		
		price_id = (EditText) findViewById(R.id.right_edi);
		uploading_btn = (Button) findViewById(R.id.ac_price_solve_uploading_btn);
		uploading_btn.setText(getResources().getString(R.string.solve));
		uploading_btn.setOnClickListener(listener);
		// Enter on key-down adds the typed ID. Returning false lets the field still process the
		// key itself.
		price_id.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					addDates();	
				} 
				return false;
			}
		});
		// Both handlers are built here on the main thread, so Socket_Therd callbacks run on the UI
		// thread and may touch views.
		mhandler_Receive=new Mhandler_Receive(this);
		mhandler_Send=new Mhandler_Send(this);
		list = new ArrayList<PriceBind_Bean>();
		mHead = (RelativeLayout) findViewById(R.id.solve_head);
		adapter = new SolveAdapter(this, R.layout.hscrollview_item2, list, true);
		listview.setAdapter(adapter);
		TextView head_tv1 = (TextView) mHead.findViewById(R.id.textView1);
		head_tv1.setText(getResources().getString(R.string.price_id));
		TextView head_tv2 = (TextView) mHead.findViewById(R.id.textView2);
		head_tv2.setText(getResources().getString(R.string.status));
		mHead.setFocusable(true);
		mHead.setClickable(true);
		mHead.setBackgroundColor(Color.parseColor("#424240"));
		// Header and list share one listener, so a touch on either moves the header scroll view,
		// which in turn scrolls the rows.
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		listview.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
	} 
	/**
	 * Rejects empty or non-alphanumeric text and clears the field. Stops at the size cap and
	 * ignores case-insensitive duplicates. Otherwise inserts a row with an empty bak so it shows
	 * as pending.
	 */
	private void addDates() {
		if (price_id.getText().toString().trim().isEmpty()) {
			ToastUtil.makeLongText(Price_SolveBind_Acty.this, getResources().getString(R.string.please_input_priceid));
			SetPrice_Null();
			return;
		}
		
		if (!StringUtil.is_alphanumeric(price_id.getText().toString().trim())){
			ToastUtil.makeLongText(Price_SolveBind_Acty.this, getResources().getString(R.string.please_input_letters_or_numbers));
			SetPrice_Null();
			return;
		}

		
		// size() > 49 caps the list at 50 rows. In this case the field is not cleared, so the
		// typed ID stays visible.
		if (list!=null&&list.size()>49) {
			ToastUtil.makeLongText(Price_SolveBind_Acty.this, "列表已经达到上限，请解绑吧");
			return;
		}
		PriceBind_Bean bean = new PriceBind_Bean();
		bean.setESLID(price_id.getText().toString().trim());
		bean.setBak("");
		boolean ishave=true;
		if (list!=null) {
			for (int i = 0; i < list.size(); i++) {
				// Matching ignores case, so "ab12" is refused when "AB12" is already listed.
				if (list.get(i).getESLID().equalsIgnoreCase(bean.getESLID())) {
					ToastUtil.makeLongText(Price_SolveBind_Acty.this, getResources().getString(R.string.list_isexists));
					ishave=false;
				}
			}
			if (ishave) {
				// Index 0 puts the newest ID at the top of the list.
				list.add(0,bean);
				message_tv.setText(getResources().getString(R.string.lbx)+list.size()+getResources().getString(R.string.djb));
				adapter.notifyDataSetChanged();
			}
			// The field is cleared whether the ID was added or was a duplicate.
			SetPrice_Null();
		}
	}
    View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				// The first press only warns and stamps lastTime. A second press within 2 seconds
				// closes the screen.
				if ((System.currentTimeMillis() - lastTime) > 2 * 1000) {
					Toast.makeText(Price_SolveBind_Acty.this, getResources().getString(R.string.again_back), Toast.LENGTH_SHORT).show();
					lastTime = System.currentTimeMillis();
				} else {
					finish();
				}
				break;
			case R.id.btn:
				Intent intent = new Intent(Price_SolveBind_Acty.this, Scancode_Acty.class);
				intent.putExtra("type", 1);
				// The scanner is asked for type 1. onActivityResult expects result code 110 and
				// type 1 before it treats the text as an ID.
				startActivityForResult(intent, 110);
				break;
			case R.id.actionbar_right:
				showDialog();
				break;
			case R.id.ac_price_solve_uploading_btn:
				uploading_btn.setEnabled(false);
				solve();
				uploading_btn.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Clears and refocuses the input 200 ms later. The Handler binds to the caller's looper, and
	 * every caller here runs on the main thread.
	 */
	private void SetPrice_Null() {
		final Handler handler = new Handler();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				price_id.setText("");
				price_id.setFocusable(true);
				price_id.requestFocus();
				price_id.findFocus();
			}
		};
		handler.postDelayed(r, 200);
	}
	/**
	 * Offline, this only warns and resets the field. Online, an empty list is refused; otherwise
	 * the request is sent on a background thread, and the progress dialog stays up until a handler
	 * closes it.
	 */
	private void solve() {
		if (NetworkManager.isNetworkConnected(Price_SolveBind_Acty.this)) {
			if (list==null||list.size()==0) {
				ToastUtil.makeLongText(Price_SolveBind_Acty.this, getResources().getString(R.string.please_addto_list));
				return;
			}
			JSONArray arr=new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				JSONObject obj=new JSONObject();
				PriceBind_Bean bean = list.get(i);
				// Each row is sent as a new bean. ExtESLID holds the ID as entered and ESLID holds
				// its get_11_Eslid form, so reply entries can be matched back either way.
				PriceBind_Bean bean2 = new PriceBind_Bean();
				bean2.setBak("");
				String eslid = bean.getESLID();
				bean2.setExtESLID(eslid);
				bean2.setESLID(StringUtil.get_11_Eslid(Price_SolveBind_Acty.this, eslid));
				JSONReader.ObjectTojson(obj, bean2);
				arr.put(obj);
			}
			ShowProgressDialog(Price_SolveBind_Acty.this, getResources().getString(R.string.query_ing));
			// The message is the fixed start marker, the row count as formatted by
			// Utils.intTostring, the JSON array and the fixed end marker.
			String data = "DATASTART08" + Utils.intTostring(list.size()) + arr.toString() + "0X0000DATAEND";
			Logger.i(TAG, "请求的" + data);
			// The server address comes from preferences; the port falls back to 8800 when unset.
			new Socket_Therd(mhandler_Receive, mhandler_Send, Price_SolveBind_Acty.this, data,PreferenceUtils.getPrefString(Price_SolveBind_Acty.this, "socket_ip", ""),PreferenceUtils.getPrefInt(Price_SolveBind_Acty.this, "socket_port", 8800)).start();	
		} else {
			ToastUtil.makeShortText(Price_SolveBind_Acty.this, getResources().getString(R.string.http_err_check));
			final Handler handler = new Handler();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					price_id.setFocusable(true);
					// Unlike SetPrice_Null, this also makes the field focusable in touch mode
					// before clearing it.
					price_id.setFocusableInTouchMode(true);
					price_id.requestFocus();
					price_id.requestFocusFromTouch();
					price_id.setText("");
				}
			};
			handler.postDelayed(r, 200);
		}
	}
	
	private void showDialog() {
		// Any dialog that is still showing is dismissed first, so only one confirmation is open at
		// a time.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(R.string.system_prompt));
		builder.setMessage(getResources().getString(R.string.areyou_isnull));
		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (list != null || list.size() != 0) {
					list.clear();
					adapter.notifyDataSetChanged();
					ToastUtil.makeShortText(Price_SolveBind_Acty.this, getResources().getString(R.string.isnull_success));
					message_tv.setText(getResources().getText(R.string.lbx_0_dbd));
					SetPrice_Null();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Type -1 means the scanner returned no usable type. Type 1 feeds the scanned text through
		// addDates, exactly as if it had been typed. Other types are ignored.
		if (resultCode == 110) {
			type = data.getIntExtra("type", -1);
			if (type == -1) {
				Toast.makeText(Price_SolveBind_Acty.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
				return;
			}
			resultString = data.getStringExtra("resultString");
			if (type == 1) {
				price_id.setText(resultString);
				addDates();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press within any 2-second window is consumed with a warning. A second one
		// falls through to super, which closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - lastTime) > 2 * 1000) {
				Toast.makeText(Price_SolveBind_Acty.this, getResources().getString(R.string.again_back), Toast.LENGTH_SHORT).show();
				lastTime = System.currentTimeMillis();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@SuppressLint("HandlerLeak")
	private class Mhandler_Receive extends Handler {
		private WeakReference<Price_SolveBind_Acty> mActivity;
		
		Mhandler_Receive(Price_SolveBind_Acty activity) {
			mActivity = new WeakReference<Price_SolveBind_Acty>(
					activity);
		}
		@Override
		public void handleMessage(Message msg) {
			try {
				Logger.i(TAG, "mhandler_Receive接收到msg=" + msg.what);
				if (null != msg.obj) {
					String obj = msg.obj.toString();
					if (obj.isEmpty()) {
						Log.i(TAG, "数据接收异常");
						ToastUtil.makeShortText(Price_SolveBind_Acty.this,getResources().getString(R.string.http_err_check));
						SetPrice_Null();
						closeProgressDialog();
						return;
					}
					if (obj.trim().length() > 0) {
						Logger.i(TAG,"mhandler_Receive接收到obj=" + obj);
						Logger.i(TAG, "开始更新UI");
						// Keeps the text between the first "[" and the last "]" and wraps it
						// again. For example, "hdr[{a},{b}]tail" becomes "[{a},{b}]". With no
						// brackets, substring throws and the catch reports a network error.
						int begin = obj.indexOf("[") + 1;
						int end = obj.lastIndexOf("]");
						obj = obj.substring(begin, end);
						String newobj = "[" + obj + "]";
						JSONArray arr = new JSONArray(newobj);
						total_num=list.size();
						if (arr.length() != 0) {
							responseList = new ArrayList<PriceBind_Bean>();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject json = arr.optJSONObject(i);
								// A missing "bak" key makes getString throw, which lands in the
								// catch. Entries whose bak is "00" are skipped, and all others
								// count as failures.
								if (!json.getString("bak").equals("00")) {
									PriceBind_Bean ben=new PriceBind_Bean(json);
									responseList.add(ben);
								}
							}
							// No failures: the list is emptied and the summary reports total_num
							// sent, total_num succeeded and none failed. For example, 3 sent gives
							// 3 and 3. This path closes the dialog itself after 2 s.
							if (responseList.size() == 0) {
								list.clear();
								message_tv.setText(getResources().getString(R.string.lbx) + list.size()+getResources().getString(R.string.jbwc_zs)+total_num+getResources().getString(R.string.succeed)+ total_num
										+getResources().getString(R.string.fail_0));
								adapter.notifyDataSetChanged();
								Handler handler = new Handler();
								Runnable r = new Runnable() {
									@Override
									public void run() {
										closeProgressDialog();
									}
								};
								handler.postDelayed(r, 2000);
								return;
							}
							// Every bak is reset to "" so that only rows matched to a failure
							// entry get a non-empty code. Rows left with "" are the successes
							// removed below.
							for (PriceBind_Bean row : list) {
								row.setBak("");
							}
							// The iterator is created before the matching loop, which changes only
							// bak and not the list's structure, so it stays valid for the removal
							// loop.
							final Iterator<PriceBind_Bean> iters=list.iterator();
							for (int i = 0; i < responseList.size(); i++) {
								PriceBind_Bean ben = responseList.get(i);
								for (int j = 0; j < list.size(); j++) {
									String es = StringUtil.get_11_Eslid(Price_SolveBind_Acty.this, list.get(j).getESLID());
									
									// A row matches if its converted ID equals the reply ESLID,
									// its raw ID equals the reply ESLID, or its raw ID equals the
									// reply ExtESLID. This mirrors how solve sent both forms.
									if (es.equalsIgnoreCase(ben.getESLID())||list.get(j).getESLID().equalsIgnoreCase(ben.getESLID())||list.get(j).getESLID().equalsIgnoreCase(ben.getExtESLID())) {
										Log.i(TAG, "list.get(j)=="+list.get(j).getESLID()+"   ben.getExtESLID()"+ben.getExtESLID());
										list.get(j).setBak(ben.getBak());
									}
								}
							}
							while(iters.hasNext()){
								PriceBind_Bean pric=iters.next();
								// Rows still at "" after matching are removed. This includes rows
								// matched to a failure entry whose own bak was "".
								if (pric.getBak().equals("")) {
									iters.remove();
								}
							}
							 // For example, 10 rows sent and 3 of them failed gives ok_count 7
							 // and fail_num 3. fail_num always equals list.size().
							 int ok_count=total_num- list.size();
							 int fail_num=total_num-ok_count;
							message_tv.setText(getResources().getString(R.string.lbx) + fail_num+getResources().getString(R.string.jbwc_zs) +total_num+getResources().getString(R.string.succeed)+ok_count+getResources().getString(R.string.fail)+fail_num);
							adapter.notifyDataSetChanged();
						}
						SetPrice_Null();
					}
				} else {
					Logger.i(TAG, "数据连接超时");
					ToastUtil.makeShortText(Price_SolveBind_Acty.this, getResources().getString(R.string.datas_outtime));
					closeProgressDialog();
				}
			} catch (Exception e) {
				Logger.i(TAG, "加载过程出现异常");
				ToastUtil.makeShortText(Price_SolveBind_Acty.this, getResources().getString(R.string.http_err_check));
				e.printStackTrace();
				closeProgressDialog();
			}
			// Every path that reaches this point, including the catch, closes the progress dialog
			// 2 s later. The early returns above handle closing on their own.
			Handler handler = new Handler();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					closeProgressDialog();
				}
			};
			handler.postDelayed(r, 2000);
		}
	};
	
	/**
	 * Reads the activity's list directly; row count and content follow it after each
	 * notifyDataSetChanged.
	 */
	public class SolveAdapter extends BaseAdapter {
		public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
		private ArrayList<PriceBind_Bean> adaList;
		private LayoutInflater mInflater;
		private int id_row_layout;
		private boolean is_convert_eslis;
		private Context adacontext;
		public SolveAdapter(Context context, int id_row_layout,ArrayList<PriceBind_Bean> date,boolean is_convert_eslis) {
			this.id_row_layout = id_row_layout;
			mInflater = LayoutInflater.from(context);
			adaList = date;
			adacontext=context;
			this.is_convert_eslis=is_convert_eslis;
		}

		@Override
		public int getCount() {
			if (adaList != null) {
				return adaList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean, so callers of getItem get an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				// On a fresh row, the views are looked up once and kept in a ViewHolder tag.
				// Recycled rows reuse that holder.
				synchronized (Price_SolveBind_Acty.this) {
					convertView = mInflater.inflate(id_row_layout, null);
					holder = new ViewHolder();
					MyHScrollView scrollView1 = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
					holder.scrollView = scrollView1;
					
					holder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
					holder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
					holder.txt1.setTextColor(Color.parseColor("#262626"));
					holder.txt2.setTextColor(Color.parseColor("#262626"));
					
					MyHScrollView headSrcrollView = (MyHScrollView) mHead.findViewById(R.id.horizontalScrollView1);
					// Each new row registers its own scroll view with the header scroll view, so
					// scrolling the header moves every inflated row.
					headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));
					convertView.setTag(holder);
					// Every inflated row's holder is kept here; the list only grows.
					mHolderList.add(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PriceBind_Bean bean = adaList.get(position);
			// The activity builds this adapter with true, so the first column shows the
			// get_11_Eslid form rather than the ID as typed.
			if (is_convert_eslis) {
				holder.txt1.setText(StringUtil.get_11_Eslid(adacontext, bean.getESLID()));
			}else {
				holder.txt1.setText(bean .getESLID());
			}
			 
			String bak = bean.getBak();
			// bak "" means the row has not been unbound yet. An unknown code is shown as is.
			switch (bak) {
			case "":
				holder.txt2.setText(getResources().getString(R.string.djb));
				break;
			case "01":
				holder.txt2.setText(getResources().getString(R.string.sql_err));
				break;

			case "04":
				holder.txt2.setText(getResources().getString(R.string.busy));
				break;

			case "02":
				holder.txt2.setText(getResources().getString(R.string.eslid_err));
				break;

			case "03":
				holder.txt2.setText(getResources().getString(R.string.goodsnumber_err));
				break;

			case "05":
				holder.txt2.setText(getResources().getString(R.string.btsid_err));
				break;
			case "06":
				holder.txt2.setText(getResources().getString(R.string.goodsnumber_stay_query));
				break;

			default:
				holder.txt2.setText(bak);
				break;
			}
			return convertView;
		}
		class ViewHolder {
			TextView txt1;
			TextView txt2;
			HorizontalScrollView scrollView;

		}
		class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
			MyHScrollView mScrollViewArg;

			public OnScrollChangedListenerImp(MyHScrollView scrollView) {
				mScrollViewArg = scrollView;
			}

			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Copies the header's new scroll offset onto this row's scroll view with a smooth
				// scroll.
				mScrollViewArg.smoothScrollTo(l, t);
				
			}
		};
	}

	// 保证表头的移动事件
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
		/**
		 * Each touch event is replayed on the header scroll view. Returning false lets the touched
		 * view handle the event as well.
		 */
		public boolean onTouch(View arg0, MotionEvent arg1) {
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(arg1);
			return false;
		}
	}

	private class Mhandler_Send extends Handler {
		private WeakReference<Price_SolveBind_Acty> mActivity;
		Mhandler_Send(Price_SolveBind_Acty activity) {
			mActivity = new WeakReference<Price_SolveBind_Acty>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			try {
				Logger.i(TAG,"mhandlerSend接收到msg.what=" + msg.what);
				msg.obj.toString();
				if (msg.what==1) {
					Logger.i(TAG, "mhandlerSend接收到msg.what发送成功=" + msg.what);
				}else {
					ToastUtil.makeShortText(Price_SolveBind_Acty.this, "服务器连接异常");
					SetPrice_Null();
					Logger.i(TAG, "mhandlerSend接收到msg.what发送失败=" + msg.what);
					closeProgressDialog();
				}
			}catch (Exception ee) {
				Logger.i(TAG, "加载过程出现异常");
				ToastUtil.makeShortText(Price_SolveBind_Acty.this, getResources().getString(R.string.loding_err));
				ee.printStackTrace();
				closeProgressDialog();
			}
		};
	};
}
