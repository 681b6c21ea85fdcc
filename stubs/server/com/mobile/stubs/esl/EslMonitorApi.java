// Stand-in: the ESL store server's monitor endpoints (dashboard counts and chart, label lists, access points).
package com.mobile.stubs.esl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers from the store: labels (a heartbeat each; "battery" under 25 is low; "gstatus" not 0 is
 * a failed update with "updateReason"), their bindings, the access points ("apList", by MAC) and
 * the update history ("updates": eslId, updateStatus "0" done, finishTime; the data file gives
 * "minutesAgo" instead, counted from the first call).
 */
final class EslMonitorApi {
    private static final int LOW_BATTERY = 25;

    private EslMonitorApi() {
    }

    static void register(EslServer server) {
        server.route("GET", "dashboard/statistics/static/{customer}/{store}", call -> {
            EslStore store = server.store();
            int offline = 0;
            for (JSONObject ap : EslStore.list(store.data.getJSONArray("apList"))) {
                offline += ap.optBoolean("online") ? 0 : 1;
            }
            JSONObject tasks = new JSONObject();
            for (JSONObject request : store.labelRequests) {
                tasks.put(request.optString("type"), tasks.optInt(request.optString("type")) + 1);
            }
            return EslApi.ok(new JSONObject().put("taskSummary", tasks).put("storeSummary", new JSONObject()
                    .put("eslAmount", store.labels.size()).put("apAmount", store.data.getJSONArray("apList").length())
                    .put("boundEslAmount", bound(store).size()).put("offlineAmount", offline)
                    .put("lowPowerEslAmount", lowPower(store).length())));
        });
        // Label updates per timeSpan minutes from lastTimestamp up to now.
        server.route("GET", "dashboard/statistics/sequence/{customer}/{store}", call -> {
            long from = Long.parseLong(call.query("lastTimestamp")), span = Long.parseLong(call.query("timeSpan")) * 60000;
            JSONArray out = new JSONArray();
            for (long at = from; at <= System.currentTimeMillis(); at += span) {
                out.put(new JSONObject().put("timestamp", at).put("eslUpdateCount", updates(server.store(), null, at, at + span).size()));
            }
            return EslApi.ok(out);
        });
        server.route("POST", "getEslUpdateHistoryCount", call -> {
            JSONObject query = call.json();
            return EslApi.ok(updates(server.store(), query.optString("updateStatus"), since(query.optInt("hourTime")), Long.MAX_VALUE).size());
        });
        server.route("POST", "getEslUpdateHistory", call -> {
            JSONObject query = call.json();
            JSONArray all = new JSONArray();
            for (JSONObject update : updates(server.store(), query.optString("updateStatus"), since(query.optInt("time")), Long.MAX_VALUE)) {
                all.put(withGoods(server.store(), call.session, update.getString("eslId")).put("finishTime", update.getLong("finishTime")));
            }
            return EslApi.ok(page(all, query.optInt("start"), query.optInt("count", 20)).getJSONArray("resultSet"));
        });
        server.route("POST", "getEslsWithHeartbeat", call -> {
            JSONArray all = new JSONArray();
            for (JSONObject label : server.store().labels.values()) {
                if (label.optLong("lastHeartbeatTime") > 0) {
                    all.put(withGoods(server.store(), call.session, label.getString("eslId")));
                }
            }
            return EslApi.ok(page(all, call.json().optInt("start"), call.json().optInt("count", 20)));
        });
        server.route("POST", "getEslsWithGood", call -> {
            JSONArray all = new JSONArray();
            for (String eslId : bound(server.store())) {
                all.put(withGoods(server.store(), call.session, eslId));
            }
            return EslApi.ok(page(all, call.json().optInt("start"), call.json().optInt("count", 20)).getJSONArray("resultSet"));
        });
        server.route("GET", "esl/lowpower/{customer}/{store}", call ->
                EslApi.ok(page(lowPower(server.store()), number(call.query("start"), 0), number(call.query("count"), 20))));
        server.route("GET", "esl/failure/{customer}/{store}", call -> {
            EslStore store = server.store();
            JSONArray all = new JSONArray();
            for (JSONObject label : store.labels.values()) {
                if (label.optInt("gstatus") != 0) {
                    all.put(flat(store, label.getString("eslId")).put("reason", label.optInt("updateReason")));
                }
            }
            return EslApi.ok(page(all, number(call.query("start"), 0), number(call.query("count"), 20)));
        });

        // Access points by MAC: added (1002 when known already) and deleted (1005 when unknown).
        server.route("POST", "cgi/api/ap/{mac}/0", call -> {
            JSONArray aps = server.store().data.getJSONArray("apList");
            if (ap(aps, call.var("mac")) >= 0) {
                return new JSONObject().put("resultCode", 1002);
            }
            aps.put(new JSONObject().put("ip", "").put("mac", call.var("mac")).put("status", "offline").put("online", false));
            return new JSONObject().put("resultCode", 1001);
        });
        server.route("GET", "cgi/api/ap/delete/{mac}", call -> {
            JSONArray aps = server.store().data.getJSONArray("apList");
            int at = ap(aps, call.var("mac"));
            if (at >= 0) {
                aps.remove(at);
            }
            return new JSONObject().put("resultCode", at >= 0 ? 1001 : 1005);
        });
    }

    private static int ap(JSONArray aps, String mac) throws Exception {
        for (int i = 0; i < aps.length(); i++) {
            if (aps.getJSONObject(i).optString("mac").equalsIgnoreCase(mac)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> bound(EslStore store) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, TreeMap<Integer, String>> e : store.bindings.entrySet()) {
            if (!e.getValue().isEmpty()) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    private static JSONArray lowPower(EslStore store) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject label : store.labels.values()) {
            if (label.optInt("battery") < LOW_BATTERY) {
                out.put(flat(store, label.getString("eslId")).put("battery", label.optInt("battery")));
            }
        }
        return out;
    }

    /** The label with the goods shown first on it as a "goods" object. */
    private static JSONObject withGoods(EslStore store, EslStore.Session session, String eslId) throws Exception {
        JSONObject out = new JSONObject().put("eslId", eslId);
        TreeMap<Integer, String> on = store.bindings.get(eslId);
        return on == null || on.isEmpty() ? out : out.put("goods", store.show(session, store.goods.get(on.firstEntry().getValue())));
    }

    /** The label with the sku and name of its first goods beside its id. */
    private static JSONObject flat(EslStore store, String eslId) throws Exception {
        TreeMap<Integer, String> on = store.bindings.get(eslId);
        JSONObject goods = on == null || on.isEmpty() ? new JSONObject() : store.goods.get(on.firstEntry().getValue());
        return new JSONObject().put("eslId", eslId).put("sku", goods.optString("sku")).put("itemName", goods.optString("itemName"));
    }

    /** The updates with this status (any when null) finished in [from, to). */
    private static List<JSONObject> updates(EslStore store, String status, long from, long to) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject update : EslStore.list(store.data.getJSONArray("updates"))) {
            if (update.has("minutesAgo")) {
                update.put("finishTime", System.currentTimeMillis() - update.getLong("minutesAgo") * 60000).remove("minutesAgo");
            }
            long at = update.getLong("finishTime");
            if ((status == null || status.equals(update.optString("updateStatus"))) && at >= from && at < to) {
                out.add(update);
            }
        }
        return out;
    }

    private static long since(int hours) {
        return System.currentTimeMillis() - hours * 3600000L;
    }

    private static int number(String text, int otherwise) {
        return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text);
    }

    private static JSONObject page(JSONArray all, int from, int count) throws Exception {
        JSONArray part = new JSONArray();
        for (int i = from; i < Math.min(all.length(), from + count); i++) {
            part.put(all.get(i));
        }
        return new JSONObject().put("total", all.length()).put("start", from).put("count", part.length()).put("resultSet", part);
    }
}
