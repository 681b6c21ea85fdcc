/*
 * Shows the bind results held by the host Bind_Acty as a table whose header and rows each contain
 * a horizontal scroll view. onCreateView reads the list from the activity and hands a copy to
 * MyAdapter, and onHiddenChanged reads it again each time the fragment is shown. Horizontal
 * movement is kept in step in two stages. ListViewAndHeadViewTouchLinstener replays touches on the
 * header or the list on the header's scroll view. Each row's scroll view is also registered with
 * the header, so OnScrollChangedListenerImp moves it to the header's offset. Each row lists up to
 * eight goods names and ids and maps the bean's bak code to a status text.
 */
package com.mobile.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.PriceBind_Bean;
import com.mobile.ui.Bind_Acty;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.view.scrollview.MyHScrollView;

import java.util.ArrayList;
import java.util.List;

public class BindList_Fragment extends Base_MyFragment {

    private RelativeLayout mHead;
    private ListView listView;
    private View vv;
    private MyAdapter myAdapter;
    private String PriceTag_type, boty_str;
    private ArrayList<PriceBind_Bean> list;


    private String TAG = "Price_Bind_List_Fragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        vv = inflater.inflate(R.layout.popu_price_bind_item, container, false);
        mHead = (RelativeLayout) vv.findViewById(R.id.head);
        mHead.setFocusable(true);
        mHead.setClickable(true);
        mHead.setBackgroundColor(Color.parseColor("#2c5789"));
        // Header touches go to the same listener type as the list, which replays them on the
        // header's scroll view.
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        listView = (ListView) vv.findViewById(R.id.price_bind_lv);
        // Touches on the list are forwarded to the header scroll view as well. A horizontal swipe
        // over any row therefore moves the header, and the rows follow it through the listeners
        // added in getView.
        listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        // Casts the host to Bind_Acty, so this fragment works only inside that activity. The list
        // is read from the activity, not loaded here.
        list = ((Bind_Acty) getActivity()).getList();
        myAdapter = new MyAdapter(getActivity(),
                R.layout.hscrollview_item);
        listView.setAdapter(myAdapter);
        // Called after setAdapter, so the copied data triggers a redraw. A null list leaves the
        // adapter with no rows.
        myAdapter.setdates(list);
        LogUtil.i(TAG, "onCreateView");
        return vv;
    }

    //Fragment的隐藏与显示
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            //隐藏状态,只记录日志
            LogUtil.i(TAG, "隐藏");
        } else {
            // When shown again, the header is scrolled back to x = 0 and the list is read from
            // Bind_Acty again, so changes made while hidden appear.
            LogUtil.i(TAG, "显示");
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView1);
            headSrcrollView.scrollTo(0, 0);
            list = ((Bind_Acty) getActivity()).getList();
             // The copy into the adapter runs 200 ms later through a Handler on the main thread,
             // not at once.
             new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myAdapter.setdates(list);
                }
            },200);
        }
    }

    /**
     * Adapter for the bound rows. Each row view carries its own horizontal scroll view tied to the
     * header's, and setdates must be called before any rows appear.
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * Grows only when a new row view is inflated, not when a view is recycled. Its size is
         * therefore the number of row views the ListView has created.
         */
        public List<ViewHolder> mHolderList = new ArrayList<>();
        private LayoutInflater mInflater;
        private int id_row_layout;
        private ArrayList<PriceBind_Bean> adaList;
        private Context adacontext;

        public MyAdapter(Context context, int id_row_layout) {
            this.id_row_layout = id_row_layout;
            mInflater = LayoutInflater.from(context);
            adacontext = context;
        }

        /**
         * Keeps a shallow copy. Adding or removing items in the caller's list afterwards changes
         * nothing on screen until setdates is called again, but changes to the beans themselves
         * are seen. A null argument is ignored and the old data stays.
         */
        public void setdates(ArrayList<PriceBind_Bean> date) {
            if (date != null) {
                this.adaList = (ArrayList<PriceBind_Bean>) date.clone();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return adaList != null ? adaList.size() : 0;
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
        public View getView(int position, View convertView, ViewGroup parentView) {
            ViewHolder holder;
            // Setup needed once per view is done only on inflate: finding the views, setting text
            // colors and tying the row's scroll view to the header. A recycled view keeps all of
            // this, so the same row view never gets a second scroll listener.
            if (convertView == null) {
                convertView = mInflater.inflate(id_row_layout, null);

                holder = new ViewHolder();
                MyHScrollView scrollView1 = (MyHScrollView) convertView
                        .findViewById(R.id.horizontalScrollView1);
                holder.scrollView = scrollView1;
                holder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
                holder.txt3_3 = (TextView) convertView.findViewById(R.id.textView3_3);
                holder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.txt5 = (TextView) convertView.findViewById(R.id.textView5);

                holder.txt2.setTextColor(Color.parseColor("#262626"));
                holder.txt3.setTextColor(Color.parseColor("#262626"));
                holder.txt3_3.setTextColor(Color.parseColor("#262626"));
                holder.txt4.setTextColor(Color.parseColor("#262626"));
                holder.txt5.setTextColor(Color.parseColor("#262626"));

                MyHScrollView headSrcrollView = (MyHScrollView) mHead
                        .findViewById(R.id.horizontalScrollView1);
                // Passes a listener wrapping this row's scroll view to the header's scroll view.
                // Each header scroll change then reaches OnScrollChangedListenerImp, which moves
                // this row to the same offset.
                headSrcrollView
                        .AddOnScrollChangedListener(new OnScrollChangedListenerImp(
                                scrollView1));

                convertView.setTag(holder);

                mHolderList.add(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PriceBind_Bean bean = adaList.get(position);
            String goodsId_1 = bean.getGoodsid();
            String goodsId_2 = bean.getGoodsId_2();
            String goodsId_3 = bean.getGoodsId_3();
            String goodsId_4 = bean.getGoodsId_4();
            String goodsId_5 = bean.getGoodsId_5();
            String goodsId_6 = bean.getGoodsId_6();
            String goodsId_7 = bean.getGoodsId_7();
            String goodsId_8 = bean.getGoodsId_8();
            // Collects up to eight goods slots, one per line, and skips any slot whose id is null
            // or empty. Slot 1 takes its name from getName and the others from getGoodsName_n. For
            // example, ids "A1", "" and "C3" with the rest empty give sbId "A1\nC3\n", with a
            // trailing newline, and sbName holds the two matching names.
            StringBuilder sbName = new StringBuilder();
            StringBuilder sbId = new StringBuilder();
            if (!TextUtils.isEmpty(goodsId_1)) {
                sbName.append(bean.getName()).append("\n");
                sbId.append(goodsId_1).append("\n");
            }
            if (!TextUtils.isEmpty(goodsId_2)) {
                sbName.append(bean.getGoodsName_2()).append("\n");
                sbId.append(goodsId_2).append("\n");
            }
            if (!TextUtils.isEmpty(goodsId_3)) {
                sbName.append(bean.getGoodsName_3()).append("\n");
                sbId.append(goodsId_3).append("\n");
            }
            if (!TextUtils.isEmpty(goodsId_4)) {
                sbName.append(bean.getGoodsName_4()).append("\n");
                sbId.append(goodsId_4).append("\n");
            }
            if (!TextUtils.isEmpty(goodsId_5)) {
                sbName.append(bean.getGoodsName_5()).append("\n");
                sbId.append(goodsId_5).append("\n");
            }
            if (!TextUtils.isEmpty(goodsId_6)) {
                sbName.append(bean.getGoodsName_6()).append("\n");
                sbId.append(goodsId_6).append("\n");
            }
            if (!TextUtils.isEmpty(goodsId_7)) {
                sbName.append(bean.getGoodsName_7()).append("\n");
                sbId.append(goodsId_7).append("\n");
            }
            if (!TextUtils.isEmpty(goodsId_8)) {
                sbName.append(bean.getGoodsName_8()).append("\n");
                sbId.append(goodsId_8).append("\n");
            }

            // txt2 and txt3_3 both show the same id list. txt3 shows the names line by line, in
            // the same order.
            holder.txt3.setText(sbName.toString());
            holder.txt3_3.setText(sbId.toString());
            holder.txt2.setText(sbId.toString());

            if (PreferenceUtils.getPrefString(adacontext, "ShopWeb+Python", "").equals("ShopWeb")) {
            } else if (PreferenceUtils.getPrefString(adacontext, "ShopWeb+Python", "").equals("ShopWeb+Python")) {
            }

            //电子价签ID
            holder.txt4.setText(bean.getESLID());

            // Maps each bak status code to a message, and "" shows dbd. For codes not listed, txt5
            // is cleared.
            String error = bean.getBak();
            switch (error) {

                case "":
                    // Status strings are read through getActivity(), so the fragment must be
                    // attached while rows are drawn.
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.dbd));
                    break;

                case "01":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.sql_err));
                    break;

                case "02":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.eslid_err));
                    break;
                case "03":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.goodsnumber_err));
                    break;
                case "04":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.busy));
                    break;
                case "05":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.btsid_err));
                    break;
                case "06":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.goodsnumber_stay_query));
                    break;
                case "1002":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.shopwep_1002));
                    break;
                case "1003":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.shopwep_1003));
                    break;
                case "1004":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.shopwep_1004));
                    break;
                case "1005":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.shopwep_1005));
                    break;
                case "1006":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.shopwep_1006));
                    break;
                case "1007":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.shopwep_1007));
                    break;
                case "1008":
                    holder.txt5.setText(getActivity().getResources().getString(
                            R.string.shopwep_1008));
                    break;
                case "1508":
                    holder.txt5.setText(R.string.text_no_use_vh);
                    break;
                default:
                    holder.txt5.setText("");
                    break;
            }
            return convertView;
        }
        /**
         * Kept as the row view's tag so a recycled row skips findViewById.
         */
        class ViewHolder {
            HorizontalScrollView scrollView;
            TextView txt2;
            TextView txt3;
            TextView txt3_3;
            TextView txt4;
            TextView txt5;
        }
    }

    /**
     * Forwards the header's scroll position to one row. Called with l = 120 and t = 0, it
     * smooth-scrolls the row to x = 120, which keeps the columns lined up under the header.
     */
    class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }

    /**
     * Replays every touch on the header's scroll view and returns false. The touched view still
     * handles the event itself, so the ListView keeps its vertical scrolling.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView1);
            headSrcrollView.onTouchEvent(arg1);
            return false;
        }

    }


}
