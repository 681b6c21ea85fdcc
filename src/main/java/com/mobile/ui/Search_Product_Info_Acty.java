/*
 * Shows one product's attributes as label and value rows, then lists the price tags bound to it.
 * The product JSON arrives either as a serialized bean in the launching intent or from an SKU
 * query whose handler passes it to the same setDataToView. setDataToView inflates one row per
 * entry of a per-language configuration array, appends an EAN row, and then rewrites rows by their
 * position: price at 2 and 3, color at 4, class at 5, deposit at 6, flags second to last and
 * bindings last among the config rows. If the product JSON carries no bindings, a GET request by
 * SKU fills the binding row and can show the tag image with the newest heartbeat.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.bean.ImageBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_Product_Info_Acty extends BaseMyActivity {

    private String TAG="Search_Product_Message_Acty";

    private LinearLayout ll_view;

    private  String actyTag="";
    /**
     * SKU from the "sku" extra; setDataToView overwrites it with the product JSON's "sku" when
     * present, and addBindEslView uses it to query bindings.
     */
    String sku ="";

    /**
     * Hidden in initView and made visible only by showImage after the binding query returns at
     * least one image.
     */
    private ImageView image;

    /**
     * Toggle state shared by both EAN click listeners: true means the next tap expands the EAN,
     * false means it collapses it.
     */
    boolean isMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_product_message);
        initView();
        initData();
    }

    /**
     * 接收传入的商品信息，或按 query_sku 查询商品
     */
    private void initData() {
        // The bean and query_sku extras can both be present; each path calls setDataToView, which
        // clears ll_view first, so the later result replaces the earlier one.
        Intent intent = getIntent();

            GoodsBean bean = (GoodsBean) intent.getSerializableExtra("bean");
            if(intent.hasExtra("acty")) {
                actyTag = intent.getStringExtra("acty");
            }

            if(intent.hasExtra("sku")) {
                sku = intent.getStringExtra("sku");
                Log.i(TAG, "sku==" + sku);

            }

            if(bean!=null){
                String jsonStr = bean.getJsonStr();
                setDataToView(jsonStr);
            }

        // The query result arrives later through queryGoods_Handler, which reads it from the same
        // skuQueryBean object passed here.
        if(intent.hasExtra("query_sku")){
            String query_sku = intent.getStringExtra("query_sku");
            GoodsQueryBean skuQueryBean = new GoodsQueryBean();
            queryGoods_Handler handler = new queryGoods_Handler(skuQueryBean);
            new BaseMyActivity().SKU_Query(this,query_sku,skuQueryBean,handler);
        }

    }


    private void initView() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v ){
                hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.search_product));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));


        // Container for all product rows; later code finds specific rows by child index, so their
        // order follows the config array.
        ll_view = (LinearLayout) findViewById(R.id.ll_view);

        image = (ImageView) findViewById(R.id.image);
        // Hidden until a binding query supplies an image.
        image.setVisibility(View.GONE);
    }


    /**
     * Picks the "ProductShow_<language>" array from app.UiJson using the stored language, which
     * defaults to "en_uk"; each entry supplies "iteamName" as the label and "field" as the product
     * JSON key. An unknown language or a missing key yields an empty array, and then no config
     * rows are built.
     */
    private JSONArray getConfigProductShow() throws JSONException {

        JSONArray jsonArray = new JSONArray();


        String language= PreferenceUtils.getPrefString(Search_Product_Info_Acty.this,"language","en_uk");
        Log.i(TAG,"language=="+language);
        if(language.equals("cn")){
            if(app.UiJson.has("ProductShow_cn")) {
                //获取配置信息
                String itemLabelStr = "ProductShow_cn";
                jsonArray = app.UiJson.getJSONArray(itemLabelStr);
            }
        }else if(language.equals("en_us")){
            if(app.UiJson.has("ProductShow_en_us")) {
                //获取配置信息
                String itemLabelStr = "ProductShow_en_us";
                jsonArray = app.UiJson.getJSONArray(itemLabelStr);
            }

        }else if(language.equals("en_uk")){
            if(app.UiJson.has("ProductShow_en_uk")) {
                //获取配置信息
                String itemLabelStr = "ProductShow_en_uk";
                jsonArray = app.UiJson.getJSONArray(itemLabelStr);
            }

        }else if(language.equals("en_aus")){
            if(app.UiJson.has("ProductShow_en_aus")) {
                //获取配置信息
                String itemLabelStr = "ProductShow_en_aus";
                jsonArray = app.UiJson.getJSONArray(itemLabelStr);
            }

        }else if(language.equals("fr")){
            if(app.UiJson.has("ProductShow_fr")) {
                //获取配置信息
                String itemLabelStr = "ProductShow_fr";
                jsonArray = app.UiJson.getJSONArray(itemLabelStr);
            }

        }else if(language.equals("de")){
            if(app.UiJson.has("ProductShow_de")) {
                //获取配置信息
                String itemLabelStr = "ProductShow_de";
                jsonArray = app.UiJson.getJSONArray(itemLabelStr);
            }

        }else if(language.equals("de_swe")){
            if(app.UiJson.has("ProductShow_de_swe")) {
                //获取配置信息
                String itemLabelStr = "ProductShow_de_swe";
                jsonArray = app.UiJson.getJSONArray(itemLabelStr);
            }

        }else if(language.equals("ch")){
            if(app.UiJson.has("ProductShow_ch")) {
                //获取配置信息
                String itemLabelStr = "ProductShow_ch";
                jsonArray = app.UiJson.getJSONArray(itemLabelStr);
            }

        }


        return jsonArray;
    }



    /**
     * 商品各属性对应填充到各个控件上
     * @param jsonStr  bean.getJsonStr()
     */
    private void setDataToView(String jsonStr) {
        // Clears the rows first so that calling this again, from the intent bean and then the
        // query handler, does not append a second set.
        ll_view.removeAllViews();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            JSONArray configProductShow = getConfigProductShow();


            // Color code, 1 for black and white and 2 for color; optInt gives 0 when absent, and
            // the color_* methods then leave the row showing the raw field text.
            int colorNum = jsonObject.optInt("rsrvInt2");
            for(int i=0;i<configProductShow.length();i++){
                JSONObject object = configProductShow.getJSONObject(i);
                View  itemView = getLayoutInflater().inflate(R.layout.item_product_ll,ll_view,false);

                TextView iteamName_tv = (TextView) itemView.findViewById(R.id.iteamName_tv);
                TextView iteamValue_tv = (TextView) itemView.findViewById(R.id.iteamValue_tv);

                iteamName_tv.setText(object.getString("iteamName"));
                // optString gives "" for a missing field; each CR or LF becomes one space, so
                // "A\r\nB" shows as "A  B" with two spaces.
                String value = jsonObject.optString(object.getString("field")).replaceAll("\r|\n", " ");
                iteamValue_tv.setText(value);

                ll_view.addView(itemView);

            }




            // The EAN row is added after the config rows, at index configProductShow.length(), so
            // the indexes len-1 and len-2 used later still point at config rows.
            View  moreItemView = getLayoutInflater().inflate(R.layout.item_product_msg_ll,ll_view,false);
            ll_view.addView(moreItemView);
            final TextView more_tv = (TextView) moreItemView.findViewById(R.id.more_tv);
            final TextView iteamValue_tv = (TextView) moreItemView.findViewById(R.id.iteamValue_tv);
            LinearLayout clean_ll = (LinearLayout) moreItemView.findViewById(R.id.more_clean_ll);

            final String ean = jsonObject.optString("ean");

            // At most 24 characters fit without a toggle; for example, a 30-character EAN starts
            // as its first 24 characters plus "..." and the toggle shows the full value.
            if(ean.length() <= 24){
                //EAN长度<=24，不需要显示是否全部ean
                more_tv.setVisibility(View.GONE);
            }else{
                more_tv.setVisibility(View.VISIBLE);

                // Reset on each render so that the first tap always expands.
                isMore = true;
                more_tv.setText(getString(R.string.show_more));
                more_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(isMore){
                            more_tv.setText(getString(R.string.put_it_away));
                            iteamValue_tv.setText(ean);
                        }else{
                            more_tv.setText(getString(R.string.show_more));
                            // Listeners are only registered when the EAN is longer than 24, so
                            // this branch always truncates.
                            if(ean.length() >24){
                                iteamValue_tv.setText(ean.substring(0,24)+"...");
                            }else{
                                iteamValue_tv.setText(ean);
                            }

                        }
                        isMore = !isMore;
                    }
                });

                // Same toggle as more_tv, so tapping either the text or the surrounding layout
                // flips the one shared isMore state.
                clean_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(isMore){
                            more_tv.setText(getString(R.string.put_it_away));
                            iteamValue_tv.setText(ean);
                        }else{
                            more_tv.setText(getString(R.string.show_more));
                            if(ean.length() >24){
                                iteamValue_tv.setText(ean.substring(0,24)+"...");
                            }else{
                                iteamValue_tv.setText(ean);
                            }

                        }
                        isMore = !isMore;
                    }
                });
            }

            // Initial collapsed display; an empty EAN leaves the value blank.
            if(!ean.isEmpty()){
                if(ean.length() >24){
                    iteamValue_tv.setText(ean.substring(0,24)+"...");
                }else{
                    iteamValue_tv.setText(ean);
                }
            }else{
                iteamValue_tv.setText("");
            }



            String  language= PreferenceUtils.getPrefString(Search_Product_Info_Acty.this,"language","en_uk");
            /**
             * 颜色 : (1:black and white,2:Color)
             * language="cn"：en,中文  black and white ,red
             * language="en_us"：en,us  black and white ,red
             * language="en_uk"：en,en  black and white ,red
             * language="en_aus"：en,aus  black and white ,red
             * language="fr"：fr 黑白：n/b    彩色：rouge
             * language="de"：de 黑白：s/w　　彩色：rot
             * language="de_swe"：de_swe 黑白：s/w　　彩色：rot
             * language="ch"：ch 黑白：b/n　　彩色：rosso
             */

                         /**
                    * 产品类别(1:Core range,2:Food specials,3:Non-Food specials,4:Season)
                    */

            final TextView colorView_tv = (TextView) ll_view.getChildAt(4).findViewById(R.id.iteamValue_tv);
            // Rows 4 and 5 are taken as the color and class fields, so the config array must list
            // those fields at those positions.
            final TextView cls = (TextView) ll_view.getChildAt(5).findViewById(R.id.iteamValue_tv);

            // Read after the rows are filled, so this holds the raw class code "1" to "4" from the
            // product JSON.
            String  classStr = cls.getText().toString().trim();

            // The cn and English variants share the English labels; fr, de, de_swe and ch also
            // switch the decimal point to a comma in the two price rows.
            if (language.equals("cn")){
                color_en(colorNum, colorView_tv);
                class_cn_en(classStr, cls);
            }else if(language.equals("en_us")){
                color_en(colorNum, colorView_tv);
                class_cn_en(classStr, cls);
            }else if(language.equals("en_uk")){
                color_en(colorNum, colorView_tv);
                class_cn_en(classStr, cls);
            }else if(language.equals("en_aus")){
                color_en(colorNum, colorView_tv);
                class_cn_en(classStr, cls);
            }else if(language.equals("fr")){
                color_fr(colorNum, colorView_tv);
                class_fr(classStr, cls);
                changePriceFormat();
            }else if(language.equals("de")){
                color_de(colorNum, colorView_tv);
                class_de(classStr, cls);
                changePriceFormat();
            }else if(language.equals("de_swe")){
                color_de(colorNum, colorView_tv);
                class_de(classStr, cls);
                changePriceFormat();
            }else if(language.equals("ch")){
                color_ch(colorNum, colorView_tv);
                class_ch(classStr, cls);
                changePriceFormat();
            }


            // Row 6 is taken as the deposit field.
            final TextView pfandView_tv = (TextView) ll_view.getChildAt(6).findViewById(R.id.iteamValue_tv);
            String  pfandStr = pfandView_tv.getText().toString().trim();
            // Only de and de_swe show deposit text: each known amount becomes a count of 0,25€
            // bottles, for example "1.5" becomes 6 x 0,25€ = 1,50€. Other amounts keep their raw
            // text, and every other language blanks the row.
            if(language.equals("de")||language.equals("de_swe")){

                /**
                 * 0.25
                 * 1
                 * 1.5
                 * 2.5
                 *   5
                 */
                Log.i(TAG,"pfandView_tv=="+pfandStr);
                if(pfandStr.equals("0.25")){
                    pfandView_tv.setText("zzgl. Pfand 0,25€ je Flasche");
                }else if(pfandStr.equals("1")){
                    pfandView_tv.setText("zzgl. Pfand 4 x 0,25€ =1,00€");
                }else if(pfandStr.equals("1.5")){
                    pfandView_tv.setText("zzgl. Pfand 6 x 0,25€ =1,50€");
                }else if(pfandStr.equals("2.5")){
                    pfandView_tv.setText("zzgl. Pfand 10 x 0,25€ =2,50€");
                }else if(pfandStr.equals("5")){
                    pfandView_tv.setText("zzgl. Pfand 20 x 0,25€ =5,00€");
                }
            }else{
                pfandView_tv.setText("");
            }


            // The product's own SKU takes precedence over the intent extra for the binding query.
            if(jsonObject.has("sku")) {
                sku = jsonObject.getString("sku");
            }

            /**
             * 标签值以逗号分隔，每位为0或1，为1时显示对应的标签文字
             * 如果为空，不显示
             */
            productFlags(configProductShow.length());


            // The binding row is the last config row, at index len-1.
            addBindEslView(configProductShow.length(),jsonObject,sku);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Rows 2 and 3 are taken as current and old price; every dot becomes a comma, so "1.99" shows
     * as "1,99". Empty or dot-free values are left alone.
     */
    private void changePriceFormat() {
        TextView priceView_tv = (TextView) ll_view.getChildAt(2).findViewById(R.id.iteamValue_tv);
        TextView oldPriceView_tv = (TextView) ll_view.getChildAt(3).findViewById(R.id.iteamValue_tv);

        String price = priceView_tv.getText().toString().trim();
        String oldPrice = oldPriceView_tv.getText().toString().trim();

        if(!price.isEmpty()){
            Log.i(TAG,"price=="+price);
            if(price.contains(".")){
                price = price.replace(".",",");
                priceView_tv.setText(price);
            }
        }

        if(!oldPrice.isEmpty()){

            if(oldPrice.contains(".")){
                oldPrice = oldPrice.replace(".",",");
                oldPriceView_tv.setText(oldPrice);
            }
        }



    }

    /**
     * Returns the ";"-separated flag labels for the stored language from app.UiJson's
     * "ProductFlagsShow" object, or "" for an unknown language or a missing key. getJSONObject
     * throws JSONException if "ProductFlagsShow" is absent, and flagsToView catches it.
     */
    private String getFlagsProductShowStr() throws JSONException {
        String flagsStr ="";
        JSONObject flagsJsonObject = app.UiJson.getJSONObject("ProductFlagsShow");
        String language= PreferenceUtils.getPrefString(Search_Product_Info_Acty.this,"language","en_uk");
        if(language.equals("cn")){
            if(flagsJsonObject.has("flags_cn")) {
                flagsStr = flagsJsonObject.getString("flags_cn");
                return flagsStr;
            }
        }else if(language.equals("en_us")){
            if(flagsJsonObject.has("flags_en_us")) {
                flagsStr = flagsJsonObject.getString("flags_en_us");
                return flagsStr;
            }

        }else if(language.equals("en_uk")){
            if(flagsJsonObject.has("flags_en_uk")) {
                flagsStr = flagsJsonObject.getString("flags_en_uk");
                return flagsStr;
            }
        }else if(language.equals("en_aus")){
            if(flagsJsonObject.has("flags_en_aus")) {
                flagsStr = flagsJsonObject.getString("flags_en_aus");
                return flagsStr;
            }

        }else if(language.equals("fr")){
            if(flagsJsonObject.has("flags_fr")) {
                flagsStr = flagsJsonObject.getString("flags_fr");
                return flagsStr;
            }

        }else if(language.equals("de")){
            if(flagsJsonObject.has("flags_de")) {
                flagsStr = flagsJsonObject.getString("flags_de");
                return flagsStr;
            }

        }else if(language.equals("de_swe")){
            if(flagsJsonObject.has("flags_de_swe")) {
                flagsStr = flagsJsonObject.getString("flags_de_swe");
                return flagsStr;
            }
        }else if(language.equals("ch")){
            if(flagsJsonObject.has("flags_ch")) {
                flagsStr = flagsJsonObject.getString("flags_ch");
                return flagsStr;
            }

        }

        return flagsStr;
    }

    /**
     *
     * @param colorNum //颜色
     * @param colorView_tv
     */
    private void color_en(int colorNum, TextView colorView_tv) {
        // Codes other than 1 or 2 leave the row's existing text unchanged; the other color_*
        // methods follow the same rule.
        if(colorNum == 1){
            colorView_tv.setText("b/w");
        }else if(colorNum == 2){
            colorView_tv.setText("red");
        }
    }

    private void color_fr(int colorNum, TextView colorView_tv) {
        if(colorNum == 1){
            colorView_tv.setText("n/b");
        }else if(colorNum == 2){
            colorView_tv.setText("rouge");
        }
    }

    private void color_de(int colorNum, TextView colorView_tv) {
        if(colorNum == 1){
            colorView_tv.setText("s/w");
        }else if(colorNum == 2){
            colorView_tv.setText("rot");
        }
    }

    private void color_ch(int colorNum, TextView colorView_tv) {
        if(colorNum == 1){
            colorView_tv.setText("b/n");
        }else if(colorNum == 2){
            colorView_tv.setText("rosso");
        }
    }

    /**
     * Maps class codes "1" to "4" to labels; any other text is left as shown. The fr, de and ch
     * variants follow the same pattern.
     */
    private void class_cn_en(String classStr,TextView cls) {
        /**
         * 产品类别
         */
        if(classStr.equals("1")){
            cls.setText("Core Range");
        }else if(classStr.equals("2")){
            cls.setText("Food Specials");
        }else if(classStr.equals("3")){
            cls.setText("Non Food Specials");
        }else if(classStr.equals("4")){
            cls.setText("Seasonal");
        }
    }

    private void class_fr(String classStr,TextView cls) {
        if(classStr.equals("1")){
            cls.setText("Standard");
        }else if(classStr.equals("2")){
            cls.setText("Action Food");
        }else if(classStr.equals("3")){
            cls.setText("Action Non Food");
        }else if(classStr.equals("4")){
            cls.setText("Saison");
        }
    }

    private void class_de(String classStr,TextView cls) {
        if(classStr.equals("1")){
            cls.setText("Standard");
        }else if(classStr.equals("2")){
            cls.setText("Aktion Food");
        }else if(classStr.equals("3")){
            cls.setText("Aktion Non Food");
        }else if(classStr.equals("4")){
            cls.setText("Saison");
        }
    }

    private void class_ch(String classStr,TextView cls) {
        if(classStr.equals("1")){
            cls.setText("Standard");
        }else if(classStr.equals("2")){
            cls.setText("Azione Cibo");
        }else if(classStr.equals("3")){
            cls.setText("Azione Non Food");
        }else if(classStr.equals("4")){
            cls.setText("Stagione");
        }
    }

    /**
     * Joins the tag ids with commas, for example [A, B] becomes "A,B", by appending a comma after
     * each id and cutting the last one. Callers pass a non-empty list.
     */
    private String eslStr(ArrayList<String> bindEsls) {

        StringBuffer sb = new StringBuffer();
        if(bindEsls.size() ==1){
            return bindEsls.get(0);
        }else{
            for(int j=0;j<bindEsls.size();j++){
                sb.append(bindEsls.get(j));
                sb.append(",");
            }
            String result = sb.substring(0,sb.toString().length()-1);
            return result;
        }

    }


    /**
     * The flags row sits at index len-2. Its text is converted only when every comma-separated
     * token is exactly "0" or "1"; for example, "1,0,1" is converted, while "1,2" or "1, 0" (with
     * a space) keeps the raw text.
     */
    private void productFlags(int configProductShowLen) {

        TextView flage_tv = (TextView) ll_view.getChildAt(configProductShowLen-2).findViewById(R.id.iteamValue_tv);

        String flagStr = flage_tv.getText().toString().trim();

        if(!flagStr.isEmpty()){

            String[] flagNumber = flagStr.split(",");//拆成数字数组
            boolean isDig = true;
            // split drops trailing empty tokens, so a value of only "," gives zero tokens and is
            // skipped.
            if(flagNumber.length >0){
                for(int i=0;i<flagNumber.length;i++){
                    if(flagNumber[i].equals("0") || flagNumber[i].equals("1")){
                        isDig = true;
                        continue;
                    }else{
                        isDig = false;
                        break;
                    }
                }

                if(isDig){
                    //标签转成文字

                    flagsToView(flagNumber,flage_tv);

                }
            }

        }


    }

    /**
     * Reverses both the flag list and the label list so that they are paired from the end: the
     * last flag goes with the last label. For example, flags "0,1,1" with labels "A;B;C" become
     * [1,1,0] and [C,B,A], which produces "C\nB\n".
     */
    private void flagsToView(String[] flagNumber, TextView flage_tv) {

        try {

            String flagsProductShowStr = getFlagsProductShowStr();
            if (!flagsProductShowStr.isEmpty()) {

                String[] flagStr = flagsProductShowStr.split(";");

                // A value such as ";" splits into zero labels and leaves the row unchanged.
                if (flagStr.length > 0) {

                    ArrayList<String> flags = new ArrayList<>(Arrays.asList(flagNumber));

                    Collections.reverse(flags);

                    ArrayList<String> flagsTipsSrc = new ArrayList<>(Arrays.asList(flagStr));
                    Collections.reverse(flagsTipsSrc);

                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < flags.size(); j++) {

                        if (flags.get(j).equals("1")) {

                            // When there are more flags than labels, the extra leading flags have
                            // no label and are skipped.
                            if (j < flagsTipsSrc.size()) {
                                sb.append(flagsTipsSrc.get(j));
                                sb.append("\n");
                            }
                        }
                    }

                    flage_tv.setText(sb.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects the bound tag ids from the product JSON's "bindEsls" array. With none, the binding
     * row is blanked and the server is queried by SKU, if one is known. With one, tapping the row
     * opens Search_ESL_Acty for that id. With more, eslToView shows them joined and offers a
     * choice.
     */
    private void addBindEslView(int configProductShowLen,JSONObject jsonObject,String sku) throws Exception {
        Log.i(TAG,"object="+jsonObject.toString());
        ArrayList<String> bindEsls = new ArrayList<>();
        if(jsonObject.has("bindEsls")){
            JSONArray bindEslsArr = jsonObject.getJSONArray("bindEsls");

            Log.i(TAG,"bindEslsArr=="+bindEslsArr.toString());
            for(int j=0;j<bindEslsArr.length();j++){
                bindEsls.add(bindEslsArr.get(j).toString());
            }
        }else{
            Log.i(TAG,"无绑定价签");
        }

        final TextView bind_view_tv = (TextView) ll_view.getChildAt(configProductShowLen-1).findViewById(R.id.iteamValue_tv);

        if(bindEsls.size() ==0){
            bind_view_tv.setText("");

            Log.i(TAG,"sku=========="+sku);
            if(!sku.isEmpty()){
                queryEslBindAll(sku,bind_view_tv);
            }


        }else if(bindEsls.size() ==1){
            bind_view_tv.setText(bindEsls.get(0));
            bind_view_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Search_Product_Info_Acty.this,Search_ESL_Acty.class);
                    // Sends the row's text, which here is the single bound id.
                    intent.putExtra("eslid",bind_view_tv.getText().toString().trim());
                    startActivity(intent);
                }
            });

        }else if(bindEsls.size() > 1){
                eslToView(bindEsls, bind_view_tv);
        }

    }


    /**
     * Shows the ids joined by commas and, on tap, a checkable dialog with one item per id;
     * choosing an item opens Search_ESL_Acty for that id and dismisses the dialog.
     */
    private void eslToView(final ArrayList<String> bindEsls, final TextView bind_view_tv) {

        bind_view_tv.setText(eslStr(bindEsls));

        bind_view_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the list when the row is tapped, so the dialog items match the list at
                // that moment.
                final String[] items = new String[bindEsls.size()];
                for(int i=0; i<bindEsls.size(); i++) {
                    items[i] = bindEsls.get(i);
                }

                //创建弹出窗口
                new QMUIDialog.CheckableDialogBuilder(Search_Product_Info_Acty.this)
                        .addItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String selectEsl = items[which];
                                Intent intent = new Intent(Search_Product_Info_Acty.this,Search_ESL_Acty.class);
                                intent.putExtra("eslid",selectEsl);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        });


    }

    /**
     * Builds the URL from stored preferences as base address + "getBindingEsls/" + customer store
     * code + "/" + store code + "/" + sku, then appends the stored session as a ";jsessionid="
     * path parameter. Only the address without the session is logged.
     */
    private void queryEslBindAll( String sku, final TextView bind_view_tv) {

        //拼接url
        String baseUrl=PreferenceUtils.getPrefString(this,"shopweb_python_ip","")+"getBindingEsls/"+
                PreferenceUtils.getPrefString(this,"customerStoreCode","")+"/"+
                PreferenceUtils.getPrefString(this,"storeCode","")+"/"+
                sku;
        String manageUrl=baseUrl+
                ";jsessionid="+PreferenceUtils.getPrefString(this,"data","");
        Log.i(TAG,baseUrl);
        //get请求
        HS_HttpUtils.get(this, manageUrl, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG,"sku绑定返回==="+result);
                // Parse errors and other exceptions inside this callback are swallowed, and the
                // row stays blank.
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // A missing resultCode defaults to 1005; only 1001 is processed as success.
                    int resultCode = resultObject.optInt("resultCode",1005);
                    if(resultCode == 1001){
                        JSONArray dataArr = resultObject.optJSONArray("data");
                        ArrayList<String> bindEsls= new ArrayList<>();//价签号
                        ArrayList<ImageBean> images= new ArrayList<>();
                        // An absent or empty data array leaves the binding row blank and the image
                        // hidden.
                        if(dataArr!=null && dataArr.length()!=0){
                            for(int i=0;i<dataArr.length();i++){
                                LogUtil.i(TAG,"sku==="+dataArr.getJSONObject(i).optString("sku"));
                                LogUtil.i(TAG,"eslId==="+dataArr.getJSONObject(i).optString("eslId"));
                                bindEsls.add(dataArr.getJSONObject(i).optString("eslId"));
                                // Only entries that carry an "image" field supply a candidate
                                // picture, together with their heartbeat time.
                                if(dataArr.getJSONObject(i).has("image")){
                                    ImageBean imageBean = new ImageBean();
                                    imageBean.setImage(dataArr.getJSONObject(i).optString("image"));
                                    imageBean.setLastHbTime(dataArr.getJSONObject(i).optLong("lastHbTime"));
                                    images.add(imageBean);
                                }

                            }

                            // Used even for a single binding, so here one id also opens the
                            // selection dialog.
                            eslToView(bindEsls,bind_view_tv);

                            if(images.size()>0){
                                showImage(images);
                            }
                        }

                    }


                }catch (Exception e){
                }


            }

            @Override
            public void onError(Context context, String msg) {
                LogUtil.i(TAG,"Goods_Query失败==="+msg);
            }
            @Override
            public void onStart(Context context) {

            }
        });
    }

    /**
     * With several images, sorts them by lastHbTime in descending order and shows the first one;
     * for example, times 100 and 200 show the image with 200.
     */
    private void showImage(ArrayList<ImageBean> images) {
        image.setVisibility(View.VISIBLE);
        if(images.size() ==1){
            String img = images.get(0).getImage();
            image.setImageBitmap(base64ToBitmap(img));
        }else{

            //按最近心跳时间倒序
            Collections.sort(images, new Comparator<ImageBean>() {
                @Override
                  public int compare(ImageBean o1, ImageBean o2) {
                    // Long.compare avoids the overflow that subtracting two long values and
                    // casting to int could cause.
                    return Long.compare(o2.getLastHbTime(), o1.getLastHbTime());
                  }
                });

            Log.i(TAG,"---------------------------------------");
            String img = images.get(0).getImage();
            image.setImageBitmap(base64ToBitmap(img));

        }
    }

    /**
     * 将base64转换为bitmap图片
     * @param string base64字符串
     * @return bitmap
     */
    public  Bitmap base64ToBitmap(String string) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not a supported image.
        byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray,0, bitmapArray.length);
    }




    /**
     * 商品信息查询回调
     *
     */
    private class queryGoods_Handler extends Handler {
        /**
         * The same bean object passed to SKU_Query; the handler reads the result code and data
         * list from it when the message arrives.
         */
        private GoodsQueryBean bean;

        public queryGoods_Handler (final GoodsQueryBean goodsBean ){

            bean = goodsBean;
        }
        @Override
        public void handleMessage(Message msg) {
            // 1001 means success, and the first element of the data list is rendered; any other
            // code is passed to processResponse.
            int resultCode = bean.getResultCode();
            if(resultCode ==1001){
                GoodsBean goodsBean = (GoodsBean) bean.getDataList().get(0);
                String jsonStr = goodsBean.getJsonStr();

                setDataToView(jsonStr);

            }else{
                processResponse(Search_Product_Info_Acty.this,resultCode);
            }

        }
    }

}
