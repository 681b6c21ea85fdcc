/*
 * Adapts a list of strings to rows of the item_goods layout, writing each string into the row's
 * item_tv text view. Position serves as both the index and the id.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;

import java.util.List;

/**
 * Lists places of origin, one name a row.
 */
public class DialogOriginAdapter extends BaseAdapter {

    private List<String> names;
    private LayoutInflater inft;

    public DialogOriginAdapter(Context c, List<String> names) {
        this.names = names;
        this.inft = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so a list view shows nothing and asks for no row.
        return names != null ? names.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does no null check; it is only reached for positions below
        // getCount.
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only new rows are inflated. The text is set every time, so
        // a reused row never shows its old name.
        if (convertView == null) {
            convertView = inft.inflate(R.layout.item_goods, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_tv)).setText(names.get(position));
        return convertView;
    }
}
