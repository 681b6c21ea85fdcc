/*
 * Fills the same ada_item_goods row layout as DialogAdapter, but from PriceBind_Bean items: each
 * row shows the bean's SKU, name and EAN, and rows are recycled through a ViewHolder stored in the
 * view tag.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.PriceBind_Bean;

import java.util.ArrayList;

public class DialogAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inft;
    private ArrayList<PriceBind_Bean> adalist;
    boolean isMore = true;

    public DialogAdapter2(Context c, ArrayList<PriceBind_Bean> ll) {
        adalist = ll;
        inft = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return adalist != null ? adalist.size() : 0;
    }


    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the PriceBind_Bean.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Inflation and view lookups happen only for a new row; a recycled row's holder comes from
        // its tag, so each call only overwrites the three texts.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ada_item_goods, null);
            holder = new ViewHolder();

            holder.plu_tv = view.findViewById(R.id.plu_tv);
            holder.name_tv = view.findViewById(R.id.name_tv);
            holder.ean_tv = view.findViewById(R.id.ean_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // plu_tv gets the SKU, so this row shows the same fields as a goods row.
        holder.plu_tv.setText(adalist.get(i).getSku());
        holder.name_tv.setText(adalist.get(i).getName());
        holder.ean_tv.setText(adalist.get(i).getEan());

        return view;
    }

    class ViewHolder {
        private TextView plu_tv, name_tv, ean_tv;
    }

}
