// Stand-in: the ESL store server's goods and article endpoints, its docking service (article/*) and the ESL-working host.
package com.mobile.stubs.esl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers from the same store as EslApi. The docking service (at the host root, no session) keeps
 * the end-of-life goods and the moved goods of a store, loaded from esl-docking.json beside this
 * file for each fresh store; its out-of-stock list is the goods the handheld marked out of stock
 * (rsrvTxt7 3). The ESL-working host (api3/store/{store}/esls/control/...) sends its command to
 * every label of the store.
 */
final class EslArticlesApi {
    static final String DOCKING = "stubs/server/com/mobile/stubs/esl/esl-docking.json";
    private static final long DAY = 86400000L;

    /** The docking service's own lists and the search seeds, per store loaded. */
    private static final class Docking {
        final List<JSONObject> endOfLife = new ArrayList<>(), movements = new ArrayList<>();
        /** duplicateSeed -> the rule that returned each sku under it. */
        final Map<String, Map<String, String>> seeds = new LinkedHashMap<>();
    }

    private static final Map<EslStore, Docking> DOCKINGS = new WeakHashMap<>();

    private EslArticlesApi() {
    }

    static void register(EslServer server) {
        server.open("POST", "changePwd", call -> {
            JSONObject query = call.json();
            EslStore store = server.store();
            if (!store.passwordOk(query.optString("username"), query.optString("oldPassword"))) {
                return new JSONObject().put("resultCode", 1003);
            }
            store.users.get(query.getString("username")).put("password", query.optString("password"));
            return new JSONObject().put("resultCode", 1001);
        });

        // Goods by conditions (new and substitute articles), by age of a date field (overdue).
        server.route("POST", "queryAllGoods", call -> {
            EslStore store = server.store();
            JSONObject query = call.json();
            JSONArray all = new JSONArray();
            for (JSONObject goods : store.goods.values()) {
                if (EslStore.matches(goods, query.optJSONArray("expressionList"))) {
                    all.put(store.show(call.session, goods));
                }
            }
            return EslApi.ok(page(all, query.optInt("start"), query.optInt("count", 20)).getJSONArray("resultSet"));
        });
        server.route("GET", "goods/artcles/calendar/{customer}/{store}", call -> {
            EslStore store = server.store();
            String field = call.query("field");
            long now = System.currentTimeMillis(), before = now + Long.parseLong(call.query("content")) * DAY;
            JSONArray all = new JSONArray();
            for (JSONObject goods : sorted(store)) {
                List<String> labels = store.labelsOf(goods.getString("sku"));
                if (goods.optLong(field, Long.MAX_VALUE) <= before && !("true".equals(call.query("bound")) && labels.isEmpty())) {
                    all.put(store.show(call.session, goods).put("bindEsls", new JSONArray(labels)));
                }
            }
            return EslApi.ok(page(all, Integer.parseInt(call.query("start")), Integer.parseInt(call.query("count"))).put("timeMillis", now));
        });

        // The product search, rule by rule: a field equal to the code (other rules' fields left
        // out), or a name starting with, holding or ending with it. A seed keeps what each rule
        // of one search returned, so a later rule does not return it again.
        server.route("POST", "getGoodsWithExcludeFields", call -> {
            JSONObject query = call.json();
            String value = query.optString("value"), include = camel(query.optString("includeKey"));
            JSONArray exclude = query.optJSONArray("excludeKey");
            return search(server, call, query, include, goods -> {
                for (int i = 0; exclude != null && i < exclude.length(); i++) {
                    if (holds(goods, camel(exclude.getString(i)), value)) {
                        return false;
                    }
                }
                return holds(goods, include, value);
            });
        });
        server.route("POST", "getGoodsWithFuzzyMatching", call -> {
            JSONObject query = call.json();
            String value = query.optString("value").toLowerCase(), at = query.optString("fuzzyPosition");
            String field = camel(query.optString("searchKey"));
            return search(server, call, query, field + ":" + at, goods -> {
                String have = goods.optString(field).toLowerCase();
                return at.equals("left") ? have.startsWith(value) : at.equals("right") ? have.endsWith(value) : have.contains(value);
            });
        });

        // The docking service: end-of-life goods and the new goods that replace them.
        server.open("GET", "article/End-of-life", call -> {
            EslStore store = server.store();
            JSONArray out = new JSONArray();
            for (JSONObject e : docking(store).endOfLife) {
                JSONObject goods = store.goods.get(e.getString("sku"));
                if (goods != null && e.getString("storeCode").equals(call.query("storeCode"))) {
                    out.put(new JSONObject(e.toString()).put("item_name", goods.optString("itemName")).put("ean", goods.optString("ean"))
                            .put("fresh_item_code", goods.optString("freshItemCode")).put("esl_id", new JSONArray(store.labelsOf(goods.getString("sku")))));
                }
            }
            return out;
        });
        server.open("POST", "article/postBindItems", call -> {
            JSONObject query = call.json();
            int stored = 0;
            for (JSONObject item : EslStore.list(query.optJSONArray("items"))) {
                for (JSONObject e : docking(server.store()).endOfLife) {
                    if (e.getString("storeCode").equals(query.optString("storeCode")) && e.getString("sku").equals(item.optString("oldGoodsSku"))
                            && server.store().goodsFor(item.optString("newGoodsSku")) != null) {
                        e.put("new_goods_sku", item.optString("newGoodsSku")).put("new_goods_ean", item.optString("newGoodsEan"))
                                .put("new_goods_name", item.optString("newGoodsName")).put("new_goods_code", item.optString("newGoodsCode"));
                        stored++;
                    }
                }
            }
            return new JSONObject().put("resultCode", stored == 0 ? 1005 : 1001);
        });
        server.open("GET", "article/deleteBindItems", call -> {
            boolean removed = docking(server.store()).endOfLife.removeIf(e -> e.optString("storeCode").equals(call.query("storeCode"))
                    && e.optString("sku").equals(call.query("oldGoodsSku")) && e.optString("new_goods_sku").equals(call.query("newGoodsSku")));
            return new JSONObject().put("resultCode", removed ? 1001 : 1005);
        });

        // The docking service: goods moved to a new place, one row per label; done removes them.
        server.open("GET", "article/getPosition", call -> {
            EslStore store = server.store();
            JSONArray out = new JSONArray();
            for (JSONObject m : docking(store).movements) {
                JSONObject goods = store.goods.get(m.getString("sku"));
                if (goods != null && m.getString("storeCode").equals(call.query("storeCode"))) {
                    List<String> labels = store.labelsOf(goods.getString("sku"));
                    for (String eslId : labels.isEmpty() ? Collections.singletonList("") : labels) {
                        out.put(new JSONObject(m.toString()).put("item_name", goods.optString("itemName"))
                                .put("fresh_item_code", goods.optString("freshItemCode")).put("esl_id", eslId));
                    }
                }
            }
            return out;
        });
        server.open("POST", "article/removeTagBySku", call -> {
            JSONObject query = call.json();
            Set<String> skus = new HashSet<>();
            for (int i = 0; i < query.optJSONArray("sku").length(); i++) {
                skus.add(query.getJSONArray("sku").getString(i));
            }
            boolean removed = docking(server.store()).movements.removeIf(m -> m.optString("storeCode").equals(query.optString("storeCode"))
                    && skus.contains(m.optString("sku")));
            return new JSONObject().put("resultCode", removed ? 1001 : 1005);
        });

        // The docking service: the goods marked out of stock, with their labels.
        server.open("GET", "article/queryPromoFlagIsZero", call -> {
            EslStore store = server.store();
            JSONArray out = new JSONArray();
            for (JSONObject goods : sorted(store)) {
                if (goods.optString("rsrvTxt7").equals("3") && storeKnown(store, call.query("storeCode"))) {
                    out.put(new JSONObject().put("sku", goods.getString("sku")).put("item_name", goods.optString("itemName"))
                            .put("fresh_item_code", goods.optString("freshItemCode")).put("price1_description", goods.optString("price1"))
                            .put("position", goods.optString("position")).put("esl_id", new JSONArray(store.labelsOf(goods.getString("sku")))));
                }
            }
            return out;
        });

        // The ESL-working host: every label of the store switches page or flashes.
        server.route("POST", "api3/store/{store}/esls/control/page", call -> control(server.store(), "page", call.json().optString("page_id")));
        server.route("POST", "api3/store/{store}/esls/control/light", call -> control(server.store(), "light", call.json().optString("mode")));
    }

    interface GoodsTest {
        boolean test(JSONObject goods) throws Exception;
    }

    /** One page of the goods a rule finds, less those another rule of the same seed returned. */
    private static JSONObject search(EslServer server, EslServer.Call call, JSONObject query, String rule, GoodsTest test) throws Exception {
        EslStore store = server.store();
        String seed = query.optString("duplicateSeed");
        Map<String, Map<String, String>> seeds = docking(store).seeds;
        if (seed.isEmpty() || !seeds.containsKey(seed)) {
            seed = seed.isEmpty() ? UUID.randomUUID().toString() : seed;
            seeds.put(seed, new LinkedHashMap<>());
        }
        Map<String, String> returned = seeds.get(seed);
        JSONArray all = new JSONArray();
        for (JSONObject goods : sorted(store)) {
            String by = returned.get(goods.getString("sku"));
            if ((by == null || by.equals(rule)) && test.test(goods)) {
                all.put(store.show(call.session, goods));
            }
        }
        JSONObject data = page(all, query.optInt("start"), query.optInt("count", 20)).put("duplicateSeed", seed);
        for (int i = 0; i < data.getJSONArray("resultSet").length(); i++) {
            returned.put(data.getJSONArray("resultSet").getJSONObject(i).getString("sku"), rule);
        }
        return EslApi.ok(data);
    }

    private static JSONObject control(EslStore store, String type, String value) throws Exception {
        for (String eslId : store.labels.keySet()) {
            JSONObject request = new JSONObject().put("eslId", eslId).put("type", type).put(type.equals("page") ? "page" : "mode", value);
            (type.equals("page") ? store.labelRequests : store.ledRequests).add(request);
        }
        return new JSONObject().put("status_no", 1);
    }

    /** Whether a goods field holds the value; a barcode field holds each of its codes. */
    private static boolean holds(JSONObject goods, String field, String value) {
        for (String one : field.equals("ean") ? goods.optString(field).split(",") : new String[]{goods.optString(field)}) {
            if (!one.isEmpty() && one.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** The goods field a snake_case search key names: item_name is itemName. */
    private static String camel(String key) {
        StringBuilder out = new StringBuilder();
        for (String part : key.split("_")) {
            out.append(out.length() == 0 ? part : part.isEmpty() ? "" : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return out.toString();
    }

    private static boolean storeKnown(EslStore store, String storeCode) {
        for (JSONObject known : store.stores.values()) {
            if (known.optString("storeCode").equals(storeCode)) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> sorted(EslStore store) {
        List<JSONObject> all = new ArrayList<>(store.goods.values());
        all.sort((a, b) -> a.optString("sku").compareTo(b.optString("sku")));
        return all;
    }

    private static JSONObject page(JSONArray all, int from, int count) throws Exception {
        JSONArray part = new JSONArray();
        for (int i = from; i < Math.min(all.length(), from + count); i++) {
            part.put(all.get(i));
        }
        return new JSONObject().put("total", all.length()).put("start", from).put("count", part.length()).put("resultSet", part);
    }

    /** The docking service's lists for this store, read from the data file the first time. */
    private static Docking docking(EslStore store) throws Exception {
        synchronized (DOCKINGS) {
            Docking d = DOCKINGS.get(store);
            if (d == null) {
                d = new Docking();
                JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DOCKING)), StandardCharsets.UTF_8));
                d.endOfLife.addAll(EslStore.list(data.getJSONArray("endOfLife")));
                d.movements.addAll(EslStore.list(data.getJSONArray("movements")));
                DOCKINGS.put(store, d);
            }
            return d;
        }
    }
}
