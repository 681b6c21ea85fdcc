/*
 * Binds OOSListData rows to items_oos_list views showing SKU, item name and position, with one
 * tappable view per row; unlike the other two list adapters it shows no row number. getView
 * inflates only when no recycled view is given, keeps the four TextViews in a ViewHolder set as
 * the view's tag, and resets every text on each call. A tap reports the row position to
 * ItemClick.click.
 */
package com.mobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.OOSListData;
import com.mobile.infterfaces.ItemClick;

import java.util.List;

public class OOSListAdapter extends BaseAdapter {

    private Context context;
    private List<OOSListData> dataList;
    private LayoutInflater inft;
    private ViewHolder mViewHolder;
    private ItemClick mItemClick;

    public OOSListAdapter(Context c, List<OOSListData> ll, ItemClick itemClick) {
        this.dataList = ll;
        this.inft = LayoutInflater.from(c);
        this.context = c;
        this.mItemClick = itemClick;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getView itself does no null or range check on the list.
        return dataList != null ? dataList.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        OOSListData endOfLifeData = dataList.get(position);

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inft.inflate(R.layout.items_oos_list, null);
            mViewHolder.sku = (TextView) convertView.findViewById(R.id.item_oos_sku);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.item_oos_name);
            mViewHolder.idCount = (TextView) convertView.findViewById(R.id.item_oos_count);
            mViewHolder.done = (TextView) convertView.findViewById(R.id.item_oos_done);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The SKU is set as returned, with no empty check.
        mViewHolder.sku.setText(endOfLifeData.getSku());
        if (!TextUtils.isEmpty(endOfLifeData.getItem_name())) {
            mViewHolder.name.setText(endOfLifeData.getItem_name());
        } else {
            mViewHolder.name.setText("");
        }
        // The position goes to the view named idCount; null or empty clears it so a recycled view
        // does not show the previous row's value.
        if (!TextUtils.isEmpty(endOfLifeData.getPosition())) {
            mViewHolder.idCount.setText(endOfLifeData.getPosition());
        } else {
            mViewHolder.idCount.setText("");
        }
        // A fresh listener per bind keeps the reported position in step with the row now shown in
        // a recycled view.
        mViewHolder.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClick.click(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView sku, name, done, idCount;
    }
}
