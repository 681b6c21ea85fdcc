/*
 * Lists EslBean records as rows of three label-value pairs: article number, product name, and the
 * price2 description shown under the new-article-since label. The labels are filled from string
 * resources on each bind, and an empty value shows as "-". Number and name both open
 * Search_Product_Info_Acty with the article number. Rows are recycled through a ViewHolder kept on
 * the row's tag.
 */
package com.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.EslBean;
import com.mobile.ui.Search_Product_Info_Acty;

import java.util.ArrayList;

/**
 *
 * 说明: 新添加的替代品列表
 */
public class NewArticleAdapter extends BaseAdapter {
    /**
     * Held by reference; the adapter reads it but never changes it.
     */
    private ArrayList<EslBean> ada_dia_list;

    private LayoutInflater inft;
    private String TAG = "EslFailedAdapter";
    private Context context;
    public int mCurrentDialogStyle = R.style.QMUI_Dialog;
    public NewArticleAdapter(Context c, ArrayList<EslBean> ll) {
        this.ada_dia_list = ll;
        inft = LayoutInflater.from(c);
        context=c;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder ViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ada_newarticle_item, null);
            ViewHolder = new ViewHolder();
            ViewHolder.article_title_tv = convertView.findViewById(R.id.article_title_tv);
            ViewHolder.name_title_tv = convertView.findViewById(R.id.name_title_tv);
            ViewHolder.article_since_title_tv = convertView.findViewById(R.id.article_since_title_tv);

            ViewHolder.article_tv = convertView.findViewById(R.id.article_tv);
            ViewHolder.name_tv = convertView.findViewById(R.id.name_tv);
            ViewHolder.article_since_tv = convertView.findViewById(R.id.article_since_tv);
            convertView.setTag(ViewHolder);
        } else {
            ViewHolder = (ViewHolder) convertView.getTag();
        }
        // Each label is its resource string followed by a colon. The labels are set on every bind
        // rather than once at inflate.
        ViewHolder.article_title_tv .setText(context.getString(R.string.article_number)+":");
        ViewHolder.name_title_tv .setText(context.getString(R.string.product_name)+":");
        ViewHolder.article_since_title_tv .setText(context.getString(R.string.new_article_since)+":");

        final String articleNumber = ada_dia_list.get(position).getSku();
        ViewHolder.article_tv.setText(articleNumber);

        // An empty number shows "-" and its listener is cleared, so a recycled row cannot open the
        // previous record.
        if(!articleNumber.isEmpty()){
            ViewHolder.article_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder.article_tv.setEnabled(false);
                    final Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    ViewHolder.article_tv.setEnabled(true);
                }
            });
        }else {
            ViewHolder.article_tv.setText("-");
            ViewHolder.article_tv.setOnClickListener(null);
        }

        ViewHolder.name_tv.setText(ada_dia_list.get(position).getName());
        // The check trims, so a name made only of spaces is shown as "-" and gets no listener; the
        // click queries by article number, not by name.
        if(!ViewHolder.name_tv.getText().toString().trim().isEmpty()){
            ViewHolder.name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder.name_tv.setEnabled(false);
                    final Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    ViewHolder.name_tv.setEnabled(true);
                }
            });
        }else {
            ViewHolder.name_tv.setText("-");
            ViewHolder.name_tv.setOnClickListener(null);
        }

        // The price2 description fills the since value, and "-" stands in when it is empty.
        if(ada_dia_list.get(position).getPrice2Description().isEmpty()){
            ViewHolder.article_since_tv.setText("-");
        }else {
            ViewHolder.article_since_tv.setText(ada_dia_list.get(position).getPrice2Description());
        }

        return convertView;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Three label views and the three value views beside them, cached on the row's tag.
     */
    class ViewHolder {
        private TextView article_title_tv, name_title_tv, article_since_title_tv,article_tv, name_tv, article_since_tv;
    }
}
