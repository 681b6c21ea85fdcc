/*
 * Lets the user pick a product group from a list read out of a country-specific CSV asset,
 * narrowed as they type. `initData` chooses the CSV from the saved language and fills `list`
 * before `GroupAdapter` is created around it. Each edit in the text field goes through
 * `GroupWatcher` to `GroupFilter`, which swaps the adapter's visible list for the rows whose name
 * starts with the typed text. Tapping a row opens `Search_GroupList_Acty` with that group's id and
 * name.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.util.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Search_Group_Acty extends BaseMyActivity {
    private String TAG = "Search_Group_Acty";
    /**
     * Full set of groups parsed from the CSV. The adapter keeps this object as `backList`, so
     * filtering can always start again from every row.
     */
    private ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
    private ListView listview;
    private GroupAdapter adapter;
    private EditText group_auto_complete_ed;
    private LinearLayout esl_clean_ll;
    private Button esl_clean_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_group);
        initView();
        initData();
        // The adapter is built after `initData`, so it wraps the list once it is already filled,
        // and the first draw shows every group.
        adapter = new GroupAdapter(this, list);
        listview.setAdapter(adapter);
    }


    private void initData() {
        // The language defaults to "en_uk", so with no saved preference the UK.csv asset is
        // loaded.
        String language = PreferenceUtils.getPrefString(this, "language", "en_uk");
        // Maps each saved language code to a CSV asset. "cn" and "en_us" both use US.csv. A code
        // not listed here loads nothing and leaves the list empty.
        if (language.equals("cn")) {//中文
            initCSV("US.csv");
        } else if (language.equals("en_us")) {//美式英语
            initCSV("US.csv");
        } else if (language.equals("en_uk")) {//英式英语
            initCSV("UK.csv");
        } else if (language.equals("en_aus")) {//澳洲英语
            initCSV("AUS.csv");
        } else if (language.equals("fr")) {//罗曼瑞士法语
            initCSV("CH_FR.csv");
        } else if (language.equals("de")) {//德语
            initCSV("DE.csv");
        } else if (language.equals("de_swe")) {//德瑞瑞士
            initCSV("CH_DE.csv");
        } else if (language.equals("ch")) {
            initCSV("CH_IT.csv");
        }
    }

    /**
     * Reads the named asset line by line. The try-with-resources closes both readers even when
     * reading fails.
     */
    private void initCSV(String countryEnglish) {
        try (InputStreamReader isr = new InputStreamReader(getAssets().open(countryEnglish));
             BufferedReader br = new BufferedReader(isr)) {
            String line = "";
            // Discards the first line, which is treated as a header row.
            br.readLine();
            //读取每一行
            while ((line = br.readLine()) != null) {
                //每一行以逗号为解析符
                String[] str = line.split(",");
                // Only the first two comma-separated fields are used, each trimmed, and extra
                // columns are ignored. Each data line must therefore split into at least two
                // fields.
                list.add(new GoodsBean("" + str[0].trim(), str[1].trim()));
            }
        } catch (IOException e) {
            // On an I/O error the rows read so far stay in `list`, and the screen shows that
            // partial set without a message.
            e.printStackTrace();
        }
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMyActivity.hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.search_by_group));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        group_auto_complete_ed = (EditText) findViewById(R.id.group_auto_complete_ed);
        listview = (ListView) findViewById(R.id.listview);
        group_auto_complete_ed.addTextChangedListener(new GroupWatcher());

        esl_clean_btn = (Button) findViewById(R.id.esl_clean_btn);
        esl_clean_ll = (LinearLayout) findViewById(R.id.esl_clean_ll);
        esl_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing after a 50 ms delay lets the tap finish first. Setting empty text fires
                // `GroupWatcher`, which filters with "" and brings back the full list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        group_auto_complete_ed.setText("");
                        group_auto_complete_ed.requestFocus();
                        group_auto_complete_ed.findFocus();
                    }
                }, 50);

            }
        });
        // The button runs the same delayed clear-and-focus as its surrounding layout, so a tap on
        // either one has the same effect.
        esl_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        group_auto_complete_ed.setText("");
                        group_auto_complete_ed.requestFocus();
                        group_auto_complete_ed.findFocus();
                    }
                }, 50);
            }
        });
    }

    /**
     * Starts with `list` and `backList` pointing at the activity's list. Filtering replaces only
     * `list`, so `backList` keeps every row from the CSV.
     */
    public class GroupAdapter extends BaseAdapter implements Filterable {
        private ArrayList<GoodsBean> backList;
        private ArrayList<GoodsBean> list;
        private Context context;

        public GroupAdapter(Context context, ArrayList<GoodsBean> a_list) {
            list = a_list;
            backList = a_list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without reusing `convertView`, so there is no
            // recycled state to reset.
            View view = LayoutInflater.from(context).inflate(R.layout.item_group, null);
            TextView tv_number = (TextView) view.findViewById(R.id.tv_number_ada);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name_ada);
            tv_number.setText(list.get(position).getId());
            tv_name.setText(list.get(position).getName());
            // The trimmed name and id are passed as the "name" and "id" extras, which
            // `Search_GroupList_Acty` reads for its title and its query.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Search_Group_Acty.this, Search_GroupList_Acty.class);
                    intent.putExtra("name", list.get(position).getName().trim());
                    intent.putExtra("id", list.get(position).getId().trim());
                    startActivity(intent);
                }
            });
            return view;
        }

        private GroupFilter mFilter;

        @Override
        public Filter getFilter() {
            // Created once and then reused, so every text change goes through the same `Filter`,
            // which queues the filter requests.
            if (mFilter == null) {
                mFilter = new GroupFilter();
            }
            return mFilter;
        }

        class GroupFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<GoodsBean> newValues = null;
                //筛选结果
                if (TextUtils.isEmpty(charSequence)) {
                    // Empty input returns the full list itself rather than a copy.
                    newValues = backList;//没有筛选
                } else {
                    newValues = new ArrayList<>();
                    int len = charSequence.toString().length();
                    // Prefix match ignoring case: "ba" keeps "Bakery" but not "Kebab". The length
                    // check skips names shorter than the input, so `substring` cannot go out of
                    // range.
                    for (GoodsBean str : backList) {
                        // 按名称前缀匹配，忽略大小写
                        if (str.getName().length() >= len && str.getName().substring(0, len).equalsIgnoreCase(charSequence.toString())) {
                            newValues.add(str);
                        }
                    }

                }
                results.values = newValues;
                results.count = newValues.size();
                return results;
            }

            // 重写要刷新adapter
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. The visible list becomes the filtered result, which may
                // be `backList` itself when the input is empty.
                list = (ArrayList<GoodsBean>) filterResults.values;
                if (filterResults.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // No matches invalidates the data instead of reporting a change, and the
                    // ListView shows zero rows.
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    private class GroupWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit re-filters from the full list using the field's current text, so deleting
            // characters widens the match again.
            adapter.getFilter().filter(group_auto_complete_ed.getText().toString());
        }
    }
}
