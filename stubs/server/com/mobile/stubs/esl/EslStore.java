// Stand-in: the ESL store server's data (users, stores, goods, labels, bindings, tasks, requests) in memory.
package com.mobile.stubs.esl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store the server answers from, loaded from esl-store.json beside this file and changed
 * only by the requests: what a bind stores, a label search finds.
 */
public final class EslStore {
    public static final String DATA = "stubs/server/com/mobile/stubs/esl/esl-store.json";
    private static final String[] LANGUAGES = {"cn", "en_us", "en_uk", "en_aus", "fr", "de", "de_swe", "ch"};

    /** A login: the user, and the store once one is chosen. */
    public static final class Session {
        public final String user;
        public final JSONObject store;

        public Session(String user, JSONObject store) {
            this.user = user;
            this.store = store;
        }
    }

    public final Map<String, JSONObject> users = new LinkedHashMap<>(), stores = new LinkedHashMap<>();
    /** Goods by sku. */
    public final Map<String, JSONObject> goods = new LinkedHashMap<>();
    /** Labels by id in the XX-XX-XX-XX form. */
    public final Map<String, JSONObject> labels = new LinkedHashMap<>();
    /** Label id to its goods (sku) by position on the label. */
    public final Map<String, TreeMap<Integer, String>> bindings = new LinkedHashMap<>();
    public final List<JSONObject> tasks = new ArrayList<>();
    /** LED requests as received: goodsSku, led_color, led_count, ... plus the labels they reached. */
    public final List<JSONObject> ledRequests = new ArrayList<>();
    /** Labels asked to switch page or to show their data again, in order. */
    public final List<JSONObject> labelRequests = new ArrayList<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public JSONObject profile, versions, data;

    static EslStore load() throws Exception {
        EslStore store = new EslStore();
        JSONObject data = store.data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        for (JSONObject o : list(data.getJSONArray("users"))) store.users.put(o.getString("username"), o);
        for (JSONObject o : list(data.getJSONArray("stores"))) store.stores.put(o.getString("id"), o);
        for (JSONObject o : list(data.getJSONArray("goods"))) store.goods.put(o.getString("sku"), o);
        for (JSONObject o : list(data.getJSONArray("labels"))) store.labels.put(o.getString("eslId"), o);
        for (JSONObject o : list(data.getJSONArray("bindings"))) store.bind(o.getString("eslId"), o.getInt("position"), o.getString("sku"));
        store.tasks.addAll(list(data.getJSONArray("tasks")));
        store.versions = data.getJSONObject("versions");
        // The profile names its product rows once; the app reads them per language.
        store.profile = data.getJSONObject("profile");
        JSONObject flags = new JSONObject();
        for (String lang : LANGUAGES) {
            store.profile.put("ProductShow_" + lang, store.profile.getJSONArray("ProductShow"));
            flags.put("flags_" + lang, store.profile.getJSONObject("ProductFlagsShow").getString("flags"));
        }
        store.profile.put("ProductFlagsShow", flags);
        return store;
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    public Session session(String jsessionid, String bearer) {
        Session session = jsessionid == null ? null : sessions.get(jsessionid);
        return session != null ? session : bearer == null ? null : sessions.get(bearer);
    }

    public String newSession(String user, JSONObject store) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, new Session(user, store));
        return id;
    }

    public boolean passwordOk(String user, String password) {
        JSONObject account = users.get(user);
        return account != null && account.optString("password").equals(password);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * A label id in its XX-XX-XX-XX form from any form printed on a label: 8 hex digits (dashes or
     * not), 6 hex digits (the low three bytes) or 18 digits (the id in the last ten, decimal).
     */
    public static String eslKey(String id) {
        String text = id == null ? "" : id.trim().replace("-", "").toUpperCase();
        long value;
        if (text.matches("[0-9A-F]{8}") || text.matches("[0-9A-F]{6}")) {
            value = Long.parseLong(text, 16);
        } else if (text.matches("[0-9]{18}")) {
            value = Long.parseLong(text.substring(8));
        } else {
            return text;
        }
        String hex = String.format("%08X", value);
        return hex.substring(0, 2) + "-" + hex.substring(2, 4) + "-" + hex.substring(4, 6) + "-" + hex.substring(6);
    }

    public void bind(String eslId, int position, String sku) {
        bindings.computeIfAbsent(eslKey(eslId), k -> new TreeMap<>()).put(position, sku);
    }

    /** The labels bound to a sku. */
    public List<String> labelsOf(String sku) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, TreeMap<Integer, String>> e : bindings.entrySet()) {
            if (e.getValue().containsValue(sku)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    /** The goods id the app sends back: customerStoreCode/storeCode/sku. */
    public static String goodsId(Session session, String sku) {
        return session.store.optString("customerStoreCode") + "/" + session.store.optString("storeCode") + "/" + sku;
    }

    /** The goods an id, a sku or one of its barcodes names, or null. */
    public JSONObject goodsFor(String code) {
        String sku = code == null ? "" : code.substring(code.lastIndexOf('/') + 1);
        if (goods.containsKey(sku)) {
            return goods.get(sku);
        }
        for (JSONObject g : goods.values()) {
            for (String ean : g.optString("ean").split(",")) {
                if (ean.equals(code)) {
                    return g;
                }
            }
        }
        return null;
    }

    /** A copy of the goods as the server shows it, with its id. */
    public JSONObject show(Session session, JSONObject g) throws Exception {
        return new JSONObject(g.toString()).put("id", goodsId(session, g.getString("sku")));
    }

    /**
     * Whether goods pass a condition list as the app writes it: {field, op, value} with the
     * operators of the server's query language (EQUALS, NOT_EQUALS, LESS_THAN, GREATER_THAN, IS,
     * IS_NOT, LIKE). "GOODS." in front of a field names the goods. All must hold.
     */
    public static boolean matches(JSONObject g, JSONArray expressions) {
        for (JSONObject e : list(expressions)) {
            String field = e.optString("field").replaceFirst("^GOODS\\.", "").trim();
            String value = e.optString("value"), have = g.has(field) ? g.optString(field) : null;
            boolean ok;
            switch (e.optString("op")) {
                case "EQUALS": ok = value.equals(have); break;
                case "NOT_EQUALS": ok = have != null && !value.equals(have); break;
                case "LESS_THAN": ok = number(have) < number(value); break;
                case "GREATER_THAN": ok = number(have) > number(value); break;
                case "IS": ok = have == null || have.isEmpty(); break;
                case "IS_NOT": ok = have != null && !have.isEmpty(); break;
                case "LIKE": ok = have != null && have.contains(value.replace("%", "")); break;
                default: ok = false;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return Double.NaN;
        }
    }
}
