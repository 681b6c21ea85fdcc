/*
 * Shows the goods that belong to one product group and loads them in pages of 20 as the user
 * scrolls. `onCreate` reads the group id and name from the launching Intent and starts the first
 * query through `queryGoods`. `queryGoods` passes the shared `GoodsQueryBean` and `Group_Handler`
 * on to `GroupQuery`. `Group_Handler` then reads the result from that same bean and appends rows
 * to `list`, which `GroupListAdapter` displays. Pull-to-refresh clears `list` and queries again
 * from offset 0. Load-more asks for the offset `pageIndex * 20`, and each successful response
 * advances `pageIndex` by one.
 */
package com.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.util.LogUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Search_GroupList_Acty extends BaseMyActivity {
    private String TAG = "Search_GroupList_Acty";
    Toolbar toolbar;
    /**
     * Backing rows for the ListView. `GroupListAdapter` holds this same list object, so
     * `Group_Handler` can append to it and then call `notifyDataSetChanged` to show the new rows.
     */
    private ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
    private ListView listview;
    private GroupListAdapter adapter;
    /**
     * Offset of the last query. `loadMoreData` recomputes it before querying, and `Group_Handler`
     * overwrites it with `bean.getStart()` after a successful response.
     */
    private int start = 0;
    /**
     * 起始页为0
     */
    private int pageIndex = 0;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * The same bean is passed to every `queryGoods` call and is read by `Group_Handler`, so a
     * result is only seen through the fields this object holds when the handler runs.
     */
    private GoodsQueryBean bean = new GoodsQueryBean();
    private Group_Handler handler = new Group_Handler(bean);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_group_list);
        initView();
        adapter = new GroupListAdapter(this, list);
        listview.setAdapter(adapter);
        Intent i = getIntent();
        String id = i.getStringExtra("id");
        String name = i.getStringExtra("name");
        toolbar.setTitle(name);
        // Resets paging state before the first query, so the first request always starts at offset
        // 0 with an empty list.
        list.clear();
        adapter.notifyDataSetChanged();
        start = 0;
        inputStr = "";
        pageIndex = 0;
        queryGoods(this,id,0,bean,handler);
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMyActivity.hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.search_by_group));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        listview = (ListView) findViewById(R.id.listview);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullTorefresLayout);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // 下拉刷新触发
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh empties the list and resets paging, then queries again with
                        // `inputStr`. `queryGoods` stored the group id there, so the refresh
                        // repeats the current group's search from offset 0.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start = 0;
                        pageIndex = 0;
                        pullToRefreshLayout.finishRefresh();
                        queryGoods(Search_GroupList_Acty.this, inputStr, 0, bean, handler);
                    }
                }, 500);
            }

            @Override
            public void loadMore() {
                // 加载更多触发
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshLayout.finishLoadMore();
                        loadMoreData();
                    }
                }, 500);
            }
        });
    }

    /**
     * 当前查询的关键字
     */
    private String inputStr = "";
    /**
     * Controls the success sound. It starts true and is set false after the first non-empty page,
     * so the sound plays at most once per screen.
     */
    private boolean isSound = true;

    /**
     * 上拉
     */
    private void loadMoreData() {
        // `pageIndex` counts successful responses. For example, after two successful pages
        // `pageIndex` is 2, so `start` is 40 and the next request asks for rows from 40 onward.
        start = pageIndex * 20;
        queryGoods(this, inputStr, start, bean, handler);
    }

    /**
     * Looks up the group-search settings in `app.UiJson`, remembers the id for refresh and
     * load-more, and then calls `GroupQuery` with the converted id, the offset and the shared bean
     * and handler.
     */
    private void queryGoods(final Activity context, String id, int startIndex, GoodsQueryBean bean, Handler handler) {
        try {
            // If the "GroupSearch" object or its "field" key is missing, a `JSONException` skips
            // the query and shows a data-error toast, and `inputStr` keeps its old value.
            JSONObject productSearch = app.UiJson.getJSONObject("GroupSearch");
            String field = productSearch.getString("field");
            this.inputStr = id;
            GroupQuery(context, goodsNumber(id), startIndex, field, bean, handler);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_data_err));
        }
    }

    /**
     * Draws each `GoodsBean` as name, SKU and EAN. When the EAN is longer than 24 characters, the
     * row gets a show-more/put-away toggle.
     */
    public class GroupListAdapter extends BaseAdapter {
        private ArrayList<GoodsBean> list;
        private Context context;

        public GroupListAdapter(Context context, ArrayList<GoodsBean> a_list) {
            list = a_list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered. Otherwise it reuses the
            // `ViewHolder` stored in the view's tag, so every field below must be reset on each
            // bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_list, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_sku = (TextView) convertView.findViewById(R.id.tv_sku);
                holder.ean_tv = (TextView) convertView.findViewById(R.id.tv_ean);
                holder.more_tv = (TextView) convertView.findViewById(R.id.more_tv);
                holder.ll_ean = (LinearLayout) convertView.findViewById(R.id.ll_ean);
                holder.more_clean_ll = (LinearLayout) convertView.findViewById(R.id.more_clean_ll);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(list.get(position).getName());
            // The SKU is captured in a final local so both click listeners open
            // `Search_Product_Info_Acty` for this row's item even after the row is reused.
            final String sku = list.get(position).getSku();
            holder.tv_sku.setText(sku);
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(Search_GroupList_Acty.this, Search_Product_Info_Acty.class);
                    i.putExtra("query_sku", sku);
                    startActivity(i);
                }
            });
            holder.tv_sku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(Search_GroupList_Acty.this, Search_Product_Info_Acty.class);
                    i.putExtra("query_sku", sku);
                    startActivity(i);
                }
            });
            final String ean = list.get(position).getEan();
            // 24 characters is the cut-off: a shorter EAN is shown whole with no toggle, and a
            // longer one is cut and gets the toggle.
            if (ean.length() <= 24) {
                holder.more_tv.setVisibility(View.GONE);
                holder.more_clean_ll.setOnClickListener(null);
            } else {
                holder.more_tv.setVisibility(View.VISIBLE);
                // isMore is kept per row in its ViewHolder. Binding a long row sets it back to
                // true, so the next tap on that row's toggle expands.
                holder.isMore = true;
                holder.more_tv.setText(getString(R.string.show_more));
                // A final copy of the holder so the anonymous listeners can read and flip this
                // row's `isMore` flag.
                final ViewHolder viewHolder = holder;
                holder.more_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap shows the full EAN and switches the label to put-away. For
                        // a 30-character EAN, the next tap goes back to the first 24 characters
                        // plus "...".
                        if (viewHolder.isMore) {
                            viewHolder.more_tv.setText(getString(R.string.put_it_away));
                            viewHolder.ean_tv.setText(ean);
                        } else {
                            viewHolder.more_tv.setText(getString(R.string.show_more));
                            if (ean.length() > 24) {
                                viewHolder.ean_tv.setText(ean.substring(0, 24) + "...");
                            } else {
                                viewHolder.ean_tv.setText(ean);
                            }
                        }
                        viewHolder.isMore = !viewHolder.isMore;
                    }
                });
                // The surrounding layout runs the same toggle as the label, so a tap on either one
                // expands or collapses the row.
                holder.more_clean_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder.isMore) {
                            viewHolder.more_tv.setText(getString(R.string.put_it_away));
                            viewHolder.ean_tv.setText(ean);
                        } else {
                            viewHolder.more_tv.setText(getString(R.string.show_more));
                            if (ean.length() > 24) {
                                viewHolder.ean_tv.setText(ean.substring(0, 24) + "...");
                            } else {
                                viewHolder.ean_tv.setText(ean);
                            }
                        }
                        viewHolder.isMore = !viewHolder.isMore;
                    }
                });
            }
            // On every bind the EAN starts collapsed, matching `isMore` being reset to true. An
            // empty EAN clears any text left over from a recycled row.
            if (!ean.isEmpty()) {
                if (ean.length() > 24) {
                    holder.ean_tv.setText(ean.substring(0, 24) + "...");
                } else {
                    holder.ean_tv.setText(ean);
                }
            } else {
                holder.ean_tv.setText("");
            }
            return convertView;
        }

        /**
         * Keeps at most the first two comma-separated EANs. "a,b,c" becomes "a,b"; "a," splits to
         * just "a" because `split` drops trailing empty fields; a value with no comma is returned
         * unchanged.
         */
        private String eanStr(String ean) {
            if (ean.contains(",")) {
                String[] eanStr = ean.split(",");
                if (eanStr.length == 1) {
                    return eanStr[0];
                } else if (eanStr.length >= 2) {
                    return eanStr[0] + "," + eanStr[1];
                }
            }
            return ean;
        }

        class ViewHolder {
            private TextView tv_name;
            private TextView tv_sku;
            private TextView ean_tv;
            private TextView more_tv;
            private LinearLayout ll_ean;
            private LinearLayout more_clean_ll;
            /**
             * When true, the next toggle tap expands the row to the full EAN. When false, it
             * collapses it back to the truncated text.
             */
            private boolean isMore = true;
        }
    }

    /**
     * Runs on the main thread that created the activity, so it can update `list` and the adapter
     * directly. It ignores the message contents and reads the outcome from the shared bean
     * instead.
     */
    private class Group_Handler extends Handler {
        private GoodsQueryBean bean;

        public Group_Handler(final GoodsQueryBean goodsBean) {
            bean = goodsBean;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "收到" + msg);
            // Result code 1001 is handled as success. Any other code leads to the error branch
            // below.
            int result = bean.getResultCode();
            if (result == 1001) {
                // `pageIndex` goes up on every success, even when the page is empty, so the next
                // load-more asks for the following 20 rows anyway.
                pageIndex++;
                LogUtil.i(TAG, "pageIndex==" + pageIndex);
                start = bean.getStart();
                if (bean.getDataList().size() > 0) {
                    if (isSound) {
                        sound(1001);
                    }
                    isSound = false;
                    //把数据追加到列表后面
                    for (int i = 0; i < bean.getDataList().size(); i++) {
                        // New rows are appended after the existing ones. A refresh clears `list`
                        // first, so this also works for reloads.
                        list.add((GoodsBean) bean.getDataList().get(i));
                    }
                    //绑定数据
                    adapter.notifyDataSetChanged();
                }

            } else if (list.size() <= 0) {
                // Errors are only reported while the list is still empty. A failed load-more after
                // rows are shown leaves the screen unchanged with no message.
                processResponseGroup(Search_GroupList_Acty.this, result);
            }
        }
    }
}
