/*
 * Starts the index screen and waits for the server feed to fill the star items and the promotion
 * pager. It then checks four items in each product list, the star gallery and three pages with
 * three indicator dots. Clicking the first hot product starts ProductDetailActivity with that
 * product as JSON in the para extra.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** The index's product rows and promotions from the server; a product opens its detail. */
public class IndexTest extends ShopTestBase {

    @Test
    public void feedListsProductsAndPromotionsAndOpensAProduct() {
        IndexActivity index = start(IndexActivity.class, null);
        // Both conditions are awaited, since the star list and the pager adapter are checked
        // separately.
        waitFor(() -> index.starItems.size() > 0 && index.pagerAdapter != null);
        assertEquals(4, index.starItems.size());
        assertEquals(4, index.hotItems.size());
        assertEquals(4, index.newItems.size());
        assertEquals(4, index.specialPriceItems.size());
        assertEquals(4, index.starGallery.getAdapter().getCount());
        assertEquals(3, index.productImagesPager.getAdapter().getCount());
        assertEquals(3, index.indicatorLayout.getChildCount());

        // Position 0 of the hot gallery is the product whose name is checked in the para JSON
        // below.
        index.hotGallery.performItemClick(null, 0, 0);
        Intent detail = next(index);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("华为 Mate 8", JSONObject.parseObject(detail.getStringExtra("para")).getString("name"));
    }
}
