/*
 * Lists EslBean rows with ESL id, SKU and name from ada_bindesl_count_item, rebinding a recycled
 * row's text views held in a ViewHolder. Each non-empty field gets a click action: the ESL id
 * opens Search_ESL_Acty, while the SKU and the name open Search_Product_Info_Acty with the SKU.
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

public class BindEslCountAdapter extends BaseAdapter {
    private String TAG = "EslFailedAdapter";
    public int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private Context context;
    private LayoutInflater inft;
    private ArrayList<EslBean> ada_dia_list;

    public BindEslCountAdapter(Context c, ArrayList<EslBean> ll) {
        ada_dia_list = ll;
        inft = LayoutInflater.from(c);
        this.context = c;
    }

    @Override
    public int getCount() {
        // A null list gives a count of zero.
        return ada_dia_list != null ? ada_dia_list.size():0;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the EslBean, so callers index their own list.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
    @Override
    public View getView(final int position, View v, ViewGroup arg2) {
        final ViewHolder holder;
        // Only a new row inflates the layout and finds its views; the holder is stored in the tag
        // so recycled rows skip those lookups.
        if(v == null){
            v = LayoutInflater.from(context).inflate(R.layout.ada_bindesl_count_item, null);
            holder = new ViewHolder();

            holder.tv_number = v.findViewById(R.id.tv_number);
            holder.tv_name = v.findViewById(R.id.tv_name);
            holder.tv_esl = v.findViewById(R.id.tv_esl);

            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }
        final String eslid = ada_dia_list.get(position).getEslid();
        holder.tv_esl.setText(eslid);
        // Each listener is cleared before the emptiness check, so a recycled row never keeps the
        // action of the row it showed before; a non-empty value then installs a new one.
        holder.tv_esl.setOnClickListener(null);

        if(!eslid.isEmpty())
            holder.tv_esl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Search_ESL_Acty.class);
                    intent.putExtra("eslid",eslid);
                    context.startActivity(intent);
                }
            });

        final String articleNumber = ada_dia_list.get(position).getSku();
        // An empty SKU stays blank, with no dash and no click action.
        holder.tv_number.setText(articleNumber);
        holder.tv_number.setOnClickListener(null);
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

        holder.tv_name.setText(ada_dia_list.get(position).getName());
        holder.tv_name.setOnClickListener(null);
        // The name is trimmed for the check, so a name of only spaces gets no click action; the
        // click sends the row's SKU rather than the name.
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

        return v;
    }

    class ViewHolder {
        private TextView tv_number,tv_name,tv_esl;

    }
}
