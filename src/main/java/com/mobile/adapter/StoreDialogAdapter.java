/*
 * Adapter that shows the name of each StoreBean in a list, one freshly inflated ada_store_item row
 * per position. convertView is never reused, so each call costs one inflation and one view lookup.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.StoreBean;

import java.util.ArrayList;

public class StoreDialogAdapter extends BaseAdapter {

    private ArrayList<StoreBean> ada_dia_list;
    private LayoutInflater inft;
    private Context context;

    public StoreDialogAdapter(Context c, ArrayList<StoreBean> ll) {
        this.ada_dia_list = ll;
        this.inft = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an error.
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the StoreBean, so callers read the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inft.inflate(R.layout.ada_store_item, null);
        TextView tv_name = convertView.findViewById(R.id.name);
        tv_name.setText(ada_dia_list.get(position).getName());
        return convertView;
    }

}
