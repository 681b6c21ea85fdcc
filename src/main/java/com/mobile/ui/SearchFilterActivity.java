/*
 * Filter choice screen for the product search. setupViews builds three fixed rows (brand, price,
 * platform), each a JSONObject with a title and a type, and shows them through FilterItemAdapter.
 * The title-bar button becomes the confirm button. onResume requests
 * "zd.normal.phoneCenterPara.list" only while the static cachedFilters is null, and it always
 * posts FilterUpdateRunnable to handler.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;
import com.mobile.common.ApiClient;
import com.mobile.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterActivity extends BaseActivity {
    List filters = new ArrayList();
    BaseListAdapter filterAdapter = null;
    ListView filterList;
    Button confirmButton;
    ImageView loadingView;
    /**
     * Starts empty for each new instance.
     */
    JSONObject selected = new JSONObject();
    /**
     * Static, so the value is shared by every instance and the request in onResume is skipped
     * while it is non-null.
     */
    static JSONObject cachedFilters=null;

    protected void bindViews() {
        filterList = (ListView)findViewById(R.id.search_cat_filter_list);
        // The shared title-bar right button is reused here as the confirm button.
        confirmButton = (Button)findViewById(R.id.titleRightButton);
        loadingView = (ImageView)findViewById(R.id.loading);
    }

    protected void setupViews() {
        
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText("完成");
        TextView titleView = (TextView)findViewById(R.id.titleText);
        titleView.setText("条件筛选");
        
        JSONObject brandObject = new JSONObject();
        brandObject.put("title", "品牌");
        brandObject.put("type", "brand");
        // Rows appear in the order they are added: brand, price, platform.
        filters.add(brandObject);
        
        JSONObject priceObject = new JSONObject();
        priceObject.put("title", "价格");
        priceObject.put("type", "price");
        filters.add(priceObject);
        
        JSONObject platformObject = new JSONObject();
        platformObject.put("title", "供货平台");
        platformObject.put("type", "platform");
        filters.add(platformObject);
        
        filterAdapter = new FilterItemAdapter(this, this, R.layout.cat_filter_item, filters);
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(new FilterItemClickListener(this));
        confirmButton.setOnClickListener(new FilterConfirmClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_cat_filter);
        bindViews();
        this.setupViews();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if(cachedFilters==null){
            this.showLoading(loadingView);
            filterList.setVisibility(View.VISIBLE);
            // The list ends up hidden while the request is pending.
            filterList.setVisibility(View.GONE);
            RequestParams request = new RequestParams("apiName", "zd.normal.phoneCenterPara.list");
            ApiClient.httpClient.post(ApiClient.baseUrl+"/api", request, new FilterResponseCallback(this));
        }
        System.out.println("dddddddddddddddd'");
        System.out.println("dddddddddddddddd'"+cachedFilters);
        // Posted on every resume, whether or not a request was sent; handler runs it after
        // onResume returns.
        handler.post(new FilterUpdateRunnable(this));
    }
}
