/*
 * Shows one menu tile per MenuBean, choosing the tile's background, label and icon from the bean's
 * integer type. getView inflates a fresh row each time and passes its three views to setName,
 * which holds the table from type to resources.
 */
package com.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.MenuBean;

import java.util.ArrayList;

/**
 *
 * 说明:  选择功能列表Adapter
 */
public class MenuAdapter extends BaseAdapter {
    private ArrayList<MenuBean> ada_dia_list;

    private LayoutInflater inft;
    private Context context;

    /**
     * Keeps the caller's list by reference and builds the inflater once from the given context.
     */
    public MenuAdapter(Context c, ArrayList<MenuBean> ll) {
        this.ada_dia_list = ll;
        inft = LayoutInflater.from(c);
        context = c;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tiles.
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the MenuBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new view, and a tile never carries
        // settings from a type it showed before.
        View view = inft.inflate(R.layout.ada_menu_item, null);
        LinearLayout ll_view = view.findViewById(R.id.ll_view);
        ImageView image = view.findViewById(R.id.image);
        TextView name_tv = view.findViewById(R.id.name_tv);
        int type = ada_dia_list.get(position).getType();
        setName(type, ll_view, image, name_tv);
        return view;
    }

    /**
     * Types 0 to 8 each set all three views. Several types share a background and are told apart
     * only by label and icon: 0 and 7 both use home_bind, 1 and 5 use home_screen, and 2 and 8 use
     * home_unbind. Any other type leaves the freshly inflated layout as it is.
     */
    private void setName(int type, LinearLayout ll_view, ImageView image, TextView name_tv) {
        switch (type) {
            case 0:
                ll_view.setBackgroundResource(R.drawable.home_bind);
                name_tv.setText(context.getString(R.string.bind));
                image.setImageResource(R.mipmap.icon_bind);
                break;
            case 1:
                ll_view.setBackgroundResource(R.drawable.home_screen);
                name_tv.setText(context.getString(R.string.screen));
                image.setImageResource(R.mipmap.icon_screen);
                break;
            case 2:
                ll_view.setBackgroundResource(R.drawable.home_unbind);
                name_tv.setText(context.getString(R.string.unbind));
                image.setImageResource(R.mipmap.icon_unbind);
                break;
            case 3:
                ll_view.setBackgroundResource(R.drawable.home_scearch);
                name_tv.setText(context.getString(R.string.article_editor));
                image.setImageResource(R.mipmap.icon_search);

                break;
            case 4:
                ll_view.setBackgroundResource(R.drawable.home_monitoring);
                name_tv.setText(context.getString(R.string.monitoring));
                image.setImageResource(R.mipmap.icon_monitoring);
                break;
            case 5:
                ll_view.setBackgroundResource(R.drawable.home_screen);
                name_tv.setText(context.getString(R.string.place_of_origin));
                image.setImageResource(R.mipmap.icon_changeinfo);
                break;
            case 6:
                ll_view.setBackgroundResource(R.drawable.home_esl_overdue);
                name_tv.setText(context.getString(R.string.overdue));
                image.setImageResource(R.mipmap.icon_esl_overdue);
                break;
            case 7:
                ll_view.setBackgroundResource(R.drawable.home_bind);
                name_tv.setText(context.getString(R.string.ap_distribution));
                image.setImageResource(R.mipmap.icon_ap);
                break;
            case 8:
                ll_view.setBackgroundResource(R.drawable.home_unbind);
                name_tv.setText(context.getString(R.string.new_substitute_aritlces));
                image.setImageResource(R.mipmap.icon_article);
                break;
            default:
                break;
        }
    }
}
