/*
 * Composite input view: an edit box above a list of goods, a title, and confirm, clear and close
 * controls, all inflated from one layout. Every text change runs the adapter's filter, which keeps
 * only goods whose names start with the typed text, ignoring case. Picking a row, confirming or
 * closing is reported through the onValueSelectedListener when one is set. setAdapter must be
 * called before any text is set or typed, because the text watcher uses the adapter without a null
 * check.
 */
package com.mobile.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.GoodsBean;

import java.util.ArrayList;

public class CustomAutoCompleteView extends LinearLayout{
	private EditText autoCompleteTextView;
	private ListView listView;
	private TextView title;
	
	private GoodsListAdapter mAdapter;
	private GoodsListAdapter.MyFilter mFilter;
	
	private onValueSelectedListener valueSelectedListener;
	
	public CustomAutoCompleteView(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public CustomAutoCompleteView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with no parent drops the layout_* attributes of the layout's root; the view is
		// attached afterwards with addView.
		View view = LayoutInflater.from(context).inflate(R.layout.custom_auto_complete_view, null);
		autoCompleteTextView = (EditText) view.findViewById(R.id.custom_auto_complete_tv);
		listView = (ListView) view.findViewById(R.id.custom_auto_complete_listview);
		
		autoCompleteTextView.addTextChangedListener(new MyWatcher());
		
		Button buttonConfirm = (Button) view.findViewById(R.id.custom_auto_complete_confirm_btn);
		ImageView clearText = (ImageView) view.findViewById(R.id.custom_auto_complete_clear_text);
		title = (TextView) view.findViewById(R.id.custom_auto_complete_title);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem reads the adapter's current filtered list, so the position refers to the
				// rows actually shown.
				GoodsBean goodsBean = (GoodsBean) mAdapter.getItem(position);
				// Setting the text fires the watcher, so the list is refiltered to names starting
				// with the chosen name.
				autoCompleteTextView.setText(goodsBean.getName());
				if (valueSelectedListener != null) {
					valueSelectedListener.onIteamSelected(goodsBean);
				}
			}
		});
		
		TextView close_btn = (TextView) view.findViewById(R.id.close_btn);
		MyClickListener mcl = new MyClickListener();
		buttonConfirm.setOnClickListener(mcl);
		clearText.setOnClickListener(mcl);
		close_btn.setOnClickListener(mcl);
		
		addView(view);
	}
	
	public <T extends BaseAdapter & Filterable> void setAdapter(GoodsListAdapter autoCompletemAdapter) {
		this.mAdapter = autoCompletemAdapter;
		this.listView.setAdapter(mAdapter);
	}

	/**
	 * Fires the text watcher and so the filter, just like typing, which means the adapter must
	 * already be set.
	 */
	public void setInitValue(CharSequence value) {//初始化输入框的值
		this.autoCompleteTextView.setText(value);
	}
	
	public void setTitle(String title) {
		this.title.setText(title);
	}
	
	public void setOnValueSelectedListener(onValueSelectedListener valueSelectedListener){
		this.valueSelectedListener = valueSelectedListener;
	}
	
	public boolean enoughToFilter() {
		return true;
	}
	
	private class MyWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Android's Filter runs performFiltering off the main thread and publishResults back
			// on it.
			mAdapter.getFilter().filter(autoCompleteTextView.getText().toString());
		}
		
	}
	
	public interface onValueSelectedListener{
		public void onValueSelected(String value);//确认输入框的值
		
		public void onIteamSelected(GoodsBean content);//选中列表中的内容
		
		public void closePop();//关闭窗口
	}
	
	private class MyClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.custom_auto_complete_confirm_btn:
				if (valueSelectedListener != null) {
					valueSelectedListener.onValueSelected(autoCompleteTextView.getText().toString());
				}
				break;
			case R.id.custom_auto_complete_clear_text:
				// Empty text makes the filter restore the full list.
				autoCompleteTextView.setText("");
				break;
			case R.id.close_btn:
				if (valueSelectedListener != null) {
					valueSelectedListener.closePop();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * list holds the rows currently shown and backList the full set that each filter searches;
	 * both start as the same list object passed in.
	 */
	public static class GoodsListAdapter extends BaseAdapter implements Filterable{
		private ArrayList<GoodsBean> list;
		private ArrayList<GoodsBean> backList;
		private Context context;
		private CustomAutoCompleteView.GoodsListAdapter.MyFilter mFilter;
		
		public GoodsListAdapter(Context context, ArrayList<GoodsBean> list) {
			this.list = list;
			backList = list;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return list == null ?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private TextView tv;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh ;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
				vh = new ViewHolder();
				vh.tv = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv.setText(list.get(position).getName());
			return convertView;
		}

		@Override
		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new MyFilter();
			}
			return mFilter;
		}
		
		/**
		* 实现过滤
		* */
		class MyFilter extends Filter{
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
			  FilterResults results = new FilterResults();
			  ArrayList<GoodsBean> tempList = new ArrayList<GoodsBean>();  //过滤后的集合对象
			  ArrayList<GoodsBean> items ;
			  // With empty input the full list object itself is returned, so after publishing,
			  // list and backList are the same object again.
			  if(TextUtils.isEmpty(constraint)){
			    tempList = backList;
			  	}else{
			    items = backList;
			    int filterCount = constraint.toString().length();  //过滤字符长度
			 /* 遍历商品对象, 跟输入的字符串进行比较*/
			    for (GoodsBean filterableString : items) {
			      // Names shorter than the input cannot match. With input "ap", "Apple" matches
			      // because "Ap" equals "ap" ignoring case, while "A" and "Grape" do not.
			      if (filterableString.getName().length() >= filterCount) {
			        String str = filterableString.getName().substring(0, filterCount);
			        if (str.equalsIgnoreCase(constraint.toString())) {
			          tempList.add(filterableString);
			        }
			      }
			    }
			  }
			  results.values = tempList;
			  results.count  = tempList.size();
			  return results;
			}
			
			@Override
			protected void publishResults(CharSequence constraint,FilterResults results) {
			  // backList is never replaced, so every later filter searches the full original list
			  // rather than the last result.
			  list = (ArrayList<GoodsBean>) results.values;  //这里要用list去接收过滤结果
			  // An empty result invalidates the data set instead of only notifying a change.
			  if (results.count > 0) {
			    notifyDataSetChanged();
			  } else {
			    notifyDataSetInvalidated();
			  }
			}
		}
	}

}
