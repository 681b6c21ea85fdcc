// Stand-in: the ESL store server's endpoints used by login, the home menu and its screens.
package com.mobile.stubs.esl;

import com.mobile.stubs.esl.EslStore.Session;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each handler answers from the store and changes it as the request says. Codes: resultCode 1001
 * done, 1005 nothing found, 1006 no such label, 1007 login expired; the login API answers
 * resRuntimeCode RUNTIME_SUCCESS/RUNTIME_FAIL, the allstar API string codes ("1001", "A0201"
 * wrong user or password, "C0109" expired) and the openapi3 API "code".
 */
final class EslApi {
    private EslApi() {
    }

    static void register(EslServer server) {
        // Login (prismart form login; allstar token), the stores of the user, the chosen store.
        server.open("POST", "ogi2/hsswogi_ucenter_login", call -> {
            Map<String, String> form = call.form();
            EslStore store = server.store();
            if (!store.passwordOk(form.get("username"), form.get("password"))) {
                return new JSONObject().put("resRuntimeCode", "RUNTIME_FAIL");
            }
            return runtime(new JSONObject().put("jsessionid", store.newSession(form.get("username"), null)));
        });
        server.open("GET", "allstar/v2/oauth/pda/token", call -> {
            String user = call.query("username");
            JSONObject account = server.store().users.get(user);
            if (account == null || !EslStore.md5(account.getString("password") + user).equalsIgnoreCase(call.query("password"))) {
                return new JSONObject().put("resultCode", "A0201");
            }
            return new JSONObject().put("resultCode", "1001")
                    .put("data", new JSONObject().put("access_token", server.store().newSession(user, null)));
        });
        server.open("POST", "ogi2/hsswcgi_client_getaccessstores/ver.1.0", call -> {
            if (call.session == null) {
                return new JSONObject().put("resRuntimeCode", "RUNTIME_FAIL");
            }
            JSONArray list = new JSONArray();
            JSONArray ids = server.store().users.get(call.session.user).getJSONArray("stores");
            for (int i = 0; i < ids.length(); i++) {
                list.put(server.store().stores.get(ids.getString(i)));
            }
            return runtime(list);
        });
        server.open("POST", "ogi2/hsswcgi_client_setaccessstores/ver.1.0", call -> {
            JSONObject store = server.store().stores.get(call.form().get("id"));
            if (call.session == null || store == null) {
                return new JSONObject().put("resRuntimeCode", "RUNTIME_FAIL");
            }
            // the login (session or allstar token) that chose the store works in it too
            String login = call.jsessionid != null && server.store().sessions.containsKey(call.jsessionid) ? call.jsessionid : call.bearer;
            server.store().sessions.put(login, new Session(call.session.user, store));
            return runtime(new JSONObject().put("jsessionid", server.store().newSession(call.session.user, store)));
        });
        server.route("GET", "pda/profile", call -> ok(server.store().profile));
        server.open("GET", "allstar/plugins/handy-manager/v1/scan-rules/jscript/{customer}", call ->
                new JSONObject().put("resultCode", "1001").put("data", new JSONObject().put("jscript", server.store().data.optString("jscript"))));

        // Goods: by id, sku or barcode; the allstar index search; a group (field = value), paged.
        server.route("POST", "getGoodsByIdOrBarcode", call -> {
            JSONArray found = findGoods(server.store(), call.session, call.json().optString("code"), false);
            return new JSONObject().put("resultCode", found.length() == 0 ? 1005 : 1001).put("data", found);
        });
        // The lookup of the ShopWeb+Python mode, with no login: {result, msg, data: [{name, id}]}, the id a sku.
        server.open("GET", "getGoodsByIdOrBarcode", call -> {
            JSONArray found = new JSONArray();
            for (JSONObject goods : server.store().goods.values()) {
                if (goods.getString("sku").equals(call.query("id")) || Arrays.asList(goods.optString("ean").split(",")).contains(call.query("id"))) {
                    found.put(new JSONObject().put("name", goods.getString("itemName")).put("id", goods.getString("sku")));
                }
            }
            return found.length() == 0 ? new JSONObject().put("result", "fail").put("msg", "No goods " + call.query("id"))
                    : new JSONObject().put("result", "success").put("msg", "").put("data", found);
        });
        server.route("GET", "allstar/v2/pda/article/{customer}/{store}/indexes", call -> {
            JSONArray found = findGoods(server.store(), call.session, call.query("indexes"), true);
            return new JSONObject().put("resultCode", "1001").put("data", new JSONObject()
                    .put("pageNum", 1).put("total", found.length()).put("pageData", found));
        });
        server.route("GET", "goods/artcles/{customer}/{store}", call -> {
            EslStore store = server.store();
            JSONArray all = new JSONArray();
            for (JSONObject goods : store.goods.values()) {
                if (goods.optString(call.query("field")).equals(call.query("content"))) {
                    all.put(store.show(call.session, goods));
                }
            }
            return ok(page(all, call.query("start"), call.query("count")));
        });
        server.route("POST", "setGoodsListUpdate", call -> {
            EslStore store = server.store();
            int changed = 0;
            for (JSONObject item : EslStore.list(call.jsonArray())) {
                JSONObject goods = store.goodsFor(item.has("id") ? item.getString("id") : item.optString("sku"));
                if (goods == null) {
                    continue;
                }
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = item.get(key);
                    if (!key.equals("id") && !key.equals("sku")) {
                        goods.put(key, value instanceof Number
                                ? new BigDecimal(value.toString()).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                                : value);
                    }
                }
                changed++;
            }
            return new JSONObject().put("resultCode", changed == 0 ? 1005 : 1001);
        });

        // Labels: bind and unbind (per item results), a label's state and goods, the labels of a sku.
        server.route("POST", "bind", call -> perItem(server.store(), call, (store, item, key) -> {
            JSONObject goods = item.has("goodsSku") ? store.goodsFor(item.getString("goodsSku")) : store.goodsFor(item.optString("goodsId"));
            if (goods == null && item.has("goodsSku")) {
                // an article the store does not know yet is bound by its number alone
                goods = new JSONObject().put("sku", item.getString("goodsSku")).put("itemName", "");
                store.goods.put(goods.getString("sku"), goods);
            }
            if (goods == null) {
                return 1005;
            }
            if (!item.has("position")) {
                store.bindings.remove(key);
            }
            store.bind(key, item.optInt("position", 0), goods.getString("sku"));
            goods.put("lastBindTime", System.currentTimeMillis());
            return 1001;
        }));
        server.route("POST", "unbind", call -> perItem(server.store(), call, (store, item, key) -> {
            TreeMap<Integer, String> on = store.bindings.get(key);
            if (on != null && item.has("goodsId")) {
                String sku = store.goodsFor(item.getString("goodsId")) == null ? "" : store.goodsFor(item.getString("goodsId")).getString("sku");
                on.entrySet().removeIf(e -> e.getValue().equals(sku) && (!item.has("position") || e.getKey() == item.optInt("position")));
            } else if (on != null) {
                on.clear();
            }
            return 1001;
        }));
        server.route("GET", "getPr/{eslId}", call -> {
            EslStore store = server.store();
            String key = EslStore.eslKey(call.var("eslId"));
            JSONObject label = store.labels.get(key);
            if (label == null) {
                return new JSONObject().put("resultCode", 1006);
            }
            JSONArray goods = new JSONArray();
            for (Map.Entry<Integer, String> e : store.bindings.getOrDefault(key, new TreeMap<>()).entrySet()) {
                goods.put(new JSONObject().put("position", e.getKey()).put("goods", store.show(call.session, store.goods.get(e.getValue()))));
            }
            return ok(new JSONObject(label.toString()).put("resultCode", 1001).put("eslId", key).put("goods", goods));
        });
        server.route("GET", "getBindingEsls/{customer}/{store}/{sku}", call -> {
            EslStore store = server.store();
            JSONArray out = new JSONArray();
            for (String eslId : store.labelsOf(call.var("sku"))) {
                out.put(new JSONObject().put("sku", call.var("sku")).put("eslId", eslId)
                        .put("lastHbTime", store.labels.get(eslId).optLong("lastHeartbeatTime")));
            }
            return ok(out);
        });
        server.route("POST", "repushSelected", call -> {
            JSONArray ids = call.jsonArray();
            for (int i = 0; i < ids.length(); i++) {
                server.store().labelRequests.add(new JSONObject().put("eslId", EslStore.eslKey(ids.getString(i))).put("type", "repush"));
            }
            return new JSONObject().put("resultCode", 1001);
        });

        // LEDs: light the labels of the goods (or the labels named); the goods whose links (bound labels) pass a rule.
        server.route("POST", "setEslControl", call -> {
            EslStore store = server.store();
            int lit = 0;
            for (JSONObject item : EslStore.list(call.jsonArray())) {
                if (item.has("page_id") && store.labels.containsKey(EslStore.eslKey(item.optString("eslId")))) {
                    // a page shown on a label for a while
                    store.labelRequests.add(new JSONObject(item.toString()).put("eslId", EslStore.eslKey(item.getString("eslId"))).put("type", "page"));
                    lit++;
                } else if (store.goodsFor(item.optString("goodsSku")) != null) {
                    store.ledRequests.add(new JSONObject(item.toString()).put("eslIds", new JSONArray(store.labelsOf(item.getString("goodsSku")))));
                    lit++;
                } else if (store.labels.containsKey(EslStore.eslKey(item.optString("eslId")))) {
                    // a label named by its id
                    store.ledRequests.add(new JSONObject(item.toString()).put("eslIds", new JSONArray().put(EslStore.eslKey(item.getString("eslId")))));
                    lit++;
                }
            }
            return new JSONObject().put("resultCode", lit == 0 ? 1005 : 1001);
        });
        server.route("POST", "openapi3/store/links/detail", call -> {
            EslStore store = server.store();
            JSONObject query = call.json();
            JSONArray links = new JSONArray();
            for (Map.Entry<String, TreeMap<Integer, String>> label : store.bindings.entrySet()) {
                for (Map.Entry<Integer, String> at : label.getValue().entrySet()) {
                    JSONObject goods = store.goods.get(at.getValue());
                    if (EslStore.matches(goods, query.optJSONArray("expressionList"))) {
                        links.put(new JSONObject().put("eslId", label.getKey()).put("position", at.getKey()).put("goods", store.show(call.session, goods)));
                    }
                }
            }
            return new JSONObject().put("code", 1001).put("data", page(links, query.optString("start"), query.optString("count")));
        });

        // Manual tasks: the list, and a run that does the task's work on the labels it selects.
        server.route("GET", "openapi3/store/manualtasks", call -> new JSONObject().put("code", 1001).put("data", new JSONArray(server.store().tasks)));
        server.route("POST", "openapi3/store/manualtasks", call -> {
            EslStore store = server.store();
            for (JSONObject task : store.tasks) {
                if (task.getLong("taskId") == call.json().optLong("taskId")) {
                    List<String> eslIds = taskLabels(store, task);
                    for (String eslId : eslIds) {
                        String type = task.getInt("taskType") == 100 ? "light" : task.getInt("taskType") == 200 ? "page"
                                : task.getInt("taskType") == 300 ? "refresh" : "repush";
                        store.labelRequests.add(new JSONObject().put("eslId", eslId).put("type", type).put("taskId", task.getLong("taskId")));
                    }
                    task.put("lastExecStatus", 3).put("lastExecTime", System.currentTimeMillis());
                    return new JSONObject().put("code", 1001).put("data", new JSONObject().put("eslCount", eslIds.size()));
                }
            }
            return new JSONObject().put("code", 1005);
        });

        // The store's dashboard: server versions and access points.
        server.route("GET", "dashboard/statistics/state/{customer}/{store}", call -> {
            EslStore store = server.store();
            return ok(new JSONObject(store.versions.toString()).put("apList", store.data.getJSONArray("apList"))
                    .put("totalEsl", store.labels.size()).put("bindEsl", store.bindings.values().stream().filter(b -> !b.isEmpty()).count()));
        });
    }

    interface ItemWork {
        int apply(EslStore store, JSONObject item, String eslKey) throws Exception;
    }

    /** A bind or unbind list: each item answered with its own code, 1006 for a label the store lacks. */
    private static JSONObject perItem(EslStore store, EslServer.Call call, ItemWork work) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject item : EslStore.list(call.jsonArray())) {
            String key = EslStore.eslKey(item.optString("eslId"));
            int code = store.labels.containsKey(key) ? work.apply(store, item, key) : 1006;
            data.put(new JSONObject().put("eslId", item.optString("eslId")).put("resultCode", code));
        }
        return ok(data);
    }

    private static List<String> taskLabels(EslStore store, JSONObject task) {
        if (task.optString("eslFilterMode").equalsIgnoreCase("ALL")) {
            return new ArrayList<>(store.labels.keySet());
        }
        JSONObject goods = task.optJSONObject("filterWrapper").optJSONObject("filterChain").optJSONObject("BINDS_AND_GOODS_INFO");
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, TreeMap<Integer, String>> label : store.bindings.entrySet()) {
            for (String sku : label.getValue().values()) {
                if (!out.contains(label.getKey()) && EslStore.matches(store.goods.get(sku), goods.optJSONArray("expressions"))) {
                    out.add(label.getKey());
                }
            }
        }
        return out;
    }

    private static JSONArray findGoods(EslStore store, Session session, String code, boolean allstar) throws Exception {
        JSONArray found = new JSONArray();
        for (JSONObject goods : store.goods.values()) {
            boolean hit = goods.getString("sku").equals(code) || EslStore.goodsId(session, goods.getString("sku")).equals(code);
            for (String ean : goods.optString("ean").split(",")) {
                hit |= !ean.isEmpty() && ean.equals(code);
            }
            if (hit) {
                found.put(allstar ? new JSONObject().put("articleId", goods.getString("sku")).put("attribute", new JSONObject(goods.toString())) : store.show(session, goods));
            }
        }
        return found;
    }

    private static JSONObject page(JSONArray all, String start, String count) throws Exception {
        int from = start == null || start.isEmpty() ? 0 : Integer.parseInt(start);
        int n = count == null || count.isEmpty() ? 20 : Integer.parseInt(count);
        JSONArray part = new JSONArray();
        for (int i = from; i < Math.min(all.length(), from + n); i++) {
            part.put(all.get(i));
        }
        return new JSONObject().put("total", all.length()).put("start", from).put("count", part.length()).put("resultSet", part);
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("resultCode", 1001).put("data", data);
    }

    private static JSONObject runtime(Object objs) throws Exception {
        return new JSONObject().put("resRuntimeCode", "RUNTIME_SUCCESS").put("resObjs", objs);
    }
}
