/*
 * Binds EslBean records to ada_substitute_item rows that show an article number, a product name, a
 * substitute-article description and an optional extra line, each value with a translated label.
 * Rows are recycled through a ViewHolder stored as the tag, so every field's text, visibility and
 * listener is rewritten on each bind. Empty values show a dash. Tapping a non-empty article number
 * or name opens Search_Product_Info_Acty for that article.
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

public class SubstituteArticleAdapter extends BaseAdapter {
    private ArrayList<EslBean> ada_dia_list;
    private LayoutInflater inft;
    private Context context;
    private String TAG = "EslFailedAdapter";
    public int mCurrentDialogStyle = R.style.QMUI_Dialog;

    public SubstituteArticleAdapter(Context c, ArrayList<EslBean> ll) {
        ada_dia_list = ll;
        inft = LayoutInflater.from(c);
        context = c;
    }

    @Override
    public int getCount() {
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View mView, ViewGroup parent) {
        // The holder is final so the click handlers below can reach this row's views.
        final ViewHolder ViewHolder;
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.ada_substitute_item, null);
            ViewHolder = new ViewHolder();
            ViewHolder.article_title_tv = mView.findViewById(R.id.article_title_tv);
            ViewHolder.name_title_tv = mView.findViewById(R.id.name_title_tv);
            ViewHolder.article_since_title_tv = mView.findViewById(R.id.article_since_title_tv);
            ViewHolder.article_tv = mView.findViewById(R.id.article_tv);
            ViewHolder.name_tv = mView.findViewById(R.id.name_tv);
            ViewHolder.article_since_tv = mView.findViewById(R.id.article_since_tv);
            ViewHolder.rsrvTxt9_tv = mView.findViewById(R.id.rsrvTxt9_tv);
            mView.setTag(ViewHolder);
        } else {
            ViewHolder = (ViewHolder) mView.getTag();
        }
        // Labels are rewritten on every bind from string resources with a colon appended; they do
        // not depend on the position.
        ViewHolder.article_title_tv.setText(context.getString(R.string.article_number) + ":");
        ViewHolder.name_title_tv.setText(context.getString(R.string.product_name) + ":");
        ViewHolder.article_since_title_tv.setText(context.getString(R.string.substitute_aritlces_title) + ":");

        final String articleNumber = ada_dia_list.get(position).getSku();
        ViewHolder.article_tv.setText(articleNumber);
        // An empty article number shows "-" and removes any listener left over from the row's
        // previous position; the value must be non-null for isEmpty.
        if (!articleNumber.isEmpty()) {
            ViewHolder.article_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder.article_tv.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    ViewHolder.article_tv.setEnabled(true);
                }
            });
        } else {
            ViewHolder.article_tv.setText("-");
            ViewHolder.article_tv.setOnClickListener(null);
        }

        ViewHolder.name_tv.setText(ada_dia_list.get(position).getName());
        // Checks the displayed text after trimming, so a name made only of spaces counts as empty
        // and is replaced by "-".
        if (!ViewHolder.name_tv.getText().toString().trim().isEmpty()) {
            ViewHolder.name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder.name_tv.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    // The name link also searches by article number, since the article number is
                    // what Search_Product_Info_Acty receives as query_sku.
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    ViewHolder.name_tv.setEnabled(true);
                }
            });
        } else {
            ViewHolder.name_tv.setText("-");
            ViewHolder.name_tv.setOnClickListener(null);
        }

        // getPrice2Description fills the substitute-articles field; an empty string shows as "-".
        if (ada_dia_list.get(position).getPrice2Description().isEmpty()) {
            ViewHolder.article_since_tv.setText("-");
        } else {
            ViewHolder.article_since_tv.setText(ada_dia_list.get(position).getPrice2Description());
        }

        // The extra line is hidden with GONE when empty so it takes no space, and it must be made
        // VISIBLE again when a recycled row gets a value.
        if (ada_dia_list.get(position).getRsrvTxt9().isEmpty()) {
            ViewHolder.rsrvTxt9_tv.setText("");
            ViewHolder.rsrvTxt9_tv.setVisibility(View.GONE);
        } else {
            ViewHolder.rsrvTxt9_tv.setVisibility(View.VISIBLE);
            ViewHolder.rsrvTxt9_tv.setText(ada_dia_list.get(position).getRsrvTxt9());
        }

        return mView;
    }

    /**
     * Holds the three label views and the four value views of one row.
     */
    class ViewHolder {
        //标题
        private TextView article_title_tv, name_title_tv, article_since_title_tv;
        //内容
        private TextView article_tv, name_tv, article_since_tv;
        private TextView rsrvTxt9_tv;
    }
}
