// Stand-in: the ESL store server's label endpoints of the bind lists, the error query and the page screens.
package com.mobile.stubs.esl;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The labels of goods or the goods of labels (POST getPr), the labels whose last update failed,
 * one label by id, and the page a label shows by default. Codes as in EslApi.
 */
final class EslLabelApi {
    private EslLabelApi() {
    }

    static void register(EslServer server) {
        // One entry per label and goods bound: asked by goods ({goodsId}) or by label ({eslId}).
        server.route("POST", "getPr", call -> {
            EslStore store = server.store();
            JSONArray data = new JSONArray();
            for (JSONObject item : EslStore.list(call.jsonArray())) {
                if (item.has("goodsId")) {
                    JSONObject goods = store.goodsFor(item.getString("goodsId"));
                    for (String eslId : goods == null ? new java.util.ArrayList<String>() : store.labelsOf(goods.getString("sku"))) {
                        for (Map.Entry<Integer, String> at : store.bindings.get(eslId).entrySet()) {
                            if (at.getValue().equals(goods.getString("sku"))) {
                                data.put(entry(store, call, eslId, at));
                            }
                        }
                    }
                } else {
                    String key = EslStore.eslKey(item.optString("eslId"));
                    TreeMap<Integer, String> on = store.bindings.get(key);
                    if (!store.labels.containsKey(key) || on == null || on.isEmpty()) {
                        data.put(new JSONObject().put("resultCode", store.labels.containsKey(key) ? 1005 : 1006).put("eslId", key));
                        continue;
                    }
                    for (Map.Entry<Integer, String> at : on.entrySet()) {
                        data.put(entry(store, call, key, at));
                    }
                }
            }
            return EslApi.ok(data);
        });
        // Labels whose last update failed, a page of them.
        server.route("POST", "getFailEsl", call -> {
            JSONObject query = call.json();
            JSONArray failed = new JSONArray();
            for (JSONObject label : server.store().labels.values()) {
                if (label.optInt("gstatus") != 0) {
                    failed.put(new JSONObject().put("id", label.getString("eslId")));
                }
            }
            long size = query.optLong("pageSize", 20), from = (query.optLong("pageIndex", 1) - 1) * size;
            JSONArray page = new JSONArray();
            for (long i = from; i < failed.length() && i < from + size; i++) {
                page.put(failed.get((int) i));
            }
            return EslApi.ok(new JSONObject().put("total", failed.length()).put("eslList", page));
        });
        server.route("GET", "cgi/api/esl/{eslId}", call -> {
            JSONObject label = server.store().labels.get(EslStore.eslKey(call.var("eslId")));
            return label == null ? new JSONObject().put("resultCode", 1006)
                    : EslApi.ok(new JSONObject(label.toString()).put("esl_id", label.getString("eslId")));
        });
        // The page a label comes back to; the label is asked to show it.
        server.route("POST", "setEslDefaultPage", call -> {
            EslStore store = server.store();
            JSONArray data = new JSONArray();
            for (JSONObject item : EslStore.list(call.jsonArray())) {
                JSONObject label = store.labels.get(EslStore.eslKey(item.optString("eslId")));
                if (label != null) {
                    label.put("defaultPageId", item.optString("defaultPageId"));
                    store.labelRequests.add(new JSONObject().put("eslId", label.getString("eslId")).put("type", "page")
                            .put("page", item.optString("defaultPageId")));
                }
                data.put(new JSONObject().put("eslId", item.optString("eslId")).put("resultCode", label == null ? 1006 : 1001));
            }
            return EslApi.ok(data);
        });
    }

    /** A label and the goods at one position on it. */
    private static JSONObject entry(EslStore store, EslServer.Call call, String eslId, Map.Entry<Integer, String> at) throws Exception {
        JSONObject goods = store.show(call.session, store.goods.get(at.getValue()));
        return new JSONObject().put("resultCode", 1001).put("eslId", eslId).put("position", at.getKey())
                .put("goodsSku", at.getValue()).put("id", goods.getString("id")).put("goods", goods);
    }
}
