/*
 * Shows a read-only status panel whose values come from the hosting Monitor_Acty: a CDI status
 * text, an online/offline label derived from hummerStatus, and the last CDI time. The views are
 * bound once when the layout is inflated. They are refreshed only when the fragment changes from
 * hidden to shown, so the panel is filled by show/hide transactions rather than when it is
 * created.
 */
package com.mobile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.ui.Monitor_Acty;
import com.mobile.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class System_Fragment extends Base_MyFragment {

    private View vv;

    private String TAG="Equipment_Fragment";
    private TextView cdi_tv;
    private TextView last_cdi_time_tv;
    private TextView eslworking_tv;
    private Monitor_Acty activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a Monitor_Acty; any other activity throws
        // ClassCastException here.
        this.activity=(Monitor_Acty) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vv = inflater.inflate(R.layout.fm_system, container, false);
        initView(vv);
        return vv;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden){
            LogUtil.i(TAG, "隐藏");
        }else{
            LogUtil.i(TAG,"显示");

            cdi_tv.setText(activity.cdiStatus);

            // hummerStatus must be non-null. Only the exact value "ONLINE" shows the online
            // string; anything else, such as "online", shows offline.
            if (activity.hummerStatus.equals("ONLINE")){
                eslworking_tv.setText(getActivity().getString(R.string.online));
            }else{
                eslworking_tv.setText(getActivity().getString(R.string.offline));
            }

            // lastCdiFormatTime is read as epoch milliseconds. A value of 0 means no time yet and
            // clears the label, while any other value is formatted in the device time zone, e.g.
            // as "yyyy-MM-dd HH:mm:ss".
            if(activity.lastCdiFormatTime==0){
                last_cdi_time_tv.setText("");
            }else{
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formatDate= simpleDateFormat.format(new Date(activity.lastCdiFormatTime));

                last_cdi_time_tv.setText(formatDate);
            }
        }



    }


    private void initView(View backView ) {
        cdi_tv =  backView .findViewById(R.id.cdi_tv);
        last_cdi_time_tv =  backView.findViewById(R.id.last_cdi_time_tv);
        eslworking_tv =  backView.findViewById(R.id.eslworking_tv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
