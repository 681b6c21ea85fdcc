/*
 * Shows successful ESL update records as rows with the article number, name, ESL id and, in the
 * reason column, the record's time. The ESL id opens Search_ESL_Acty with that id, and the number
 * and name both open Search_Product_Info_Acty with the article number. Rows are recycled through a
 * ViewHolder kept on each row's tag, so each bind sets or clears every listener.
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
import com.mobile.ui.Search_ESL_Acty;
import com.mobile.ui.Search_Product_Info_Acty;

import java.util.ArrayList;

/**
 *
 * 说明: 修改成功列表
 */
public class EslSuccessAdapter extends BaseAdapter {
    /**
     * Held by reference; the adapter never changes it, and getCount reads its size on each call.
     */
    private ArrayList<EslBean> ada_dia_list;

    private LayoutInflater inft;
    private String TAG = "EslFailedAdapter";
    private Context context;
    public int mCurrentDialogStyle = R.style.QMUI_Dialog;
    public EslSuccessAdapter(Context c, ArrayList<EslBean> ll) {
        this.ada_dia_list = ll;
        inft = LayoutInflater.from(c);
        context=c;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder ViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ada_success_item, null);
            ViewHolder = new ViewHolder();
            ViewHolder.tv_number = convertView.findViewById(R.id.tv_number);
            ViewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            ViewHolder.tv_esl = convertView.findViewById(R.id.tv_esl);
            ViewHolder.tv_reason = convertView.findViewById(R.id.tv_reason);
            convertView.setTag(ViewHolder);
        } else {
            ViewHolder = (ViewHolder) convertView.getTag();
        }
        final String eslid = ada_dia_list.get(position).getEslid();
        ViewHolder.tv_esl.setText(eslid);
        // The reason view shows getTime here, not a failure reason.
        ViewHolder.tv_reason.setText(ada_dia_list.get(position).getTime());
        // When the id is empty the listener is cleared, so a recycled row cannot keep the previous
        // record's link.
        if(!eslid.isEmpty()){
            ViewHolder.tv_esl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(context, Search_ESL_Acty.class);
                    intent.putExtra("eslid", eslid);
                    context.startActivity(intent);
                }
            });
        } else {
            ViewHolder.tv_esl.setOnClickListener(null);
        }
        final String articleNumber =ada_dia_list.get(position).getSku();
        ViewHolder.tv_number.setText(articleNumber);
        // An empty article number clears the listener for the same reason.
        if(!articleNumber.isEmpty()){
            ViewHolder.tv_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder.tv_number.setEnabled(false);
                    final Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    ViewHolder.tv_number.setEnabled(true);
                }
            });
        } else {
            ViewHolder.tv_number.setOnClickListener(null);
        }

        ViewHolder.tv_name.setText(ada_dia_list.get(position).getName());
        // The name is checked after trimming, so a blank name gets no listener; the click still
        // queries by article number.
        if(!ViewHolder.tv_name.getText().toString().trim().isEmpty()){
            ViewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder.tv_name.setEnabled(false);
                    final Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    ViewHolder.tv_name.setEnabled(true);
                }
            });
        } else {
            ViewHolder.tv_name.setOnClickListener(null);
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
     * Holds the row's four text views, stored on the row's tag.
     */
    class ViewHolder {
        private TextView tv_number, tv_name, tv_esl, tv_reason;
    }
}
