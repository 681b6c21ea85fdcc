// Stand-in: the ESL store server (ShopWeb/prismart API and its allstar proxy) over HTTP on this machine.
package com.mobile.stubs.esl;

import android.content.Context;
import android.preference.PreferenceManager;

import com.mobile.stubs.nfc.NfcLabel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One HTTP server, one dispatch and one store. A route is a method and a path pattern whose
 * {name} parts are captured; the path is matched after the ";jsessionid=" parameter is taken
 * out of it and after the "proxy/prismart/" (or "proxy/") prefix the allstar mode puts in front
 * of the same API. Handlers (see EslApi) read the Call and return the JSON to answer. A route
 * that needs a login answers the expired-session code when the call carries no session (by
 * jsessionid or by the allstar Bearer token).
 * <p>
 * A new handler: {@code server.route("POST", "getPr", call -> ...)} in a register method of the
 * part's own class, called once from the constructor below.
 */
public final class EslServer {
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** One request: method, path (prefix and session taken out), captured parts, query, body. */
    public static final class Call {
        public String method, path, body, jsessionid, bearer;
        public final Map<String, String> vars = new LinkedHashMap<>(), query = new LinkedHashMap<>();
        public EslStore.Session session;

        public String var(String name) {
            return vars.get(name);
        }

        public String query(String name) {
            return query.get(name);
        }

        /** The form fields of an x-www-form-urlencoded body. */
        public Map<String, String> form() {
            Map<String, String> form = new LinkedHashMap<>();
            parse(body, form);
            return form;
        }

        public JSONObject json() throws Exception {
            return new JSONObject(body);
        }

        public JSONArray jsonArray() throws Exception {
            return new JSONArray(body);
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean open;
        final Handler handler;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/", -1);
            this.open = open;
            this.handler = handler;
        }

        boolean matches(Call call) {
            String[] got = call.path.split("/", -1);
            if (!method.equals(call.method) || got.length != parts.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    call.vars.put(parts[i].substring(1, parts[i].length() - 1), got[i]);
                } else if (!parts[i].equals(got[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private static EslServer running;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private volatile EslStore store;
    /** Every call answered, newest last: what a test reads to see what the app sent. */
    public final List<Call> calls = new ArrayList<>();

    private EslServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        EslApi.register(this);
        EslLabelApi.register(this);
        EslMonitorApi.register(this);
        EslArticlesApi.register(this);
        http.start();
    }

    /** Starts the server once per JVM and gives it a fresh store from the data file. */
    public static synchronized EslServer start() throws Exception {
        if (running == null) {
            running = new EslServer();
        }
        running.store = EslStore.load();
        synchronized (running.calls) {
            running.calls.clear();
        }
        return running;
    }

    /** Points the app's own settings at this server (and the ESL host under it); labels start anew. */
    public EslServer settings(Context app) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("shopweb_python_ip", url())
                .putString("ESLWORKING_IP", url() + "api3/store/")
                .apply();
        NfcLabel.reset();
        return this;
    }

    /** The server startAll brought up. */
    public static synchronized EslServer running() {
        return running;
    }

    public EslStore store() {
        return store;
    }

    /** The base address the app's "shopweb_python_ip" setting takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** A route that needs a session. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
    }

    /** A route open without a session (login, store choice). */
    public void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
    }

    /** The last call to a path (after its prefix is taken out), or null. */
    public Call last(String path) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).path.equals(path) || calls.get(i).path.startsWith(path + "/")) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) {
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            String raw = exchange.getRequestURI().getRawPath();
            int semi = raw.indexOf(";jsessionid=");
            if (semi >= 0) {
                int end = raw.indexOf('/', semi);
                call.jsessionid = raw.substring(semi + 12, end < 0 ? raw.length() : end);
                raw = raw.substring(0, semi) + (end < 0 ? "" : raw.substring(end));
            }
            String path = URLDecoder.decode(raw, "UTF-8").replaceFirst("^/", "");
            path = path.startsWith("proxy/prismart/") ? path.substring(15) : path.startsWith("proxy/") ? path.substring(6) : path;
            call.path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            parse(exchange.getRequestURI().getRawQuery(), call.query);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            call.bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            call.body = read(exchange.getRequestBody());
            Object answer = dispatch(call);
            synchronized (calls) {
                calls.add(call);
            }
            byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private Object dispatch(Call call) throws Exception {
        for (Route route : routes) {
            call.vars.clear();
            if (route.matches(call)) {
                EslStore store = this.store;
                synchronized (store) {
                    call.session = store.session(call.jsessionid, call.bearer);
                    if (!route.open && (call.session == null || call.session.store == null)) {
                        return expired(call.path);
                    }
                    return route.handler.handle(call);
                }
            }
        }
        return null;
    }

    /** The code each API family gives for a missing or expired login. */
    private static JSONObject expired(String path) throws Exception {
        if (path.startsWith("allstar/")) {
            return new JSONObject().put("resultCode", "C0109");
        }
        return new JSONObject().put(path.startsWith("openapi3/") ? "code" : "resultCode", 1007);
    }

    static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
