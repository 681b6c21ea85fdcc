/*
 * Shows the hosting activity's bean list as rows of price tag id and status, whose horizontal
 * scroll follows the header. onCreateView reads "pricetag_type" once, takes the list from the host
 * through hostList, and builds the header and SolveAdapter in initView. onHiddenChanged reloads
 * the list each time the fragment is shown again. Touches on the header or the list go to the
 * header's scroll view, and each row that SolveAdapter inflates registers a listener there that
 * copies every header scroll onto the row.
 */
package com.mobile.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.mobile.ui.SolveBind_Acty;
import com.mobile.ui.UnBind_List_Acty;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.view.scrollview.MyHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rows from the hosting SolveBind_Acty or UnBind_List_Acty as two columns, price tag id and status. Header
 * scrolling is mirrored onto the rows in the same way as Price_Bind_List_Fragment.
 */
public class SolveBind_List_Fragment extends Base_MyFragment {

    private ListView listview;
    private SolveAdapter adapter;
    private RelativeLayout mHead;
    private ArrayList<PriceBind_Bean> list;
    private String priceTag_type;
    private View vv;
    private String TAG ="SolveBind_List_Fragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         vv = inflater.inflate(R.layout.fm_solvebind_list, container, false);
        // Read once here and passed into the adapter, so a later change to "pricetag_type" appears
        // only when the fragment's view is created again.
        priceTag_type= PreferenceUtils.getPrefString(getActivity(),"pricetag_type","2");
        list= hostList();
        initView(vv);
        return vv;
    }


    /** The list of the activity hosting this fragment, SolveBind_Acty or UnBind_List_Acty. */
    private ArrayList<PriceBind_Bean> hostList() {
        // Any host other than these two activities fails the cast on the last line with
        // ClassCastException.
        if (getActivity() instanceof SolveBind_Acty) {
            return ((SolveBind_Acty) getActivity()).getList();
        }
        return ((UnBind_List_Acty) getActivity()).getList();
    }

    private void initView(View vv) {
        mHead = (RelativeLayout) vv.findViewById(R.id.solve_head);
        // The local named textView6 is the header's textView1, relabelled with the price_id
        // string. The header's textView2 becomes the status label.
        TextView  textView6= (TextView) mHead. findViewById(R.id.textView1);

        textView6.setText(getResources().getString(R.string.price_id));

        ((TextView) mHead.findViewById(R.id.textView2)).setText(getResources().getString(R.string.status));
        mHead.setFocusable(true);
        mHead.setClickable(true);
        mHead.setBackgroundColor(Color.parseColor("#2c5789"));
        // The same touch forwarding is set on the header and the list, so horizontal swipes over
        // either one move the header scroll view and, through the row listeners, every row.
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        listview = (ListView) vv.findViewById(R.id.ac_solve_lv);
        listview.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        adapter = new SolveAdapter(getActivity(), R.layout.hscrollview_item2,priceTag_type);
        listview.setAdapter(adapter);
        // A null list leaves the adapter empty, and getCount returns 0.
        adapter.setdates(list);

    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only showing the fragment refreshes. The list is fetched at once and copied into the
        // adapter 200 ms later by a Handler on the calling thread, so the rows show the list's
        // contents at that later moment.
        if (hidden) {// 不在最前端界面显示
            Logger.i(TAG,"隐藏");
        } else {
            Logger.i(TAG,"显示");
            list= hostList();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setdates(list);
                }
            },200);
        }
    }
    public class SolveAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<PriceBind_Bean> adaList;
        public List<ViewHolder> mHolderList = new ArrayList<ViewHolder>();
        private int    id_row_layout; // 要显示的ListView每个Item的定义
        private Context adacontext;
        private String priceTag_type;

        public SolveAdapter(Context context, int layout, String type){
            id_row_layout=layout;
            mInflater = LayoutInflater.from(context);
            adacontext=context;
            priceTag_type=type;
        }
        /**
         * Null is ignored and the old rows stay. Otherwise a shallow ArrayList.clone snapshot is
         * kept, so changes to the host's list need another setdates call.
         */
        public void setdates(ArrayList<PriceBind_Bean> date) {
            if (date!=null){
                adaList = (ArrayList<PriceBind_Bean>) date.clone();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return adaList!=null?adaList.size():0;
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
            ViewHolder holder = null;
            // Text colors and the header scroll listener are set only when a row is inflated.
            // Recycled rows reuse them through the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(id_row_layout, null);
                holder = new ViewHolder();
                MyHScrollView scrollView1 = (MyHScrollView) convertView
                        .findViewById(R.id.horizontalScrollView1);
                holder.scrollView = scrollView1;
                holder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
                holder.txt2 = (TextView) convertView.findViewById(R.id.textView2);


                holder.txt1.setTextColor(Color.parseColor("#262626"));
                holder.txt2.setTextColor(Color.parseColor("#262626"));

                MyHScrollView headSrcrollView = (MyHScrollView) mHead
                        .findViewById(R.id.horizontalScrollView1);

                // One listener is added to the header for each inflated row, so header scrolling
                // reaches every row view created so far.
                headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));

                convertView.setTag(holder);
                mHolderList.add(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PriceBind_Bean bean = adaList.get(position);

            // priceTag_type "0" shows the raw ESLID, "1" the get_6_Eslid form and "2" the
            // get_11_Eslid form. Any other value leaves txt1 unchanged, so a recycled row keeps
            // its previous id.
            if (priceTag_type.equals("0")){
                holder.txt1.setText(bean.getESLID());
            } else if (priceTag_type.equals("1")){
                holder.txt1.setText(StringUtil.get_6_Eslid(adacontext,bean.getESLID()));
            } else if (priceTag_type.equals("2")){
                holder.txt1.setText(StringUtil.get_11_Eslid(adacontext,bean.getESLID()));
            }

            // A null getBak() throws NullPointerException. An empty string maps to djb, only codes
            // 01 to 06 are handled here, and other codes show empty text.
            switch (bean.getBak()) {
                case "":
                    holder.txt2.setText(getResources().getString(R.string.djb));
                    break;
                case "01":
                    holder.txt2.setText(getResources().getString(R.string.sql_err));
                    break;
                case "02":
                    holder.txt2.setText(getResources().getString(R.string.eslid_err));
                    break;
                case "03":
                    holder.txt2.setText(getResources().getString(R.string.goodsnumber_err));
                    break;
                case "04":
                    holder.txt2.setText(getResources().getString(R.string.busy));
                    break;
                case "05":
                    holder.txt2.setText(getResources().getString(R.string.btsid_err));
                    break;
                case "06":
                    holder.txt2.setText(getResources().getString(R.string.goodsnumber_stay_query));
                    break;
                default:
                    holder.txt2.setText("");
                    break;
            }

            return convertView;
        }

        class ViewHolder {
            TextView txt1;
            TextView txt2;
            HorizontalScrollView scrollView;
        }
        /**
         * Replays each header scroll position (l, t) on one row with smoothScrollTo. For example,
         * a header at x = 80 moves that row to x = 80. oldl and oldt are unused.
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

    }
    /**
     * Passes each touch on the header or the list to the header's horizontal scroll view and
     * returns false, so the touched view still handles the event itself, including vertical list
     * scrolling.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead
                    .findViewById(R.id.horizontalScrollView1);
            headSrcrollView.onTouchEvent(arg1);
            return false;
        }
    }
}
