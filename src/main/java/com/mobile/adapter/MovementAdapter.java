/*
 * Binds MovementData rows to items_movement views showing a one-based row number, the item code
 * and name, and the old and new positions, with one tappable view per row. getView inflates only
 * when no recycled view is given, finds the TextViews once and keeps them in a ViewHolder set as
 * the view's tag, then refills all texts on every call. A tap passes the row position to
 * ItemClick.click, leaving the action to the caller.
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
import com.mobile.bean.MovementData;
import com.mobile.infterfaces.ItemClick;

import java.util.List;

public class MovementAdapter extends BaseAdapter {

    private Context context;
    private List<MovementData> dataList;
    private LayoutInflater inft;
    private ViewHolder mViewHolder;
    private ItemClick mItemClick;

    public MovementAdapter(Context c, List<MovementData> ll, ItemClick itemClick) {
        this.dataList = ll;
        this.inft = LayoutInflater.from(c);
        this.context = c;
        this.mItemClick = itemClick;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not asked for any position.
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
        MovementData endOfLifeData = dataList.get(position);

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inft.inflate(R.layout.items_movement, null);
            mViewHolder.no = (TextView) convertView.findViewById(R.id.item_movement_no);
            mViewHolder.id = (TextView) convertView.findViewById(R.id.item_movement_id);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.item_movement_name);
            // idCount is filled with the old position and nameCount with the new position below.
            mViewHolder.idCount = (TextView) convertView.findViewById(R.id.item_movement_id_count);
            mViewHolder.nameCount = (TextView) convertView.findViewById(R.id.item_movement_name_count);
            mViewHolder.done = (TextView) convertView.findViewById(R.id.item_movement_done);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.no.setText(String.valueOf(position + 1));
        mViewHolder.id.setText(endOfLifeData.getFresh_item_code());
        // The name is set without an empty check, unlike the two positions, so whatever
        // getItem_name returns goes straight to setText.
        mViewHolder.name.setText(endOfLifeData.getItem_name());
        // A null or empty position clears the field, so a recycled view does not keep the previous
        // row's value.
        if (!TextUtils.isEmpty(endOfLifeData.getOld_position())) {
            mViewHolder.idCount.setText(endOfLifeData.getOld_position());
        } else {
            mViewHolder.idCount.setText("");
        }
        if (!TextUtils.isEmpty(endOfLifeData.getNew_position())) {
            mViewHolder.nameCount.setText(endOfLifeData.getNew_position());
        } else {
            mViewHolder.nameCount.setText("");
        }
        // Replaced on every bind so a reused view reports its current position, not the one it was
        // built for.
        mViewHolder.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClick.click(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView no, id, name, done, idCount, nameCount;
    }
}
