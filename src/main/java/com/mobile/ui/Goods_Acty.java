/*
 * Shows a product search screen that several callers share. It takes a barcode or text and queries
 * goods page by page, then either returns the chosen GoodsBean with result 999 or opens the
 * product detail screen. A query can start from the Enter key, the search button or a scanner
 * result; each goes through queryGoods to goodsQuery. goodsQuery is always given the shared
 * GoodsQueryBean and Goods_Acty_Handler, and the handler reads the result code, rule, seed, offset
 * and rows back from that bean. The handler appends the rows to the list that GoodsAdapter
 * displays. Pull-to-refresh restarts the search, and load-more continues it, moving on to the next
 * query rule when fewer than 20 rows are loaded.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.util.LogUtil;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.mobile.view.CustomAutoCompleteView;

import java.util.ArrayList;

/*多个activity共用的商品搜索列表，
 * 传入条码或文字，查询商品并返回所选结果
 * 
 * 传入acty为Search_Product_Acty或Search_GroupList_Acty时，点击条目进入商品详情
 * 
 * */
public class Goods_Acty extends BaseMyActivity {

	private String TAG = "Goods_Acty";
	private ListView lstv;
	private LinearLayout sku_clean_ll;// 点击清除内容
	private Button sku_clean_btn;// 清除内容按钮
	private GoodsAdapter adapter;
	private EditText ed_sku;
	private Button bind_sys_btn2;// 扫码按钮
	private PullToRefreshLayout pullToRefreshLayout;
	private Button goods_search_btn;// 查询按钮
	/**
	 * Backing list shared by reference with GoodsAdapter; searches clear it in place and the
	 * handler appends to it, so it must not be reassigned after initData or the list view stops
	 * seeing changes.
	 */
	private ArrayList<GoodsBean> list = new ArrayList<>();
	private String acty = "";
	/**
	 * Enter sets it true, while the search button, scanner, refresh and load-more set it false, so
	 * only searches started with Enter can jump straight to an exact match.
	 */
	private boolean isOne = true;// 是否自动选中精确匹配的商品
	/**
	 * Load-more clears it so the handler keeps the scroll position; the handler sets it back to
	 * true after every successful page.
	 */
	private boolean isTop = true;// 是否为加载更多，false为加载更多
	/**
	 * Offset passed to goodsQuery; new searches and refresh reset it to 0, and the handler
	 * advances it from bean.getStart().
	 */
	private int start;
	// 传入重复seed
	private String duplicateSeed = "";
	// 用于区下一网络查询类型
	private boolean isNextRule = false;
	private String goodsNumber;
	/**
	 * Single query bean given to every goodsQuery call and read by the handler, so both sides see
	 * the same results.
	 */
	private GoodsQueryBean bean;
	private Goods_Acty_Handler handler;
	// 查询类型标识如：sku
	private String ruleStr = "plu";
	// 扫码结果类型，1=条码
	private int resulttype = 1;
	// 扫码结果字符串
	private String resultString = "";
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_goods);
		ed_sku = (EditText) findViewById(R.id.ed_sku);
		Intent intent = getIntent();
		/// 传入的起始,查询内容
		start = intent.getIntExtra("start", 0);
		goodsNumber = intent.getStringExtra("goodsNumber");
		ruleStr = intent.getStringExtra("ruleStr");
		// 调用来源
		if (intent.hasExtra("acty")) {
			acty = intent.getStringExtra("acty");
		}
		// 传入重复seed
		if (intent.hasExtra("duplicateSeed")) {
			duplicateSeed = intent.getStringExtra("duplicateSeed");
		}

		// An "input" extra wins over "goodsNumber" and is also put in the field, so a later Enter
		// or button search uses it.
		if (intent.hasExtra("input")) {
			goodsNumber = intent.getStringExtra("input");
			ed_sku.setText(goodsNumber);
		}
		LogUtil.i(TAG, "传入的ruleStr===" + ruleStr);
		LogUtil.i(TAG, "传入的start===" + start);
		LogUtil.i(TAG, "传入的goodsNumber===" + goodsNumber);
		bean = new GoodsQueryBean();
		handler = new Goods_Acty_Handler(bean);
		Bundle extras = getIntent().getExtras();
		// Optional preloaded rows; this runs before initData, so the adapter is created over the
		// preloaded list.
		if (extras != null && extras.getSerializable("arr") != null) {
			list = (ArrayList<GoodsBean>) extras.getSerializable("arr");
		}
		initView();
		initData();
	}

	/**
	 * Popup over the toolbar centre, so initView must have run first; picking an item returns it
	 * with result 999 and closes this screen, while the other two callbacks only close the popup.
	 */
	private void showSelectDialog(ArrayList<GoodsBean> list, String hint) {

		// 加载布局
		final View dialog = LayoutInflater.from(this).inflate(
				R.layout.dialog_select_autocomplete, null);

		// 初始化布局内容
		final CustomAutoCompleteView products = (CustomAutoCompleteView) dialog
				.findViewById(R.id.CustomAutoCompleteView);
		CustomAutoCompleteView.GoodsListAdapter aDapter = new CustomAutoCompleteView.GoodsListAdapter(
				Goods_Acty.this, list);
		products.setAdapter(aDapter);

		final PopupWindow popupWindow = new PopupWindow(dialog, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation(toolbar, Gravity.CENTER, 0, 0);

		products.setOnValueSelectedListener(new CustomAutoCompleteView.onValueSelectedListener() {
			@Override
			public void onIteamSelected(GoodsBean bean) {

				LogUtil.i(TAG, "selectedValue===" + bean.getName());
				popupWindow.dismiss();

				Intent intent = new Intent();
				intent.putExtra("bean", bean);
				setResult(999, intent);// 点击直接返回
				finish();
			}
			
			@Override
			public void onValueSelected(String value) {
				popupWindow.dismiss();
				
			}
			@Override
			public void closePop() {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * views
	 */
	private void initView() {
		/* 设置Toolbar */
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.mipmap.icon_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		toolbar.setTitle(getResources().getString(R.string.product_list));
		toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullTorefresLayout);
		lstv = (ListView) findViewById(R.id.listview);
		sku_clean_btn = (Button) findViewById(R.id.sku_clean_btn);
		sku_clean_ll = (LinearLayout) findViewById(R.id.sku_clean_ll);
		sku_clean_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing is posted 50 ms later so it runs after the current click has been
				// handled; the clear button below does the same.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ed_sku.setText("");
						ed_sku.requestFocus();
						ed_sku.findFocus();
					}
				}, 50);
			}
		});

		sku_clean_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ed_sku.setText("");
						ed_sku.requestFocus();
						ed_sku.findFocus();
					}
				}, 50);
			}
		});

		bind_sys_btn2 = (Button) findViewById(R.id.bind_sys_btn2);

		bind_sys_btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scanned searches never auto-select, because onActivityResult calls queryGoods
				// without setting isOne again.
				isOne = false;

				Intent intent = new Intent(Goods_Acty.this, Scancode_Acty.class);
				intent.putExtra("type", 1);
				// Started with request code 110, but onActivityResult checks the result code 110
				// instead.
				startActivityForResult(intent, 110);
			}
		});

		// 监听回车
		ed_sku.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down counts, so one Enter press sends one query; returning false lets
				// the field handle the key as well.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					isOne = true;
					queryGoods();
				}
				return false;
			}
		});

		goods_search_btn = (Button) findViewById(R.id.goods_search_btn);
		goods_search_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				isOne = false;
				queryGoods();
			}
		});

		// 获取焦点时全选
		ed_sku.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					skuFous();
				}
			}
		});

		ed_sku.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				skuFous();
			}
		});

	}

	/**
	 * Focus and select-all are delayed 100 ms so they run after the click or focus event that
	 * triggered them.
	 */
	private void skuFous() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ed_sku.requestFocus();
				ed_sku.findFocus();
				ed_sku.selectAll();// 带文字状态下获取焦点并全选
			}
		}, 100);
	}

	// 商品编码空时
	private void SetGoodidNulls() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ed_sku.setText("");
				ed_sku.requestFocus();
				ed_sku.findFocus();
			}
		}, 50);
	}

	/**
	 * 商品编码判空
	 */
	private boolean skuCheck() {
		// Whitespace-only input counts as empty: a toast and sound(1005) follow, the field is
		// cleared and no query is sent.
		if (ed_sku.getText().toString().trim().isEmpty()) {
			ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
			SetGoodidNulls();
			sound(1005);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 发起查询
	 */
	private void queryGoods() {
		Log.i(TAG, "执行回车查询===============================================================");
		hideKeyboard(ed_sku);
		
		if (skuCheck()) {
			// goodsNumberEd keeps the value from this moment for the delayed task, while the rule
			// below reads the goodsNumber field when the task runs.
			goodsNumber = goodsNumber(ed_sku.getText().toString().trim());
			String goodsNumberEd = goodsNumber;
			// The reset of list, offset and duplicateSeed happens inside the delayed task, just
			// before the query, so rows from an earlier search are dropped first.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					list.clear();
					adapter.notifyDataSetChanged();
					start = 0;
					pullToRefreshLayout.finishRefresh();

					// Rule choice: text that StringUtil.isNumeric rejects searches by "sku",
					// otherwise by "plu".
					if (!StringUtil.isNumeric(goodsNumber)) {
						ruleStr = "sku";
					} else {
						ruleStr = "plu";
					}

					duplicateSeed = "";
					goodsQuery(Goods_Acty.this, ruleStr, goodsNumberEd, 0, bean, handler, duplicateSeed);
				}
			}, 500);
		}
	}

	/**
	 * datas
	 */
	private void initData() {
		adapter = new GoodsAdapter(this, list);
		lstv.setAdapter(adapter);
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsBean b = (GoodsBean) adapter.getItem(position);
				iteamClick(b);
			}
		});
		pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
			@Override
			public void refresh() {
				// Refresh repeats the last search from offset 0 using the goodsNumber field, not
				// the current field text, and never auto-selects.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						list.clear();
						adapter.notifyDataSetChanged();
						start = 0;
						pullToRefreshLayout.finishRefresh();

						if (!StringUtil.isNumeric(goodsNumber)) {
							ruleStr = "sku";
						} else {
							ruleStr = "plu";
						}
						isOne = false;
						duplicateSeed = "";
						goodsQuery(Goods_Acty.this, ruleStr, goodsNumber, start, bean, handler, duplicateSeed);

					}
				}, 500);
			}

			@Override
			public void loadMore() {
				// Load-more turns off both auto-selection and the jump to the top before fetching
				// the next page.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						pullToRefreshLayout.finishLoadMore();
						isOne = false;
						isTop = false;
						loadMoreData();
					}
				}, 500);
			}
		});
	}

	// list点击事件
	private void iteamClick(GoodsBean b) {
		// For the two product-search callers a tap opens the detail screen and this list stays
		// open; every other caller gets the tapped bean back with result 999 and this screen
		// finishes.
		if (acty.equals("Search_Product_Acty") || acty.equals("Search_GroupList_Acty")
				) {
			Intent intent = new Intent(Goods_Acty.this, Search_Product_Info_Acty.class);
			intent.putExtra("bean", b);
			intent.putExtra("acty", acty);
			intent.putExtra("sku", b.getSku());
			hideKeyboard(ed_sku);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("bean", b);
			hideKeyboard(ed_sku);
			setResult(999, intent);
			finish();
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMoreData() {

		Log.i(TAG, "ruleStr==" + ruleStr);

		// "END" means no rule is left to query, so load-more does nothing.
		if (ruleStr.equals("END"))
			return;
		// 不够20条，下一个类型查询
		if (list.size() < 20) {
			ruleStr = nextQueryType(ruleStr);
		}

		Log.i(TAG, "加载更多==" + duplicateSeed);
		// An empty list restarts at offset 0 under the new rule; otherwise the accumulated start
		// is sent.
		if (list.size() > 0) {
			goodsQuery(Goods_Acty.this, ruleStr, goodsNumber, start, bean, handler, duplicateSeed);
		} else {
			goodsQuery(Goods_Acty.this, ruleStr, goodsNumber, 0, bean, handler, duplicateSeed);
		}
	}

	// 扫描结果处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "PriceBind   resultCode" + resultCode);
		if (data == null) {
			return;
		}
		// Only result code 110 is handled; a missing type means the scan failed and is reported
		// with a long toast.
		if (resultCode == 110) {
			resulttype = data.getIntExtra("type", -1); // 扫描码类型
			if (resulttype == -1) {
				Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
				return;
			}
			resultString = data.getStringExtra("resultString");
			Log.i(TAG, "PriceBind  type===" + resulttype);
			Log.i(TAG, "PriceBind  resultString===" + resultString);

			// Type 1 is a barcode: it is put in the field and searched as if typed, but isOne
			// stays false from the scan button.
			if (resulttype == 1) {
				Log.i(TAG, "商品编码");

				ed_sku.setText(resultString);

				goodsNumber = resultString;

				queryGoods();
			}
		}
	}

	public class GoodsAdapter extends BaseAdapter {
		private ArrayList<GoodsBean> adalist;
		private Context context;

		public GoodsAdapter(Context context, ArrayList<GoodsBean> lis) {
			this.adalist = lis;
			this.context = context;
		}

		@Override
		public int getCount() {
			return adalist == null ? 0 : adalist.size();
		}

		@Override
		public Object getItem(int position) {
			return adalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ada_item_goods, null);
				viewHolder = new ViewHolder();

				viewHolder.plu_tv = (TextView) convertView.findViewById(R.id.plu_tv);
				viewHolder.article_tv = (TextView) convertView.findViewById(R.id.article_tv);
				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.ean_tv = (TextView) convertView.findViewById(R.id.ean_tv);
				// 展开更多，换行显示ean
				viewHolder.more_tv = (TextView) convertView.findViewById(R.id.more_tv);
				viewHolder.more_clean_ll = (LinearLayout) convertView.findViewById(R.id.more_clean_ll);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// When PLU and article number match ignoring case, the PLU cell is blanked so the same
			// code is not shown twice.
			if (adalist.get(position).getPlu().equalsIgnoreCase(adalist.get(position).getArticleNumber())) {
				viewHolder.plu_tv.setText("");
				viewHolder.article_tv.setText(adalist.get(position).getArticleNumber());
			} else {
				viewHolder.plu_tv.setText(adalist.get(position).getPlu());
				viewHolder.article_tv.setText(adalist.get(position).getArticleNumber());
			}

			viewHolder.name_tv.setText(adalist.get(position).getName());

			String ean = adalist.get(position).getEan();

			// EANs of up to 24 characters fit and the toggle is hidden; longer ones get a toggle
			// that starts collapsed on every bind.
			if (ean.length() <= 24) {
				viewHolder.more_tv.setVisibility(View.GONE);
			} else {
				viewHolder.more_tv.setVisibility(View.VISIBLE);
				viewHolder.isMore = true; // 默认折叠
				viewHolder.more_tv.setText(getString(R.string.show_more));
				// The listener captures this row's ean and holder and is replaced on each bind, so
				// a recycled row toggles its current item; isMore true means collapsed, so the
				// first tap shows the full text.
				viewHolder.more_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (viewHolder.isMore) {
							viewHolder.more_tv.setText(getString(R.string.put_it_away));
							viewHolder.ean_tv.setText(ean);
						} else {
							viewHolder.more_tv.setText(getString(R.string.show_more));
							if (ean.length() > 24)
								viewHolder.ean_tv.setText(ean.substring(0, 24) + "...");
							else
								viewHolder.ean_tv.setText(ean);
						}
						viewHolder.isMore = !viewHolder.isMore;

					}
				});
				
				// The surrounding layout toggles the same way as the text, giving a larger tap
				// area.
				viewHolder.more_clean_ll.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (viewHolder.isMore) {
							viewHolder.more_tv.setText(getString(R.string.put_it_away));
							viewHolder.ean_tv.setText(ean);
						} else {
							viewHolder.more_tv.setText(getString(R.string.show_more));
							if (ean.length() > 24)
								viewHolder.ean_tv.setText(ean.substring(0, 24) + "...");
							else
								viewHolder.ean_tv.setText(ean);
						}
						viewHolder.isMore = !viewHolder.isMore;
					}
				});
			}

			// Each bind shows the collapsed text, matching the isMore reset above; for example, a
			// 30-character EAN shows its first 24 characters plus "...".
			if (!ean.isEmpty()) {
				if (ean.length() > 24)
					viewHolder.ean_tv.setText(ean.substring(0, 24) + "...");
				else
					viewHolder.ean_tv.setText(ean);
			} else {
				viewHolder.ean_tv.setText("");
			}

			return convertView;
		}

		class ViewHolder{
			private TextView plu_tv,article_tv, name_tv,ean_tv;
			private TextView more_tv;
			private LinearLayout more_clean_ll;// 点击事件
			private boolean isMore = true;// ean折叠状态
		}
	}

	/**
	 * 商品查询结果处理
	 */
	private class Goods_Acty_Handler extends Handler {
		private GoodsQueryBean bean;

		public Goods_Acty_Handler(GoodsQueryBean be) {
			bean = be;
		}

		@Override
		public void handleMessage(Message msg) {
			// Rule, seed and flag are copied from the bean on every message, whatever the status,
			// so the next load-more continues from what the last query reported.
			int status = bean.getResultCode();
			isNextRule = bean.isRule();
			ruleStr = bean.getRuleStr();
			duplicateSeed = bean.getDuplicateSeed();
			
			LogUtil.i(TAG,"Goods_Acty_Handler  duplicateSeed=="+ duplicateSeed);

			// A reported start of exactly 20 is added, so pages go 0, 20, 40; any other value
			// replaces the offset, so 7 sets it to 7.
			if (bean.getStart() == 20) {
				start += bean.getStart();
			} else {
				start = bean.getStart();
			}

			LogUtil.i(TAG, "status==" + status);

			if (status == 1001) // 成功返回
			{
				// Rows are appended, not replaced; new searches and refresh clear the list before
				// querying.
				for (int i = 0; i < bean.getDataList().size(); i++) {
					list.add((GoodsBean) bean.getDataList().get(i));
				}

				adapter.notifyDataSetChanged();

				if (isTop)
					lstv.setSelection(0);
				isTop = true;// 最顶端
				// 无数据时提示并清空输入
				if (list.size() == 0) {
					processResponse(Goods_Acty.this, 1005);
					SetGoodidNulls();
				}

				// 精确匹配时直接选中
				if (isOne) {
					// Auto-selection needs non-empty field text that isPluArticleEan finds in the
					// loaded rows; the bean from getSkuByGoods then goes through the same path as
					// a tap.
					if (!ed_sku.getText().toString().trim().isEmpty()
							&& isPluArticleEan(ed_sku.getText().toString().trim(), list)) {
						GoodsBean bean2 = getSkuByGoods(ed_sku.getText().toString().trim(), list);
						iteamClick(bean2);
					}
				}

			}

			
			//未查询到数据，直接退出当前界面
			else if (status == 1005) {
				// With rows already shown, a 1005 keeps the screen open; only a search that found
				// nothing at all returns 1005 to the caller and closes it.
				if (list.size() > 0) {
					if(ruleStr.equals("END"))
					return;
				} else{
					Intent intent = new Intent();
					setResult(1005, intent);
					finish();
				}

			}

		}

	}

}
