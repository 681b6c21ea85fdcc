/*
 * Callback that hands a listener the TaskBean of a clicked item.
 */
package com.mobile.infterfaces;

import com.mobile.bean.TaskBean;

public interface MyItemClickListener {
    void onItemClick(TaskBean bean);
}
