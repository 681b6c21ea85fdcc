/*
 * Shows the rows handed over by the hosting Bind_list_Acty in a list whose columns share one
 * horizontal scroll position. onCreateView reads the display preferences, sets up touch forwarding
 * on the header and the list, and gives the activity's list to MyAdapter. onHiddenChanged reloads
 * that list each time the fragment is shown again. Touches on the header or the list go to the
 * header's horizontal scroll view, and each row that MyAdapter inflates registers a listener
 * there, so every header scroll is replayed on that row. Most column rules depend on the
 * "ShopWeb+Python", "is_show_hj" and "pricetag_type" preferences, which the adapter reads again
 * for each row it binds.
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
import com.mobile.ui.Bind_list_Acty;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.view.scrollview.MyHScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rows from the hosting Bind_list_Acty. The header and every row hold a horizontal scroll
 * view, and header scrolling is mirrored onto each row so the columns stay aligned.
 */
public class Price_Bind_List_Fragment extends Base_MyFragment {
    private ListView listView;
    private MyAdapter myAdapter;
    private ArrayList<PriceBind_Bean> list;
    private String PriceTag_type;
    private View vv;
    private RelativeLayout mHead;
    private TextView textView6;
    private TextView textView1;
    private String TAG="Price_Bind_List_Fragment";
    private String boty_str;
    /**
     * Whether the Bsid column (textView1) is shown. It comes from the "is_show_bts" preference,
     * which defaults to true, and is forced to false in ShopWeb mode. It is passed to MyAdapter so
     * the rows match the header.
     */
    private boolean is_show;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         vv = inflater.inflate(R.layout.popu_price_bind_item, container, false);
        is_show = PreferenceUtils.getPrefBoolean(getActivity(),"is_show_bts",true);

        mHead = (RelativeLayout)vv. findViewById(R.id.head);
        mHead.setFocusable(true);
        mHead.setClickable(true);
        mHead.setBackgroundColor(Color.parseColor("#C01A1E"));
        mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        textView6 = (TextView) mHead.findViewById(R.id.textView6);
        textView1 =(TextView) mHead.findViewById(R.id.textView1);
        // ShopWeb mode hides the Bsid column whatever "is_show_bts" holds. This must run before
        // is_show is applied below and passed to MyAdapter.
        if (PreferenceUtils.getPrefString(getActivity(),"ShopWeb+Python","").equals("ShopWeb") ){
            is_show=false;
        }
        Logger.i(TAG,"adapter++++++++++++++++++++++++++++++=="+is_show);
        if (is_show){
            textView1.setVisibility(View.VISIBLE);
        }else{
            textView1.setVisibility(View.GONE);
        }
        // The visibility of textView6 changes only in ShopWeb mode, from "is_show_hj" (default
        // false). In other modes it keeps the layout's own visibility, and getView applies the
        // same rule to each row's txt6.
        if (PreferenceUtils.getPrefString(getActivity(),"ShopWeb+Python","").equals("ShopWeb") ){
            if (PreferenceUtils.getPrefBoolean(getActivity(),"is_show_hj",false)){
                textView6.setVisibility(View.VISIBLE);
            }  else {
                textView6.setVisibility(View.GONE);
            }
        }


        listView = (ListView) vv. findViewById(R.id.price_bind_lv);
        // The list forwards its touches as well, so a horizontal swipe over the rows moves the
        // header scroll view, which then scrolls every row through its OnScrollChangedListenerImp.
        listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        // Throws ClassCastException if the host activity is not a Bind_list_Acty.
        list = ((Bind_list_Acty) getActivity()).getList();
        myAdapter = new MyAdapter(getActivity(),R.layout.hscrollview_item,is_show);
        listView.setAdapter(myAdapter);
        myAdapter.setdates(list);
        Logger.i(TAG,"onCreateView");
        return vv;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the transition to visible refreshes. The list reference is fetched at once but
        // copied into the adapter 200 ms later, so the rows show the list's contents as of that
        // delayed run. If the activity returns null, setdates keeps the previous rows.
        if (hidden) {// 不在最前端界面显示
            Logger.i(TAG,"隐藏");
        } else {
            Logger.i(TAG,"显示");
            list = ((Bind_list_Acty) getActivity()).getList();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myAdapter.setdates(list);
                }
            },200);
        }
    }
    /**
     * Mirrors any touch on the header or the list onto the header's horizontal scroll view.
     * Returning false leaves the event unconsumed, so the ListView still scrolls vertically and
     * handles its own touches.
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

    /**
     * Registered on the header's scroll view in getView. Each change of the header position (l, t)
     * is replayed as a smooth scroll of one row's MyHScrollView to the same offsets. For example,
     * a header scrolled to x = 120 moves that row to x = 120. oldl and oldt are ignored.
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
     * Binds a private copy of the bean list to rows of id_row_layout. isShow is fixed at
     * construction, while the other column rules read preferences at bind time, so a preference
     * change shows only on rows bound after it.
     */
    public class MyAdapter extends BaseAdapter{

        private LayoutInflater mInflater;
        private ArrayList<PriceBind_Bean> adaList;
        public List<ViewHolder> mHolderList = new ArrayList<>();
        private int    id_row_layout; // 要显示的ListView每个Item的定义
        private Context adacontext;
        private boolean isShow;


        public MyAdapter(Context context, int layout,boolean is){
            id_row_layout=layout;
            mInflater = LayoutInflater.from(context);
            adacontext=context;
            isShow=is;
        }
        /**
         * A null argument is ignored and the previous rows stay. Otherwise the list is copied with
         * ArrayList.clone, which is a shallow copy. Later adds or removals in the caller's list do
         * not appear until setdates runs again, but the beans themselves are shared.
         */
        public void setdates(ArrayList<PriceBind_Bean> date) {
            if (date!=null){
                adaList = (ArrayList<PriceBind_Bean>) date.clone();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Zero until setdates has received a non-null list.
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
            // Only a freshly inflated row gets its holder, fixed text colors, Bsid visibility and
            // scroll listener. A recycled row keeps these from when it was created, so none of
            // this block runs again on reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(id_row_layout, null);
                holder = new ViewHolder();
                MyHScrollView scrollView1 = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView1);
                holder.scrollView = scrollView1;
                holder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
                if (isShow){
                    holder.txt1.setVisibility(View.VISIBLE);
                } else {
                    holder.txt1.setVisibility(View.GONE);
                }
                // ShopWeb mode hides the Bsid column regardless of isShow, matching the header.
                if (PreferenceUtils.getPrefString(getActivity(),"ShopWeb+Python","").equals("ShopWeb") ){
                    holder.txt1.setVisibility(View.GONE);
                }
                holder.txt6 = (TextView) convertView.findViewById(R.id.textView6);
                holder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
                holder.txt3_3 = (TextView) convertView.findViewById(R.id.textView3_3);
                holder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.txt5 = (TextView) convertView.findViewById(R.id.textView5);
                holder.txt1.setTextColor(Color.parseColor("#262626"));
                holder.txt2.setTextColor(Color.parseColor("#262626"));
                holder.txt3.setTextColor(Color.parseColor("#262626"));
                holder.txt3_3.setTextColor(Color.parseColor("#262626"));
                holder.txt4.setTextColor(Color.parseColor("#262626"));
                holder.txt5.setTextColor(Color.parseColor("#262626"));
                holder.txt6.setTextColor(Color.parseColor("#262626"));

                MyHScrollView headSrcrollView = (MyHScrollView) mHead
                        .findViewById(R.id.horizontalScrollView1);

                // Registers this row's scroll view with the header so header scrolling reaches it.
                // This happens once per inflated row, so the header holds one listener for every
                // row view the ListView has created.
                headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView1));

                convertView.setTag(holder);
                mHolderList.add(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PriceBind_Bean bean = adaList.get(position);

            // Bsid text follows three cases: null or empty gives empty text, "-1" is replaced by
            // the no_bts string, and anything else is shown as is.
            if (bean.getBsid()!=null && !bean.getBsid().equals("")){
                holder.txt1.setText(bean.getBsid());

            } else {
                holder.txt1.setText("");
            }
            if ("-1".equals(bean.getBsid())){
                holder.txt1.setText(getActivity().getResources().getString(R.string.no_bts));
            }
            holder.txt2.setText(bean.getUnicode());
            holder.txt3.setText(bean.getName());
            // txt3_3 shows the goods id in the ShopWeb and ShopWeb+Python modes. In any other mode
            // it repeats the Unicode value already shown in txt2.
            if (PreferenceUtils.getPrefString(adacontext,"ShopWeb+Python","").equals("ShopWeb") ||PreferenceUtils.getPrefString(adacontext,"ShopWeb+Python","").equals("ShopWeb+Python")){
                holder.txt3_3.setText(bean.getGoodsid());
            } else {

                holder.txt3_3.setText(bean.getUnicode());
            }

            // Outside ShopWeb mode, txt6 is neither shown, hidden nor given text here, so a row
            // keeps whatever txt6 already held.
            if (PreferenceUtils.getPrefString(adacontext,"ShopWeb+Python","").equals("ShopWeb") ){
                if (PreferenceUtils.getPrefBoolean(adacontext,"is_show_hj",false)){
                    holder.txt6.setVisibility(View.VISIBLE);
                    holder.txt6.setText(bean.getEsl_shelfid());
                } else {
                    holder.txt6.setVisibility(View.GONE);
                }
            }



            // pricetag_type (default "2") picks the ESLID format: "0" shows it raw, "1" passes it
            // through get_6_Eslid, and "2" through get_11_Eslid. For any other value txt4 is not
            // set, so a recycled row keeps its earlier text.
            if ( PreferenceUtils.getPrefString(getActivity(), "pricetag_type", "2")
                    .equals("0")){
                holder.txt4.setText(bean.getESLID());
            }
            if ( PreferenceUtils.getPrefString(getActivity(), "pricetag_type", "2")
                    .equals("1")){
                holder.txt4.setText(StringUtil.get_6_Eslid(adacontext,bean.getESLID()));
            } else if ( PreferenceUtils.getPrefString(getActivity(), "pricetag_type", "2")
                    .equals("2")){
                holder.txt4.setText(StringUtil.get_11_Eslid(adacontext,bean.getESLID()));
            }
            // Switching on a String throws NullPointerException if getBak() returns null. An empty
            // string maps to dbd, and a code not listed clears the text.
            switch (bean.getBak()) {
                case "":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.dbd));
                    break;
                case "01":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.sql_err));
                    break;
                case "02":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.eslid_err));
                    break;
                case "03":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.goodsnumber_err));
                    break;
                case "04":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.busy));
                    break;
                case "05":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.btsid_err));
                    break;
                case "06":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.goodsnumber_stay_query));
                    break;
                case "1002":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.shopwep_1002));
                    break;
                case "1003":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.shopwep_1003));
                    break;
                case "1004":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.shopwep_1004));
                    break;
                case "1005":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.shopwep_1005));
                    break;
                case "1006":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.shopwep_1006));
                    break;
                case "1007":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.shopwep_1007));
                    break;
                case "1008":
                    holder.txt5.setText(getActivity().getResources().getString(R.string.shopwep_1008));
                    break;
                default:
                    holder.txt5.setText("");
                    break;

            }

            return convertView;
        }

        /**
         * The views of one row, cached in the row's tag so that recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView txt1;
            TextView txt2;
            TextView txt3;
            TextView txt3_3;
            TextView txt4;
            TextView txt5;
            TextView txt6;
            HorizontalScrollView scrollView;
        }
    }
}
