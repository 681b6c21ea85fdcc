/*
 * Serves a JSON form API and a static page host from one in-memory store loaded from
 * shop-data.json. start() reloads the store, clears sessions, SMS codes and the looked-at orders,
 * and empties carts and favourites; it creates both servers only on its first call, then points
 * ApiClient.baseUrl at the API port. Each request's query and body are merged, and the first value
 * of each key is used; list suffixes such as [] or [0] are stripped from keys. handle() then runs
 * answer(), which passes unknown calls to withSession() and then to orders(), under the class lock
 * and answers with HTTP 200. Paying needs the code stored by payCheckSms.send, and cancel acts on
 * the order that the same session last opened with pay.detail.look.
 */
package com.mobile.stubs.shop;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.common.ApiClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the shop server: answers the shop screens' form requests ("apiName" and its
 * parameters, by POST or GET, at /api) on this machine, from a store in memory that starts from
 * shop-data.json: products, filters, agents with their addresses, accounts and coupons, carts,
 * favourites, orders, and the SMS codes it "sends" (printed, and kept for lastSms). On
 * 127.0.0.2:80 (the hosts file points the about and description pages' hosts there) it serves
 * the data file's plain pages by host and path.
 */
public final class ShopServer {
    private static HttpServer server;
    private static HttpServer pages;
    private static JSONObject store;
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    /** The order whose pay detail each session last looked at: the one its cancel cancels. */
    private static final Map<String, String> looked = new HashMap<>();
    private static final Random random = new Random();
    private static int sequence = 0;

    private ShopServer() {
    }

    /** Starts the server once, (re)loads its store and points the shop's client at it. */
    public static synchronized void start() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("shop-data.json")) {
            store = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        sessions.clear();
        smsCodes.clear();
        looked.clear();
        for (String key : new String[] {"carts", "favs"}) {
            store.put(key, new JSONArray());
        }
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api", ShopServer::handle);
            server.start();
            pages = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
            pages.createContext("/", ShopServer::page);
            pages.start();
        }
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last SMS code sent to a login name, or for an order id. */
    public static synchronized String lastSms(String to) {
        return smsCodes.get(to);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        JSONObject answer;
        synchronized (ShopServer.class) {
            try {
                answer = answer(params);
            } catch (RuntimeException e) {
                answer = fail("服务器错误: " + e);
            }
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain page of the data file, named by the request's host and path. */
    private static void page(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String page;
        synchronized (ShopServer.class) {
            page = store.getJSONObject("pages").getString(host + exchange.getRequestURI().getPath());
        }
        byte[] body = (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page == null ? "text/plain" : "text/html") + "; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, List<String>> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            // a list is sent as key[]=.. or key[0]=..
            key = key.replaceAll("\\[\\d*\\]$", "");
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static JSONObject ok() {
        JSONObject answer = new JSONObject();
        answer.put("ret", "SUCCESS");
        answer.put("message", "成功");
        return answer;
    }

    private static JSONObject fail(String message) {
        JSONObject answer = new JSONObject();
        answer.put("ret", "FAILURE");
        answer.put("message", message);
        return answer;
    }

    private static JSONObject find(String list, String key, Object value) {
        for (Object row : store.getJSONArray(list)) {
            if (String.valueOf(value).equals(String.valueOf(((JSONObject) row).get(key)))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    private static JSONObject userInfo(JSONObject agent) {
        JSONObject info = new JSONObject();
        for (String key : new String[] {"agentName", "money", "fanliMoney", "protectMoney", "subsidyMoney"}) {
            info.put(key, agent.getString(key));
        }
        return info;
    }

    private static JSONObject login(JSONObject agent) {
        String sessionId = Long.toHexString(random.nextLong());
        sessions.put(sessionId, agent.getString("agentId"));
        JSONObject answer = ok();
        answer.put("sessionId", sessionId);
        answer.put("userInfo", userInfo(agent));
        return answer;
    }

    private static String sendSms(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(to, code);
        System.out.println("[shop server] SMS to " + to + ": " + code);
        return code;
    }

    private static JSONArray rowsOf(String list, String agentId) {
        JSONArray rows = new JSONArray();
        for (Object row : store.getJSONArray(list)) {
            if (agentId.equals(((JSONObject) row).getString("agentId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JSONObject summary(JSONObject phone) {
        JSONObject row = new JSONObject();
        for (String key : new String[] {"_id", "name", "price", "oldPrice", "stock"}) {
            row.put(key, phone.get(key));
        }
        return row;
    }

    private static boolean matches(JSONObject phone, Map<String, String> p) {
        String name = p.get("name");
        if (name != null && !phone.getString("name").toLowerCase().contains(name.toLowerCase())) {
            return false;
        }
        if (!empty(p.get("brandId")) && !p.get("brandId").equals(phone.getString("brandId"))) {
            return false;
        }
        if (!empty(p.get("platformId")) && !p.get("platformId").equals(phone.getString("platformId"))) {
            return false;
        }
        if (!empty(p.get("priceId"))) {
            String[] range = p.get("priceId").split("-");
            int price = phone.getIntValue("price");
            return price >= Integer.parseInt(range[0]) && price < Integer.parseInt(range[1]);
        }
        return true;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static JSONObject answer(Map<String, List<String>> all) {
        Map<String, String> p = new HashMap<>();
        all.forEach((key, values) -> p.put(key, values.get(0)));
        String api = String.valueOf(p.get("apiName"));
        switch (api) {
            case "zd.normal.version.get": {
                JSONObject answer = ok();
                answer.put("versionCode", store.get("versionCode"));
                return answer;
            }
            case "zd.agent.pwd.login": {
                JSONObject agent = find("agents", "loginName", p.get("loginName"));
                if (agent == null || !agent.getString("pwd").equals(p.get("pwd"))) {
                    return fail("用户名或密码错误!");
                }
                return login(agent);
            }
            case "zd.agent.sms.checkCode.get": {
                JSONObject agent = find("agents", "loginName", p.get("loginName"));
                if (agent == null) {
                    return fail("该手机号未注册!");
                }
                sendSms(agent.getString("loginName"));
                JSONObject answer = ok();
                answer.put("agentId", agent.getString("agentId"));
                return answer;
            }
            case "zd.agent.sms.checkCode.login": {
                JSONObject agent = find("agents", "agentId", p.get("agentId"));
                if (agent == null || !String.valueOf(p.get("checkCode")).equals(smsCodes.get(agent.getString("loginName")))) {
                    return fail("验证码错误!");
                }
                smsCodes.remove(agent.getString("loginName"));
                return login(agent);
            }
            case "zd.normal.indexHot.list": {
                JSONObject answer = ok();
                for (String tag : new String[] {"star", "hot", "new", "special"}) {
                    JSONArray list = new JSONArray();
                    for (Object phone : store.getJSONArray("phones")) {
                        if (((JSONObject) phone).getJSONArray("tags").contains(tag)) {
                            list.add(summary((JSONObject) phone));
                        }
                    }
                    answer.put(tag.equals("special") ? "specialPriceList" : tag + "List", list);
                }
                return answer;
            }
            case "zd.normal.indexPromotion.list": {
                JSONObject answer = ok();
                answer.put("promotionList", store.getJSONArray("promotions"));
                return answer;
            }
            case "zd.normal.phoneCenterPara.list": {
                JSONObject answer = ok();
                for (String key : new String[] {"brandList", "priceList", "platformList"}) {
                    answer.put(key, store.getJSONArray(key));
                }
                return answer;
            }
            case "zd.phone.list": {
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
                int size = Integer.parseInt(p.getOrDefault("pageSize", "10"));
                JSONArray found = new JSONArray();
                for (Object phone : store.getJSONArray("phones")) {
                    if (matches((JSONObject) phone, p)) {
                        found.add(summary((JSONObject) phone));
                    }
                }
                JSONObject answer = ok();
                answer.put("total", found.size());
                answer.put("phoneList", new JSONArray(found.subList(Math.min(found.size(), (page - 1) * size),
                        Math.min(found.size(), page * size))));
                return answer;
            }
            case "zd.phone.get": {
                JSONObject phone = find("phones", "_id", p.get("phoneId"));
                if (phone == null) {
                    return fail("商品不存在!");
                }
                JSONObject answer = ok();
                answer.put("phone", phone);
                return answer;
            }
            default:
                return withSession(api, p, all);
        }
    }

    /** The requests of a logged-in agent. */
    private static JSONObject withSession(String api, Map<String, String> p, Map<String, List<String>> all) {
        String agentId = sessions.get(p.get("sessionId"));
        if (agentId == null) {
            return api.startsWith("zd.") ? fail("请先登录!") : fail("未知的请求: " + api);
        }
        JSONObject agent = find("agents", "agentId", agentId);
        JSONObject answer = ok();
        switch (api) {
            case "zd.agent.info.get":
                answer.put("userInfo", userInfo(agent));
                return answer;
            case "zd.agent.unionAndAddress.list":
                answer.put("addressList", agent.getJSONArray("addressList"));
                answer.put("bankAcctList", agent.getJSONArray("bankAcctList"));
                return answer;
            case "zd.cart.list":
                answer.put("cartList", rowsOf("carts", agentId));
                return answer;
            case "zd.cart.add": {
                JSONObject phone = find("phones", "_id", p.get("phoneId"));
                if (phone == null) {
                    return fail("商品不存在!");
                }
                for (Object row : rowsOf("carts", agentId)) {
                    JSONObject item = (JSONObject) row;
                    if (phone.getString("_id").equals(item.getString("phoneId"))) {
                        item.put("selectNum", item.getIntValue("selectNum") + Integer.parseInt(p.get("num")));
                        return answer;
                    }
                }
                JSONObject item = new JSONObject();
                item.put("_id", "ct" + (++sequence));
                item.put("agentId", agentId);
                item.put("phoneId", phone.getString("_id"));
                item.put("name", phone.getString("name"));
                item.put("money", phone.getIntValue("price"));
                item.put("oldMoney", phone.getIntValue("oldPrice"));
                item.put("selectNum", Integer.parseInt(p.get("num")));
                store.getJSONArray("carts").add(item);
                return answer;
            }
            case "zd.cart.edit":
            case "zd.cart.del": {
                JSONObject item = find("carts", "_id", p.get("cartId"));
                if (item == null || !agentId.equals(item.getString("agentId"))) {
                    return fail("购物车中没有该商品!");
                }
                if (api.equals("zd.cart.del")) {
                    store.getJSONArray("carts").remove(item);
                } else {
                    int num = Integer.parseInt(p.get("num"));
                    if (num < 1) {
                        return fail("数量不正确!");
                    }
                    item.put("selectNum", num);
                }
                return answer;
            }
            case "zd.fav.list":
                answer.put("favList", rowsOf("favs", agentId));
                return answer;
            case "zd.fav.add": {
                JSONObject phone = find("phones", "_id", p.get("phoneId"));
                if (phone == null) {
                    return fail("商品不存在!");
                }
                for (Object row : rowsOf("favs", agentId)) {
                    if (phone.getString("_id").equals(((JSONObject) row).getString("_id"))) {
                        return fail("已经收藏过了!");
                    }
                }
                JSONObject fav = summary(phone);
                fav.put("favId", "fv" + (++sequence));
                fav.put("agentId", agentId);
                store.getJSONArray("favs").add(fav);
                return answer;
            }
            case "zd.fav.del": {
                JSONObject fav = find("favs", "favId", p.get("favId"));
                if (fav == null || !agentId.equals(fav.getString("agentId"))) {
                    return fail("没有该收藏!");
                }
                store.getJSONArray("favs").remove(fav);
                return answer;
            }
            case "zd.feedback.add":
                System.out.println("[shop server] feedback from " + agent.getString("agentName") + ": " + p.get("content"));
                return answer;
            default:
                return orders(api, p, all, agent, answer);
        }
    }

    private static JSONObject order(String orderId, String agentId) {
        JSONObject order = find("orders", "orderId", orderId);
        return order != null && agentId.equals(order.getString("agentId")) ? order : null;
    }

    /**
     * Orders: made from the cart, listed by time, shown, paid with an SMS code, cancelled (the
     * order whose pay detail the session last looked at).
     */
    private static JSONObject orders(String api, Map<String, String> p, Map<String, List<String>> all,
            JSONObject agent, JSONObject answer) {
        String agentId = agent.getString("agentId");
        switch (api) {
            case "zd.order.pickOrder.fromCart.add": {
                if (agent.getJSONArray("addressList").stream()
                        .noneMatch(a -> ((JSONObject) a).getString("addressId").equals(p.get("addressId")))) {
                    return fail("请选择收货地址!");
                }
                JSONArray products = new JSONArray();
                int payMoney = 0, price = 0;
                for (String cartId : all.getOrDefault("cartId", new ArrayList<>())) {
                    JSONObject item = find("carts", "_id", cartId);
                    if (item != null && agentId.equals(item.getString("agentId"))) {
                        store.getJSONArray("carts").remove(item);
                        products.add(item);
                        payMoney += item.getIntValue("money") * item.getIntValue("selectNum");
                        price += item.getIntValue("oldMoney") * item.getIntValue("selectNum");
                    }
                }
                if (products.isEmpty()) {
                    return fail("请选择商品!");
                }
                JSONObject order = new JSONObject();
                Date now = new Date();
                order.put("orderId", "or" + (++sequence));
                order.put("code", "DD" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + sequence);
                order.put("agentId", agentId);
                order.put("$status", "待付款");
                order.put("payMoney", payMoney);
                order.put("price", price);
                order.put("couponNum", price - payMoney);
                order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(now));
                order.put("addressId", p.get("addressId"));
                order.put("remark", p.get("remark"));
                order.put("product", products);
                store.getJSONArray("orders").add(order);
                answer.put("code", order.getString("code"));
                answer.put("orderId", order.getString("orderId"));
                return answer;
            }
            case "zd.order.list": {
                JSONArray found = new JSONArray();
                for (Object row : rowsOf("orders", agentId)) {
                    String time = ((JSONObject) row).getString("createTime");
                    if (time.compareTo(p.get("startDate")) >= 0 && time.compareTo(p.get("endDate")) <= 0) {
                        found.add(0, row);
                    }
                }
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
                answer.put("pickOrderList", new JSONArray(found.subList(Math.min(found.size(), (page - 1) * 15),
                        Math.min(found.size(), page * 15))));
                return answer;
            }
            case "zd.order.detail.get": {
                JSONObject order = find("orders", "code", p.get("orderCode"));
                if (order == null || !agentId.equals(order.getString("agentId"))) {
                    return fail("订单不存在!");
                }
                answer.put("orderInfo", order);
                return answer;
            }
            default:
                break;
        }
        JSONObject order = order(api.equals("zd.order.make.pickOrder.can") ? looked.get(p.get("sessionId"))
                : p.get("pickOrderId"), agentId);
        if (order == null) {
            return fail("订单不存在!");
        }
        if (!"待付款".equals(order.getString("$status"))) {
            return fail("订单" + order.getString("$status") + "!");
        }
        int coupons = 0;
        JSONArray couponList = new JSONArray();
        for (Object row : agent.getJSONArray("cashCoupons")) {
            JSONObject coupon = (JSONObject) ((JSONObject) row).clone();
            coupon.put("cashCoupon", coupon.getIntValue("price") * coupon.getIntValue("num"));
            coupons += coupon.getIntValue("cashCoupon");
            couponList.add(coupon);
        }
        switch (api) {
            case "zd.order.pay.detail.look": {
                looked.put(p.get("sessionId"), order.getString("orderId"));
                boolean use = "on".equals(p.get("useCashCoupon"));
                answer.put("cashCouponList", use ? couponList : new JSONArray());
                answer.put("moneyNeed", Math.max(0, order.getIntValue("payMoney") - (use ? coupons : 0)));
                return answer;
            }
            case "zd.order.payCheckSms.send":
                sendSms(order.getString("orderId"));
                return answer;
            case "zd.order.with.checkCode.pay": {
                if (find("agents", "agentId", agentId).getJSONArray("bankAcctList").stream()
                        .noneMatch(a -> ((JSONObject) a).getString("acctId").equals(p.get("acctCode")))) {
                    return fail("请选择银行卡!");
                }
                if (empty(p.get("smsCheckCode")) || !p.get("smsCheckCode").equals(smsCodes.get(order.getString("orderId")))) {
                    return fail("验证码错误!");
                }
                smsCodes.remove(order.getString("orderId"));
                boolean usedCoupons = !"0".equals(p.getOrDefault("cashCouponAll", "0"));
                int need = Math.max(0, order.getIntValue("payMoney") - (usedCoupons ? coupons : 0));
                if (usedCoupons) {
                    agent.put("cashCoupons", new JSONArray());
                }
                agent.put("money", Math.max(0, agent.getIntValue("money") - need));
                order.put("$status", "已付款");
                return answer;
            }
            case "zd.order.make.pickOrder.can":
                order.put("$status", "已取消");
                return answer;
            default:
                return fail("未知的请求: " + api);
        }
    }
}
