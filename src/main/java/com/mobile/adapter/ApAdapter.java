/*
 * Shows each ApBean's IP, MAC and an online or offline label in rows built from ada_ap_item.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.ApBean;

import java.util.ArrayList;

public class ApAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inft;
    private ArrayList<ApBean> ada_dia_list;

    public ApAdapter(Context c, ArrayList<ApBean> ll) {
        ada_dia_list = ll;
        inft = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return ada_dia_list != null ? ada_dia_list.size():0;
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        // Inflates a new row on every call and ignores the recycled view in arg1, so nothing
        // carries over between positions.
        View wlView = inft.inflate(R.layout.ada_ap_item, null);
        TextView tv_ip = (TextView) wlView.findViewById(R.id.tv_ip);
        tv_ip.setText(ada_dia_list.get(arg0).getIp());
        TextView tv_status = (TextView) wlView.findViewById(R.id.tv_status);
        // isOnline picks between two string resources, so the label text comes from resources, not
        // from the bean.
        if (ada_dia_list.get(arg0).isOnline())
            tv_status.setText(context.getString(R.string.online));
        else
            tv_status.setText(context.getString(R.string.offline));

        TextView tv_mac = (TextView) wlView.findViewById(R.id.tv_mac);
        tv_mac.setText(ada_dia_list.get(arg0).getMac());
        return wlView;
    }

}
