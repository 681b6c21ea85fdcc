/*
 * Shows one product's details. onCreate calls bindViews before setupViews, because setupViews uses
 * the view fields that bindViews assigns. Each onResume parses the JSON in the "para" intent extra
 * and keeps it as product. It then shows the loading dialog, hides the scrolling body and posts a
 * "zd.phone.get" request for that product's "_id", which ProductDetailCallback receives.
 * fillParameters turns product's "part_" entries into text rows and needs product to be set first.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.alibaba.fastjson.JSONObject;
import com.mobile.R;
import com.mobile.adapter.BaseGalleryAdapter;
import com.mobile.common.ApiClient;
import com.mobile.util.DialogHelper;
import com.mobile.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductDetailActivity extends BaseActivity {
    
    Gallery gallery = null;
    BaseGalleryAdapter galleryAdapter = null;
    /**
     * Backing list for the gallery; setupViews passes this same list object to
     * ProductGalleryAdapter.
     */
    List items = new ArrayList();
    /**
     * Stays null until onResume parses a non-null extra, so fillParameters must not run before
     * that.
     */
    JSONObject product = null;
    String extraPara = null;
    Dialog loadingDialog;
    
    /**
     * 把以 part_ 开头的参数逐项显示在参数区域
     */
    final void fillParameters(){
        // Adds one TextView to paraDiv for each key starting with "part_", in the iteration order
        // of the JSONObject's key set; other keys are skipped.
        LinearLayout layout = (LinearLayout)findViewById(R.id.paraDiv);
        Iterator<String> keys = product.keySet().iterator();
        String key;
        while(keys.hasNext()){
            key = keys.next();
            if(key.startsWith("part_")){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Indents each row 25 pixels from the left with no other margin.
                params.setMargins(25, 0, 0, 0);
                
                TextView view = new TextView(this);
                view.setLayoutParams(params);
                
                // substring(5) drops the five-character "part_" prefix, so key "part_Screen" with
                // value "6.1" shows "Screen：6.1" with a full-width colon.
                view.setText(key.substring(5) + "：" + product.getString(key));
                
                layout.addView(view);
            }
        }
    }
    
    private void setupWebView(){

        // Enables JavaScript and DOM storage for the loaded page, and combines a wide viewport
        // with overview mode so the page is scaled to fit the view's width.
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        // Both clients receive this activity, so page and progress events can reach its state.
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new PageWebChromeClient(this));
    }
    
    /**
     * Assigns every view field used later; onCreate calls it right after setContentView so the
     * lookups find the inflated layout.
     */
    protected void bindViews(){
        gallery = (Gallery)findViewById(R.id.product_gallery);
        cartButton = (Button)findViewById(R.id.product_cart_button);
        collectButton = (Button)findViewById(R.id.product_collect_button);
        commentCountLayout = (LinearLayout)findViewById(R.id.product_comment_count);
        colorOptionsLayout = (LinearLayout)findViewById(R.id.product_options_color_list);
        consultationCountLayout = (LinearLayout)findViewById(R.id.product_consultation_count);
        productInfoLayout = (LinearLayout)findViewById(R.id.product_info);
        bodyScrollView = (ScrollView)findViewById(R.id.bodyView);
        nameText = (TextView)findViewById(R.id.product_name);
        priceText = (TextView)findViewById(R.id.product_myPrice);
        stockLabel = (TextView)findViewById(R.id.product_stock_label);
        commentText = (TextView)findViewById(R.id.product_comment_text);
        introduceButton = (RadioButton)findViewById(R.id.introduceBtn);
     	   paramButton = (RadioButton)findViewById(R.id.paraBtn);
     	   webView = (WebView)findViewById(R.id.webView1);
    }
    
    protected void setupViews(){
        // The dialog is created once here and reused by every onResume.
        loadingDialog = DialogHelper.createLoadingDialog(this, false);
        Button backButton = (Button)findViewById(R.id.titleRightButton);
        backButton.setText("去首页");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BackHomeClickListener(this));
        
        TextView title = (TextView)findViewById(R.id.titleText);
        title.setText("商品详情");
        // The adapter is built on the items list, so filling items later is what puts images into
        // the gallery.
        galleryAdapter = new ProductGalleryAdapter(this, this, R.layout.product_detail_gallery_item, items);
        gallery.setAdapter(galleryAdapter);
        
        cartButton.setOnClickListener(new AddToCartClickListener(this));
        commentCountLayout.setOnClickListener(new CommentCountClickListener(this));
        consultationCountLayout.setOnClickListener(new ConsultationClickListener(this));
        collectButton.setOnClickListener(new CollectClickListener(this));
        introduceButton.setOnClickListener(new IntroduceTabClickListener(this));
        paramButton.setOnClickListener(new ParamTabClickListener(this));
        // Runs last, after bindViews has assigned webView.
        setupWebView();
    }
    LinearLayout commentCountLayout;
    LinearLayout consultationCountLayout;
    LinearLayout productInfoLayout;
    LinearLayout colorOptionsLayout;
    ScrollView bodyScrollView;
    
    TextView nameText;
    TextView priceText;
    TextView stockLabel;
    TextView commentText;
    
    Button cartButton;
    Button collectButton;
    RadioButton introduceButton;
    RadioButton paramButton;
    WebView webView;
    
    
    /**
     * 显示添加到购物车成功后的选择对话框
     */
    protected void showAddToCartDialog(){
        // Shown as a choice with two buttons, each handled by its own listener that holds this
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("加入购物车成功！");
        builder.setTitle("提示");
        builder.setPositiveButton("去购物车", new CartDialogPositiveListener(this));
        builder.setNegativeButton("再逛逛", new CartDialogNegativeListener(this));
        builder.create().show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_activity);
        bindViews();
        setupViews();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every resume, so returning to the screen requests the product again; nothing
        // is sent when parsing gives null.
        JSONObject jsonObject = JSONObject.parseObject(getIntent().getStringExtra("para"));
        
        if(jsonObject!=null){
            product = jsonObject;
            // Avoids a second show call when the dialog is already visible from an earlier resume.
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            // The body stays hidden until the response arrives.
            bodyScrollView.setVisibility(View.GONE);
            RequestParams request = new RequestParams();
            request.put("apiName", "zd.phone.get");
            // Concatenating with "" turns the id into a string; a missing "_id" is sent as the
            // text "null".
            request.put("phoneId", jsonObject.get("_id")+"");
            // The callback receives both this activity and the parsed object, which is also stored
            // in product.
            ApiClient.httpClient.post(ApiClient.baseUrl+"/api", request, new ProductDetailCallback(this, jsonObject));
        }
    }
}
