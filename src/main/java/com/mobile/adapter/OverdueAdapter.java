/*
 * Binds a list of OverdueBean records to ada_overdue_item rows showing each item's SKU, name,
 * overdue value and ESL ids, and turns those fields into links to other screens. getView reuses
 * rows through a ViewHolder stored as the row's tag, so every bind must either set or clear each
 * listener. Tapping the SKU or the name opens Search_Product_Info_Acty with the SKU. Tapping the
 * ESL id opens Search_ESL_Acty, either directly or after a choice dialog when there are several
 * ids. The list passed in is held by reference and read again inside the click handlers, so the
 * caller's later changes to it show up on the next bind or click.
 */
package com.mobile.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.OverdueBean;
import com.mobile.ui.Search_ESL_Acty;
import com.mobile.ui.Search_Product_Info_Acty;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;

public class OverdueAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor; it may be null, in which case getCount reports no
     * rows.
     */
    private ArrayList<OverdueBean> ada_dia_list;
    private LayoutInflater inft;
    private Context context;
    private String TAG = "OverdueAdapter";

    public OverdueAdapter(Context c, ArrayList<OverdueBean> ll) {
        ada_dia_list = ll;
        inft = LayoutInflater.from(c);
        context = c;
    }

    @Override
    public int getCount() {
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the bean, so callers that want the record
        // must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View mView, ViewGroup parent) {

        final ViewHolder ViewHolder;
        // A null mView means there is no row to recycle: inflate one and cache its four TextViews
        // in a holder stored as the tag, so later binds skip findViewById.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.ada_overdue_item, null);
            ViewHolder = new ViewHolder();
            ViewHolder.tv_number = mView.findViewById(R.id.tv_number);
            ViewHolder.tv_name = mView.findViewById(R.id.tv_name);
            ViewHolder.tv_days = mView.findViewById(R.id.tv_days);
            ViewHolder.tv_over_eslid = mView.findViewById(R.id.tv_over_eslid);
            mView.setTag(ViewHolder);

        } else {
            ViewHolder = (OverdueAdapter.ViewHolder) mView.getTag();
        }
        final String sku = ada_dia_list.get(position).getSku();
        ViewHolder.tv_number.setText(sku);

        final String name = ada_dia_list.get(position).getName();
        ViewHolder.tv_name.setText(name);

        // Listeners are set or cleared on every bind because a recycled row still carries the
        // listener from its previous position; without the null branch, a row with an empty SKU
        // would open the old row's product. The SKU must be non-null for isEmpty.
        if (!sku.isEmpty()) {
            ViewHolder.tv_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is disabled only while startActivity runs and is re-enabled within
                    // the same handler.
                    ViewHolder.tv_number.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", sku);
                    context.startActivity(intent);
                    ViewHolder.tv_number.setEnabled(true);
                }
            });
        } else {
            ViewHolder.tv_number.setOnClickListener(null);
        }

        // The name is clickable only when both the name and the SKU are non-empty, because the
        // search it opens is keyed by SKU, not by name.
        if (!name.isEmpty() && !sku.isEmpty()) {
            ViewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder.tv_name.setEnabled(false);
                    Intent intent = new Intent();
                    intent.setClass(context, Search_Product_Info_Acty.class);
                    intent.putExtra("query_sku", sku);
                    context.startActivity(intent);
                    ViewHolder.tv_name.setEnabled(true);
                }
            });
        } else {
            ViewHolder.tv_name.setOnClickListener(null);
        }

        ViewHolder.tv_days.setText(ada_dia_list.get(position).getWeekOverdue());

        // There are three cases by ESL id count: none shows blank text with no click, one opens
        // the ESL search directly, and two or more show the first id but offer the full list on
        // tap.
        if (ada_dia_list.get(position).getEslidArr().size() != 0) {
            ViewHolder.tv_over_eslid.setText(ada_dia_list.get(position).getEslidArr().get(0));
            if (ada_dia_list.get(position).getEslidArr().size() == 1) {
                ViewHolder.tv_over_eslid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, Search_ESL_Acty.class);
                        // Reads the list at click time through the captured position, not the
                        // value shown when the row was bound.
                        intent.putExtra("eslid", ada_dia_list.get(position).getEslidArr().get(0));
                        context.startActivity(intent);
                    }
                });
            } else {
                ViewHolder.tv_over_eslid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i;
                        // Copies the ids into an array so the dialog callback can map the tapped
                        // index 'which' back to an id; for example, ids [A, B, C] and a tap on the
                        // second entry send B as eslid.
                        final String[] items = new String[ada_dia_list.get(position).getEslidArr().size()];
                        for (i = 0; i < ada_dia_list.get(position).getEslidArr().size(); i++) {
                            items[i] = ada_dia_list.get(position).getEslidArr().get(i);
                        }
                        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(context);
                        builder.addItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, Search_ESL_Acty.class);
                                intent.putExtra("eslid", items[which]);
                                context.startActivity(intent);
                            }
                        });
                        builder.create(R.style.QMUI_Dialog).show();
                    }
                });
            }
        } else {
            ViewHolder.tv_over_eslid.setText("");
            ViewHolder.tv_over_eslid.setOnClickListener(null);
        }

        return mView;
    }

    /**
     * Per-row cache of the four TextViews, attached to the row with setTag and read back on reuse.
     */
    class ViewHolder {
        private TextView tv_number, tv_name, tv_days, tv_over_eslid;
    }
}
