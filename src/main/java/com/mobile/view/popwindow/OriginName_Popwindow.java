/*
 * Shows a fixed list of place names in a dropdown popup, filtered as the user types, and passes
 * the tapped name to a DialogSure before closing. mDataListCopy keeps the full list, while
 * mDataList holds the filtered subset that the adapter shows. setTextChange rebuilds mDataList
 * from the copy, and showPopupWindow refills both lists so every opening starts unfiltered. The
 * constructor must run initData before initEvent, and initEvent must run before setTextChange,
 * which uses the adapter.
 */
package com.mobile.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mobile.R;
import com.mobile.adapter.DialogOriginAdapter;
import com.mobile.infterfaces.DialogSure;

import java.util.ArrayList;
import java.util.List;

public class OriginName_Popwindow extends PopupWindow {
    private Context mContext;
    private View conentView;
    private ListView mListView;
    private DialogSure mDialogSure;
    /**
     * Full unfiltered names, used only as the source for filtering.
     */
    private List<String> mDataListCopy = new ArrayList<>();
    /**
     * Shown rows; it is cleared and refilled in place, then the adapter is notified.
     */
    private List<String> mDataList = new ArrayList<>();
    private DialogOriginAdapter mDialogOriginAdapter;

    @SuppressWarnings("deprecation")
    public OriginName_Popwindow(final Context context, DialogSure dialogSure, int width) {
        mDialogSure = dialogSure;
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_origin_name_layout, null, true);
        this.setContentView(conentView);
        mListView = (ListView) conentView.findViewById(R.id.listview_name);
        this.setWidth(width);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Touches outside the popup do not close it, so it closes only on an item tap or a second
        // showPopupWindow call.
        this.setOutsideTouchable(false);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
        initData();
        initEvent();
    }

    private void initData() {
        mDataList.clear();
        mDataListCopy.clear();
        mDataList.add("China");
        mDataList.add("America");
        mDataList.add("Netherlands");
        mDataList.add("France");
        mDataList.add("German");
        mDataList.add("Russian");
        mDataList.add("Japan");
        mDataList.add("Hong Kong");
        mDataList.add("Beijing");
        mDataList.add("Shanghai");
        mDataList.add("Guangzhou");
        mDataList.add("Shenzhen");
        mDataListCopy.addAll(mDataList);
    }

    private void initEvent() {
        mDialogOriginAdapter = new DialogOriginAdapter(mContext, mDataList);
        mListView.setAdapter(mDialogOriginAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the filtered list: after setTextChange("Sh") the rows are
                // Shanghai and Shenzhen, so position 0 gives Shanghai.
                String mOriginName = mDataList.get(position);
                if (mDialogSure != null) {
                    mDialogSure.sure(mOriginName);
                }
                dismiss();
            }
        });
    }

    public void setTextChange(String text) {
        mDataList.clear();
        for (int i = 0; i < mDataListCopy.size(); i++) {
            String name = mDataListCopy.get(i);
            // The match is a case-sensitive substring test, so "china" matches nothing while
            // "Chin" matches China.
            if (name.contains(text)) {
                mDataList.add(name);
            }
        }
        mDialogOriginAdapter.notifyDataSetChanged();
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        // The lists are reset even when this call only dismisses, so any earlier filter is
        // dropped.
        initData();
        mDialogOriginAdapter.notifyDataSetChanged();
        if (!this.isShowing()) {
            this.showAsDropDown(parent, -160, 0);
        } else {
            this.dismiss();
        }
    }


}
