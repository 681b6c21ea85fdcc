/*
 * Binds EndOfLifeData rows to items_endoflife views, each showing a row number, the current item's
 * code and name, and the new goods' SKU and name, plus two tappable views. getView inflates only
 * when no recycled view is given, caching the seven TextViews in a ViewHolder stored as the view's
 * tag, and refills every text on each call. The first tappable view calls ItemClick.click and the
 * second calls ItemClick.done, each with the row position, so the caller maps that position back
 * to its own list.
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
import com.mobile.bean.EndOfLifeData;
import com.mobile.infterfaces.ItemClick;
import com.mobile.util.StringUtil;

import java.util.List;

public class EndOfLifeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; getCount treats null as empty, but getView assumes a non-null list and a
     * position below its size.
     */
    private List<EndOfLifeData> dataList;
    private LayoutInflater inft;
    /**
     * Scratch slot overwritten on each getView call; it holds no row state between calls.
     */
    private ViewHolder mViewHolder;
    private ItemClick mItemClick;
    private boolean isNLLanguege;

    public EndOfLifeAdapter(Context c, List<EndOfLifeData> ll, ItemClick itemClick, boolean isNLLanguege) {
        this.dataList = ll;
        this.inft = LayoutInflater.from(c);
        this.context = c;
        this.mItemClick = itemClick;
        this.isNLLanguege = isNLLanguege;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, an Integer index rather than the row's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EndOfLifeData endOfLifeData = dataList.get(position);

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inft.inflate(R.layout.items_endoflife, null);
            mViewHolder.no = (TextView) convertView.findViewById(R.id.item_endoflife_no);
            mViewHolder.id = (TextView) convertView.findViewById(R.id.item_endoflife_id);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.item_endoflife_name);
            mViewHolder.done = (TextView) convertView.findViewById(R.id.item_endoflife_done);
            mViewHolder.idNew = (TextView) convertView.findViewById(R.id.item_endoflife_id_new);
            mViewHolder.nameNew = (TextView) convertView.findViewById(R.id.item_endoflife_name_new);
            mViewHolder.doneNew = (TextView) convertView.findViewById(R.id.item_endoflife_done_new);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // One-based numbering: position 0 shows "1".
        mViewHolder.no.setText(String.valueOf(position + 1));
        mViewHolder.id.setText(endOfLifeData.getFresh_item_code());
        // TextUtils.isEmpty is true for both null and "", and either case clears text left over
        // from the row this view showed before.
        if (!TextUtils.isEmpty(endOfLifeData.getItem_name())) {
            mViewHolder.name.setText(endOfLifeData.getItem_name());
        } else {
            mViewHolder.name.setText("");
        }
        // The flag is fixed for the adapter's life, so every row is treated alike and a recycled
        // view never needs its minimum width reset.
        if (isNLLanguege) {
            mViewHolder.done.setMinWidth(StringUtil.dip2px(context, 80.0F));
            mViewHolder.doneNew.setMinWidth(StringUtil.dip2px(context, 80.0F));
        }
        // Replaced on every bind, since a recycled view would otherwise report the position it was
        // first built for.
        mViewHolder.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClick.click(position);
            }
        });
        if (!TextUtils.isEmpty(endOfLifeData.getNew_goods_sku())) {
            mViewHolder.idNew.setText(endOfLifeData.getNew_goods_sku());
        } else {
            mViewHolder.idNew.setText("");
        }
        if (!TextUtils.isEmpty(endOfLifeData.getNew_goods_name())) {
            mViewHolder.nameNew.setText(endOfLifeData.getNew_goods_name());
        } else {
            mViewHolder.nameNew.setText("");
        }
        mViewHolder.doneNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClick.done(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView no, id, name, done, idNew, nameNew, doneNew;
    }
}
