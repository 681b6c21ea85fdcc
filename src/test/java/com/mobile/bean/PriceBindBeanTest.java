package com.mobile.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.mobile.util.JSONReader;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The keys a bound label is saved, parsed and sent under. */
public class PriceBindBeanTest {

    @Test
    public void savedListKeysAreTheOnesReadBack() throws Exception {
        PriceBind_Bean bean = new PriceBind_Bean();
        bean.setESLID("00-00-00-01");
        bean.setGoodsid("C1/S1/7");
        bean.setExtra(true);
        bean.setFullScreen(true);
        // the pending bind list is saved with fastjson and read back by these keys
        JSONObject saved = new JSONObject(JSON.toJSONString(bean));
        assertEquals("00-00-00-01", saved.optString("eSLID"));
        assertEquals("C1/S1/7", saved.optString("goodsid"));
        assertTrue(saved.optBoolean("isExtra"));
        assertTrue(saved.optBoolean("fullScreen"));

        List<PriceBind_Bean> goods = JSON.parseArray("[{\"id\":\"C1/S1/7\",\"itemName\":\"Tea\",\"sku\":\"7\","
                + "\"placeOfOrigin\":\"FR\",\"promoFlag\":1,\"level1CategoryCode\":\"1\"}]", PriceBind_Bean.class);
        assertEquals("Tea", goods.get(0).getItemName());
        assertEquals("FR", goods.get(0).getPlaceOfOrigin());
        assertEquals(1, goods.get(0).getPromoFlag());
        assertEquals(1, goods.get(0).getLevel1CategoryCode());
    }

    @Test
    public void socketFrameKeysAreTheFieldNames() throws Exception {
        PriceBind_Bean bean = new PriceBind_Bean();
        bean.setBak("");
        bean.setUnicode("4006");
        bean.setESLID("ABC123");
        bean.setExtESLID("00-AB-C1-23");
        bean.setBsid("1");
        JSONObject frame = new JSONObject();
        JSONReader.ObjectTojson(frame, bean);
        assertEquals("4006", frame.getString("Unicode"));
        assertEquals("ABC123", frame.getString("ESLID"));
        assertEquals("00-AB-C1-23", frame.getString("ExtESLID"));
        assertEquals("1", frame.getString("bsid"));
        assertEquals("", frame.getString("bak"));

        Err_Fm_Price_Bean error = new Err_Fm_Price_Bean();
        JSONReader.jsonToObject(new JSONObject("{\"ESLID\":\"00-00-00-09\",\"error\":\"offline\"}"), error);
        assertEquals("00-00-00-09", error.getESLID());
        assertEquals("offline", error.getError());
    }
}
