/*
 * Callback that takes the same arguments as an AdapterView item click: view, position and row id.
 */
package com.mobile.infterfaces;

import android.view.View;
import android.widget.AdapterView;

public interface MyOnItemClickListener {
    void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
}
