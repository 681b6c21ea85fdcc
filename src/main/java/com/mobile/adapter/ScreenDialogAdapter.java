/*
 * Adapter over a ScreenBean list whose row count follows the list size. On every call, getView
 * inflates a new ada_pricebind_item row without reusing convertView, and it sets nothing in that
 * row from the list.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mobile.R;
import com.mobile.bean.ScreenBean;

import java.util.ArrayList;

public class ScreenDialogAdapter extends BaseAdapter {

    private ArrayList<ScreenBean> ada_dia_list;
    private LayoutInflater inft;
    private Context context;

    public ScreenDialogAdapter(Context c, ArrayList<ScreenBean> ll) {
        this.ada_dia_list = ll;
        this.inft = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a ScreenBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inft.inflate(R.layout.ada_pricebind_item, null);
        return convertView;
    }

}
