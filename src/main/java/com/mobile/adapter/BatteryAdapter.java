/*
 * Lists EslBean rows with their ESL id, SKU, name and a battery status label from
 * ada_battery_item. getView reuses rows through a ViewHolder kept in the view tag and rebinds text
 * and listeners each time. The ESL id opens Search_ESL_Acty, while the SKU and the name both open
 * Search_Product_Info_Acty with the SKU. The battery number is not shown itself but turned into
 * one of three labels.
 */
package com.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.EslBean;
import com.mobile.ui.Search_ESL_Acty;
import com.mobile.ui.Search_Product_Info_Acty;

import java.util.ArrayList;

public class BatteryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inft;
    private ArrayList<EslBean> ada_dia_list;

    public BatteryAdapter(Context c, ArrayList<EslBean> ll) {
        ada_dia_list = ll;
        inft = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return ada_dia_list != null ? ada_dia_list.size():0;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the EslBean.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        final ViewHolder holder;
        // Lookups run only when a row is first inflated; recycled rows reuse the holder from the
        // tag.
        if(v == null){
            v = LayoutInflater.from(context).inflate(R.layout.ada_battery_item, null);
            holder = new ViewHolder();

            holder.tv_number = v.findViewById(R.id.tv_number);
            holder.tv_name = v.findViewById(R.id.tv_name);
            holder.tv_esl = v.findViewById(R.id.tv_esl);
            holder.tv_battery = v.findViewById(R.id.tv_battery);

            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }
        final String eslid = ada_dia_list.get(position).getEslid();
        holder.tv_esl.setText(eslid);

        // The else branch clears a listener left from the row this view showed earlier, so an
        // empty id is not clickable.
        if(!eslid.isEmpty())
            holder.tv_esl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tv_esl.setEnabled(false);
                    Intent intent = new Intent(context, Search_ESL_Acty.class);
                    intent.putExtra("eslid",eslid);
                    context.startActivity(intent);
                    holder.tv_esl.setEnabled(true);
                }
            });
        else
            holder.tv_esl.setOnClickListener(null);

        // Thresholds: 25 and up is normal, 23 or 24 is low, under 23 is very low; for example 24
        // fails the first test and passes the second, showing battery_status_low. The last test
        // covers every value left, so each row gets a label.
        int battery = ada_dia_list.get(position).getBattery();
        if(battery >= 25){
            holder.tv_battery.setText(context.getString(R.string.normal));
        }else if(battery<25&&battery>=23){
            holder.tv_battery.setText(context.getString(R.string.battery_status_low));
        }else if(battery<23){
            holder.tv_battery.setText(context.getString(R.string.battery_status_verylow));
        }

        final String articleNumber = ada_dia_list.get(position).getSku();
        holder.tv_number.setText(articleNumber);
        // Unlike AllEslCountAdapter, an empty SKU stays blank rather than becoming a dash; its
        // listener is still cleared.
        if(!articleNumber.isEmpty())
            holder.tv_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tv_number.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    holder.tv_number.setEnabled(true);
                }
            });
        else{
            holder.tv_number.setOnClickListener(null);
        }

        holder.tv_name.setText(ada_dia_list.get(position).getName());
        // The name is trimmed before the check, so spaces alone count as empty. The click sends
        // the SKU, so the name and number fields open the same search.
        if(!holder.tv_name.getText().toString().trim().isEmpty())
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.tv_name.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", articleNumber);
                    context.startActivity(intent);
                    holder.tv_name.setEnabled(true);
                }
            });
        else{
            holder.tv_name.setOnClickListener(null);
        }
        return v;
    }

    class ViewHolder {
        private TextView tv_battery,tv_number,tv_name,tv_esl;

    }
}
