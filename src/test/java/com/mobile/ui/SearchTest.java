/*
 * Runs one search against the servers StubServers starts: ten products on the first page, two more
 * after a pull up, a brand picked on the filter screen stored in SearchActivity's static
 * filterParams, four results once the search resumes with it, and the first result opening a
 * screen given the product as JSON in "para".
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A search, its next page by pulling up, a filter, and a result opening its detail. */
public class SearchTest extends ShopTestBase {

    @Test
    public void searchPagesFiltersAndOpensAProduct() {
        SearchActivity search = start(SearchActivity.class, null);
        search.findViewById(com.mobile.R.id.search_button).performClick();
        waitFor(() -> search.products.size() == 10);
        pullUp(search.listView);
        waitFor(() -> search.products.size() == 12);

        search.findViewById(com.mobile.R.id.filter_btn).performClick();
        // The filter screen is built directly, not from the intent the button fired, so the test
        // waits for its filters to be cached before clicking a row.
        SearchFilterActivity filter = start(SearchFilterActivity.class, null);
        waitFor(() -> SearchFilterActivity.cachedFilters != null);
        filter.filterList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        filter.confirmButton.performClick();
        assertEquals("三星", SearchActivity.filterParams.getString("brandId"));

        search.onResume();
        waitFor(() -> search.products.size() == 4);
        ListView list = search.listView.getRefreshableView();
        list.performItemClick(null, 0, 0);
        JSONObject para = JSONObject.parseObject(next(search).getStringExtra("para"));
        assertEquals("三星 Galaxy S6", para.getString("name"));
    }
}
