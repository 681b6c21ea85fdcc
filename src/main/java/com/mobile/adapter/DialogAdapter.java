/*
 * Shows GoodsBean rows in ada_item_goods, putting each item's SKU, name and EAN into three text
 * views, and reuses recycled rows through a ViewHolder kept in the view tag.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.GoodsBean;

import java.util.ArrayList;

public class DialogAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inft;
    private ArrayList<GoodsBean> adalist;
    boolean isMore = true;

    public DialogAdapter(Context c, ArrayList<GoodsBean> ll) {
        adalist = ll;
        inft = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return adalist != null ? adalist.size() : 0;
    }


    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, so a caller wanting the GoodsBean reads it from the list at
        // that index.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row is inflated and its views looked up once; later calls with a recycled view
        // take the holder from the tag and only reset the text.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ada_item_goods, null);
            holder = new DialogAdapter.ViewHolder();

            holder.plu_tv = view.findViewById(R.id.plu_tv);
            holder.name_tv = view.findViewById(R.id.name_tv);
            holder.ean_tv = view.findViewById(R.id.ean_tv);
            view.setTag(holder);
        } else {
            holder = (DialogAdapter.ViewHolder) view.getTag();
        }

        // The SKU goes into the view named plu_tv.
        holder.plu_tv.setText(adalist.get(i).getSku());
        holder.name_tv.setText(adalist.get(i).getName());
        holder.ean_tv.setText(adalist.get(i).getEan());

        return view;
    }

    class ViewHolder {
        private TextView plu_tv, name_tv, ean_tv;
    }

}
