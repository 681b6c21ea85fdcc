/*
 * Shows each TemplatesBean as a freshly inflated ada_template_item row with its name and content,
 * reading the bean at the given position on every call.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.TemplatesBean;

import java.util.ArrayList;

public class TemplatesAdapter extends BaseAdapter {

    private ArrayList<TemplatesBean> ada_dia_list;
    private LayoutInflater inft;
    private Context context;

    public TemplatesAdapter(Context c, ArrayList<TemplatesBean> ll) {
        this.ada_dia_list = ll;
        this.inft = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the TemplatesBean; read the list to get the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row and looks up both TextViews
        // again.
        convertView = inft.inflate(R.layout.ada_template_item, null);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(ada_dia_list.get(position).getName());
        TextView tv_content = convertView.findViewById(R.id.tv_content);
        tv_content.setText(ada_dia_list.get(position).getContent());

        return convertView;
    }

}
