/*
 * Lists TaskBean tasks in ada_task_item rows and supports filtering them by name. getView turns
 * each bean's status, type, times, ESL filter and goods-filter JSON into display text through
 * private helpers. The execute button hands the bean to the MyItemClickListener given at
 * construction. Filtering searches baclList, the list passed to the constructor, and replaces
 * ada_dia_list with the matches. getCount and getView therefore show the filtered view, while the
 * full list stays available for the next query.
 */
package com.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.bean.TaskBean;
import com.mobile.infterfaces.MyItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务管理页面
 */
public class TaskAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * ada_dia_list is what is shown and is swapped by the filter; baclList always refers to the
     * constructor's list and is the source that every filter pass searches.
     */
    private ArrayList<TaskBean> ada_dia_list, baclList;
    private LayoutInflater inft;
    private MyItemClickListener listener;

    private MyFilter filter;

    public TaskAdapter(Context c, ArrayList<TaskBean> ll, MyItemClickListener listener) {
        this.ada_dia_list = ll;
        this.inft = LayoutInflater.from(c);
        this.context = c;
        this.listener = listener;
        this.baclList = ll;
    }

    @Override
    public int getCount() {
        return ada_dia_list != null ? ada_dia_list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TaskBean bean = ada_dia_list.get(position);
        // A new row is inflated on each call, so no state carries over from another position, and
        // branches that set nothing leave the layout defaults.
        convertView = inft.inflate(R.layout.ada_task_item, null);
        TextView name_tv = convertView.findViewById(R.id.name_tv);
        TextView lastExecStatus_tv = convertView.findViewById(R.id.lastExecStatus_tv);
        TextView task_ype_tv = convertView.findViewById(R.id.task_ype_tv);
        TextView create_time_tv = convertView.findViewById(R.id.create_time_tv);
        TextView execution_time_tv = convertView.findViewById(R.id.execution_time_tv);
        TextView status_class_tv = convertView.findViewById(R.id.status_class_tv);
        TextView esl_filtering_tv = convertView.findViewById(R.id.esl_filtering_tv);
        TextView article_filtering_tv = convertView.findViewById(R.id.article_filtering_tv);
        TextView extended_fields_tv = convertView.findViewById(R.id.extended_fields_tv);
        final Button exec_btn = convertView.findViewById(R.id.exec_btn);

        name_tv.setText(bean.getName());
        // Status 1 (unexecuted) and status 3 (completed) make the button clickable; status 2
        // (executing) leaves it without a listener; any other value sets neither text nor
        // listener.
        if (bean.getLastExecStatus() == 1) {
            exec_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(bean);
                    // The listener removes itself after the first tap so that repeated taps on the
                    // same row do not send the task twice; a fresh listener is attached only when
                    // the row is bound again.
                    exec_btn.setOnClickListener(null);
                }
            });
            exec_btn.setBackgroundResource(R.drawable.rectangle_bluebtn2);
            lastExecStatus_tv.setText(context.getString(R.string.unexecuted));
            lastExecStatus_tv.setTextColor(Color.parseColor("#ED1D1D"));
        } else if (bean.getLastExecStatus() == 2) {
            exec_btn.setOnClickListener(null);
            exec_btn.setBackgroundResource(R.drawable.rectangle_bluebtn3);
            lastExecStatus_tv.setText(context.getString(R.string.executing));
            lastExecStatus_tv.setTextColor(Color.parseColor("#28B790"));
        } else if (bean.getLastExecStatus() == 3) {
            exec_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(bean);
                    exec_btn.setOnClickListener(null);
                }
            });
            exec_btn.setBackgroundResource(R.drawable.rectangle_bluebtn2);
            lastExecStatus_tv.setText(context.getString(R.string.completed));
            lastExecStatus_tv.setTextColor(Color.parseColor("#28B790"));
        }
        //任务类型
        task_ype_tv.setText(taskType(context, bean.getTaskType()));
        //创建时间
        create_time_tv.setText(stampToDate(bean.getCreateTime()));
        //执行时间
        if (bean.getLastExecTime() == 0) {
            // A last execution time of 0 means there is no run to show, so "--" is shown instead
            // of a formatted time.
            execution_time_tv.setText("--");
        } else {
            execution_time_tv.setText(stampToDate(bean.getLastExecTime()));
        }
        //任务分类
        status_class_tv.setText(argClass(context, bean.getArgClass()));
        //电子价签筛选
        esl_filtering_tv.setText(eslInfo(context, bean.getESL_INFO()));
        //绑定商品筛选
        article_filtering_tv.setText(goodsFilterDesc(bean.getBINDS_AND_GOODS_INFO()));
        //绑定商品扩展字段
        extended_fields_tv.setText(goodsFilterDesc(bean.getBINDS_AND_GOODS_EXTRA()));

        return convertView;
    }

    /**
     * Maps the numeric task type to a label: 100, 200, 300 and 400 each have a string resource,
     * and any other value gives "--".
     */
    private String taskType(Context context, int taskType) {
        if (taskType == 100) {
            return context.getString(R.string.flash_light);
        } else if (taskType == 200) {
            return context.getString(R.string.switch_page);
        } else if (taskType == 300) {
            return context.getString(R.string.force_flush);
        } else if (taskType == 400) {
            return context.getString(R.string.re_push);
        }
        return "--";
    }

    /**
     * Formats an epoch time in milliseconds using the device's default time zone and locale,
     * building a new SimpleDateFormat on each call; for example, a value 90000 ms after a local
     * midnight ends in "00:01:30".
     */
    public static String stampToDate(long s) {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = new Date(s);
        String res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * The comparison is case-insensitive, so "all" and "Partial" match too; any other value gives
     * "--".
     */
    private String argClass(Context context, String argClass) {
        if (argClass.equalsIgnoreCase("ALL")) {
            return context.getString(R.string.all_esl);
        } else if (argClass.equalsIgnoreCase("PARTIAL")) {
            return context.getString(R.string.some_esl);
        } else {
            return "--";
        }
    }

    private String eslInfo(Context context, JSONObject eslInfo) {
        if (eslInfo == null)
            return "--";
        try {
            // Missing keys fall back to the opt defaults: NaN for screenSize, false for freezer
            // and an empty string for screenColor.
            double screenSize = eslInfo.optDouble("screenSize");
            boolean freezer = eslInfo.optBoolean("freezer");
            String screenColor = eslInfo.optString("screenColor");
            String info = "";
            // screenSize is divided by 100 for display; for example, screenSize 290, freezer true
            // and screenColor "BWR" give "2.9 <freezer label> BWR".
            info = info + screenSize / 100 + " " + (freezer ? context.getString(R.string.freezer) : context.getString(R.string.standard)) + " " + screenColor;
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return "--";
        }
    }

    /**
     * Renders a goods filter as one line: each entry in expressions becomes field, operator and
     * value, followed by the logic operator at the same index when logicOps has one. For example,
     * price GREATER_THAN 10 and stock EQUALS 0 with logicOps ["AND"] give "price > 10 AND stock =
     * 0".
     */
    private String goodsFilterDesc(JSONObject json) {
        if (json == null)
            return "--";
        JSONArray expressions = json.optJSONArray("expressions");
        JSONArray logicOps = json.optJSONArray("logicOps");
        String result = "";
        for (int i = 0; i < expressions.length(); i++) {
            JSONObject isGoods = expressions.optJSONObject(i);
            String filter = "";
            filter = filter + isGoods.optString("field");
            // Only these four ops get a symbol; any other op adds nothing, so field and value run
            // together, for example "size" and "L" give "sizeL".
            switch (isGoods.optString("op")) {
                case "EQUALS":
                    filter = filter + " = ";
                    break;
                case "NOT_EQUALS":
                    filter = filter + " != ";
                    break;
                case "GREATER_THAN":
                    filter = filter + " > ";
                    break;
                case "LESS_THAN":
                    filter = filter + " < ";
                    break;
            }
            filter = filter + isGoods.optString("value");
            if (logicOps != null) {
                try {
                    // An index past the end of logicOps adds nothing, so with n expressions and
                    // n-1 operators the last expression ends the line.
                    if (logicOps.length() > i)
                        filter = filter + " " + logicOps.get(i).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Joins expressions with a single space, with none before the first.
            result = result + (i > 0 ? " " : "") + filter;
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and then reused, so every caller shares one
        // MyFilter.
        if (filter == null) {
            filter = new MyFilter();
        }
        return filter;
    }

    class MyFilter extends Filter {

        //自定义过滤规则
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            ArrayList<TaskBean> list = new ArrayList<>();

            // An empty or null query restores the full original list.
            if (TextUtils.isEmpty(charSequence)) {
                list = baclList;
            } else {
                int src;
                String temp;
                src = charSequence.toString().length();
                for (TaskBean taskBean : baclList) {
                    temp = taskBean.getName();
                    int des = temp.length();
                    if (des >= src) {
                        // A plain, case-sensitive substring match on the task name; the name must
                        // be non-null.
                        if (temp.contains(charSequence)) {
                            list.add(taskBean);
                        }
                    }
                }
            }
            filterResults.values = list;
            filterResults.count = list.size();
            return filterResults;
        }

        //刷新界面
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs after performFiltering; swapping the displayed list here is what makes getCount
            // and getView follow the filter.
            ada_dia_list = (ArrayList<TaskBean>) filterResults.values;
            // When there are matches the list view is refreshed; when there are none the adapter
            // reports its data as invalid.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
