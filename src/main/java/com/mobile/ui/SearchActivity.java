/*
 * Product search list backed by a pull-to-refresh list view. loadProducts posts a "zd.phone.list"
 * request with the search text, paging, session and filter fields that addSearchParams builds, and
 * SearchResponseCallback handles the reply. The static filterParams is shared by every instance.
 * onResume reloads only when filterParams is set. The list starts hidden, and pulling at its end
 * triggers ListRefreshListener.
 */
package com.mobile.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.loopj.android.http.RequestParams;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.R;
import com.mobile.adapter.BaseListAdapter;
import com.mobile.common.ApiClient;
import com.mobile.util.DialogHelper;
import com.mobile.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    
    private EditText searchEdit = null;
    private ImageButton searchButton = null;
    private ImageButton filterButton = null;
    /**
     * Backing list for productAdapter; the adapter receives this same list object.
     */
    final List products = new ArrayList();
    BaseListAdapter productAdapter;
    PullToRefreshListView listView;
    /**
     * Starts at 1 and is sent as the "page" parameter on each request.
     */
    int currentPage = 1;
    int loadedPages=0;
    int pageStep=1;
    Dialog loadingDialog;
    /**
     * Static and public, so its value is shared by every SearchActivity instance and persists
     * after the activity is destroyed.
     */
    public static JSONObject filterParams;
    
    private void addSearchParams(RequestParams request){
        // The trimmed text is sent only when it is non-blank: "  abc " sends "abc", while "   "
        // sends no "name" parameter.
        if(searchEdit.getText().toString().trim().length()>0){
            request.put("name", searchEdit.getText().toString().trim());
        }
        // Every request asks for the current page with ten results.
        request.put("page", ""+currentPage);
        request.put("pageSize", ""+10);
        // The check is on userInfo, but the value sent is ApiClient.sessionId.
        if(ApiClient.userInfo!=null){
            request.put("sessionId", ApiClient.sessionId);
        }
        if(filterParams!=null){
            // A missing key is sent as an empty string rather than left out; a brandId of 5 is
            // sent as "5".
            request.put("brandId", filterParams.get("brandId")==null?"":filterParams.get("brandId")+"");
            request.put("priceId", filterParams.get("priceId")==null?"":filterParams.get("priceId")+"");
            request.put("platformId", filterParams.get("platformId")==null?"":filterParams.get("platformId")+"");
        }
    }
    
    protected void bindViews(){
        searchEdit = (EditText)findViewById(R.id.search_edit);
        searchButton = (ImageButton)findViewById(R.id.search_button);
        filterButton = (ImageButton)findViewById(R.id.filter_btn);
    }
    
    protected void setupViews(){
        loadingDialog = DialogHelper.createLoadingDialog(this, true);
        this.setupList();
        searchButton.setOnClickListener(new SearchClickListener(this));
        filterButton.setOnClickListener(new FilterClickListener(this));
    }
    
    protected void loadProducts(){
        // This constructor sets "apiName" as the request's first key-value pair.
        RequestParams request = new RequestParams("apiName", "zd.phone.list");
        this.addSearchParams(request);
        ApiClient.httpClient.post(ApiClient.baseUrl+"/api", request, new SearchResponseCallback(this));
    }
    
    protected void setupList(){
        listView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        // Hidden at setup; nothing in this class makes it visible again.
        listView.setVisibility(View.GONE);
        productAdapter = new SearchResultAdapter(this, this, R.layout.activity_product_item, products);
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new ProductItemClickListener(this));
        // Only a pull at the bottom of the list refreshes, which suits loading a further page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new ListRefreshListener(this));         
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        this.bindViews();
        this.setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press returns false without calling super, so the default back handling
        // is skipped; repeated key events fall through to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // With no filter set, resuming loads nothing, and products come only from the search or
        // refresh listeners.
        if(filterParams!=null){
            this.loadProducts();
        }
    }
}
