/*
 * Checks the ShopWeb requests that FactoryMethod.create_apis builds, against a local HTTP server
 * that stores each request body by path and answers with a canned JSON reply. The client takes its
 * base URL from the shopweb_python_ip preference and appends the stored data preference as a
 * ;jsessionid= path parameter. Each request ends with one message to the handler, which the tests
 * count, and its outcome is read from the RootBean passed in. The light test covers the LED
 * control body and how a refused code is mapped; the bind test covers which labels stay in the
 * result list.
 */
package com.mobile.infterfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.bean.RootBean;
import com.mobile.util.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ShopWeb requests made through FactoryMethod, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class ShopWebApisTest {
    private HttpServer server;
    private Activity activity;
    /**
     * Holds the latest body per full path, including the ;jsessionid part, so a repeated call
     * overwrites the earlier entry.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    /**
     * Canned replies are keyed by the path without its leading slash, cut before the ';', for
     * example "shop-web/setEslControl". A path with no ';' or no stored reply fails inside the
     * handler.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final AtomicInteger messages = new AtomicInteger();
    /**
     * Counts completion messages delivered on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.incrementAndGet();
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = replies.get(path.substring(1, path.indexOf(';'))).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The base URL ends in /shop-web/, which is why every request path starts with that
        // segment.
        PreferenceUtils.setPrefString(activity, "shopweb_python_ip", "http://127.0.0.1:" + server.getAddress().getPort() + "/shop-web/");
        // The stored session value S1 shows up in every request path as ;jsessionid=S1.
        PreferenceUtils.setPrefString(activity, "data", "S1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Runs up to 500 rounds of 10 ms, idling the main looper each round, then demands exactly
     * count messages.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && messages.get() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, messages.get());
    }

    @Test
    public void lightSendsLedControlAndReportsTheResult() throws Exception {
        replies.put("shop-web/setEslControl", "{\"resultCode\":1001}");
        RootBean lit = new RootBean();
        // Two label ids go in and two objects come out, in the same order, each carrying the LED
        // fields the client sets.
        FactoryMethod.create_apis(activity).light(activity, lit, new String[]{"0A-1B-FF-00", "00-00-00-02"}, 120, 1, handler);
        await(1);
        assertEquals(1001, lit.getResultCode());
        JSONArray sent = new JSONArray(requests.get("/shop-web/setEslControl;jsessionid=S1"));
        assertEquals(2, sent.length());
        JSONObject first = sent.getJSONObject(0);
        assertEquals("0A-1B-FF-00", first.getString("eslId"));
        assertEquals("GREEN", first.getJSONArray("led_color").getString(0));
        // The LED fields are sent as JSON strings, not numbers.
        assertEquals("1000", first.getString("led_count"));
        assertEquals("1", first.getString("led_on_time"));
        assertEquals("00-00-00-02", sent.getJSONObject(1).getString("eslId"));

        replies.put("shop-web/setEslControl", "{\"resultCode\":1004}");
        RootBean refused = new RootBean();
        FactoryMethod.create_apis(activity).light(activity, refused, new String[]{"00-00-00-03"}, 60, 0, handler);
        await(2);
        // Reply code 1004 is not passed through as the result: resultCode becomes 1002, and the
        // server's 1004 is kept in status.
        assertEquals(1002, refused.getResultCode());
        assertEquals(1004, refused.getStatus());
        // The map now holds the second call's body, whose color differs from the first call's.
        assertEquals("RED", new JSONArray(requests.get("/shop-web/setEslControl;jsessionid=S1")).getJSONObject(0).getJSONArray("led_color").getString(0));
    }

    @Test
    public void bindKeepsOnlyTheLabelsThatFailed() throws Exception {
        // The reply lists a resultCode per label: 1001 for the first label and 1003 for the
        // second.
        replies.put("shop-web/bind", "{\"resultCode\":1001,\"data\":[{\"eslId\":\"00-00-00-01\",\"resultCode\":1001},"
                + "{\"eslId\":\"00-00-00-02\",\"resultCode\":1003}]}");
        RootBean bound = new RootBean();
        String body = "[{\"eslId\":\"00-00-00-01\",\"goodsId\":\"C1/S1/1\"},{\"eslId\":\"00-00-00-02\",\"goodsId\":\"C1/S1/2\"}]";
        FactoryMethod.create_apis(activity).Bing(activity, bound, body, handler);
        await(1);
        // The bind body is sent unchanged.
        assertEquals(body, requests.get("/shop-web/bind;jsessionid=S1"));
        assertEquals(1001, bound.getResultCode());
        assertNotNull(bound.getDataList());
        assertEquals(1, bound.getDataList().size());
        assertEquals("00-00-00-02", bound.getDataList().get(0).getESLID());
        // The failed label's own code ends up in bak as a string, and the label that got 1001 is
        // dropped from the list.
        assertEquals("1003", bound.getDataList().get(0).getBak());
    }
}
