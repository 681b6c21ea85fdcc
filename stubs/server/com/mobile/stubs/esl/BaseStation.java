// Stand-in: the ESL base station on its TCP socket, answering the app's DATASTART..0X0000DATAEND frames.
package com.mobile.stubs.esl;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One frame a connection, in gb2312: "DATASTART" + command (2 digits) + count (3 digits) + a JSON
 * array + "0X0000DATAEND", answered by one line in the same form, then the connection closes.
 * Commands: 01 bind labels to goods, 08 unbind labels, 09 look up goods, 20 the labels whose
 * update failed, 25 the base stations. Each answered item carries "bak": 00 done, 02 no such
 * label, 03 no such goods, 05 no such base station; a failed label gives its own "error". The
 * labels, goods and bindings are the ESL store server's, so what a frame binds the server shows
 * and the other way round.
 */
public final class BaseStation {
    private static final Charset GB2312 = Charset.forName("gb2312");
    private static final String END = "0X0000DATAEND";
    private static BaseStation running;
    private final ServerSocket socket;

    private BaseStation() throws Exception {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try (Socket client = socket.accept()) {
                    serve(client);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "base-station");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the base station once per JVM. */
    public static synchronized BaseStation start() throws Exception {
        if (running == null) {
            running = new BaseStation();
        }
        return running;
    }

    /** Points the app's socket settings at this base station. */
    public BaseStation settings(Context app) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("socket_ip", "127.0.0.1")
                .putInt("socket_port", socket.getLocalPort())
                .apply();
        return this;
    }

    /** A base station's id as labels and the app name it: the last four bytes of its MAC address. */
    public static String bsid(JSONObject ap) {
        String mac = ap.optString("mac").replace(":", "");
        return mac.substring(Math.max(0, mac.length() - 8));
    }

    private void serve(Socket client) throws Exception {
        client.setSoTimeout(10000);
        InputStream in = client.getInputStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        for (int b; !new String(got.toByteArray(), GB2312).endsWith(END) && (b = in.read()) >= 0; ) {
            got.write(b);
        }
        String frame = new String(got.toByteArray(), GB2312);
        if (!frame.startsWith("DATASTART") || !frame.endsWith(END) || frame.length() < 14 + END.length()) {
            return;
        }
        String command = frame.substring(9, 11);
        JSONArray items = new JSONArray(frame.substring(14, frame.length() - END.length()));
        EslStore store = EslServer.running().store();
        JSONArray reply;
        synchronized (store) {
            reply = answer(store, command, items);
        }
        OutputStream out = client.getOutputStream();
        out.write(("DATASTART" + command + String.format("%03d", reply.length()) + reply + END + "\n").getBytes(GB2312));
        out.flush();
    }

    private static JSONArray answer(EslStore store, String command, JSONArray items) throws Exception {
        JSONArray reply = new JSONArray();
        switch (command) {
            case "01":
            case "08":
                for (JSONObject item : EslStore.list(items)) {
                    String key = EslStore.eslKey(item.optString("ESLID"));
                    JSONObject goods = store.goodsFor(item.optString("Unicode"));
                    String bak;
                    if (!store.labels.containsKey(key)) {
                        bak = "02";
                    } else if (command.equals("08")) {
                        store.bindings.remove(key);
                        bak = "00";
                    } else if (!item.optString("bsid", "-1").equals("-1") && !knownStation(store, item.optString("bsid"))) {
                        bak = "05";
                    } else if (goods == null) {
                        bak = "03";
                    } else {
                        store.bindings.remove(key);
                        store.bind(key, 0, goods.getString("sku"));
                        bak = "00";
                    }
                    reply.put(new JSONObject().put("ESLID", item.optString("ESLID")).put("ExtESLID", item.optString("ExtESLID")).put("bak", bak));
                }
                break;
            case "09":
                for (JSONObject item : EslStore.list(items)) {
                    JSONObject goods = store.goodsFor(item.optString("Unicode"));
                    reply.put(goods == null ? new JSONObject().put("Unicode", item.optString("Unicode")).put("bak", "03")
                            : new JSONObject().put("Unicode", item.optString("Unicode")).put("bak", "00")
                            .put("Name", goods.optString("itemName")).put("Price", goods.optString("price1")).put("Price1", goods.optString("price2")));
                }
                break;
            case "20":
                for (JSONObject label : store.labels.values()) {
                    if (label.optInt("gstatus") != 0) {
                        reply.put(new JSONObject().put("ESLID", label.getString("eslId")).put("error", label.optString("error")));
                    }
                }
                break;
            case "25":
                for (JSONObject ap : EslStore.list(store.data.getJSONArray("apList"))) {
                    reply.put(new JSONObject().put("bsid", bsid(ap)).put("bsip", ap.optString("ip"))
                            .put("error", ap.optBoolean("online") ? "online" : "offline"));
                }
                break;
            default:
                break;
        }
        return reply;
    }

    private static boolean knownStation(EslStore store, String bsid) throws Exception {
        for (JSONObject ap : EslStore.list(store.data.getJSONArray("apList"))) {
            if (bsid(ap).equalsIgnoreCase(bsid)) {
                return true;
            }
        }
        return false;
    }
}
