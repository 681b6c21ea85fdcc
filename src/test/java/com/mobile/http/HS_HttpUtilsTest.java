/*
 * Runs HS_HttpUtils against an in-process HTTP server on a free local port and checks both sides
 * of each exchange. The server records each request's method, body and selected headers by path,
 * and a recording callback lists each outcome in call order. The server answers with the status
 * code taken from the last path segment, so each test picks its response through the URL it calls.
 * The tests show that the accepted status range differs by method, and that headers depend on the
 * stored model and token preferences.
 */
package com.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mobile.util.PreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HS_HttpUtils against a local HTTP server: what it sends and how it reports the answers. */
@RunWith(RobolectricTestRunner.class)
public class HS_HttpUtilsTest {
    private HttpServer server;
    private String base;
    /**
     * This is a concurrent map because the server's handler thread writes it while the test thread
     * reads it.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    /**
     * The callback appends to this list and await reads it. Entries are "ok <body>" or "error
     * <message>", in call order.
     */
    private final List<String> results = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 asks the system for any free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // Stores one line per path as "METHOD body ua=… client=… auth=…". An absent header
            // prints as null, so auth=null means no Authorization header was sent. A repeated path
            // keeps only the latest request.
            seen.put(path, exchange.getRequestMethod() + " " + body.toString("UTF-8")
                    + " ua=" + exchange.getRequestHeaders().getFirst("User-Agent")
                    + " client=" + exchange.getRequestHeaders().getFirst("client")
                    + " auth=" + exchange.getRequestHeaders().getFirst("Authorization"));
            // For example, "/bind/200" answers 200 and "/g/404" answers 404; a path that does not
            // end in a number throws inside the handler.
            int code = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            // The body echoes the code, so "ok answer 500" proves the client treated a 500
            // response as success.
            byte[] reply = ("answer " + code).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private HS_HttpUtils.HttpCallback record() {
        return new HS_HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                results.add("ok " + data);
            }

            @Override
            public void onError(Context c, String msg) {
                results.add("error " + msg);
            }
        };
    }

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper each round so results the client
     * posts there get delivered. It then insists on exactly count results.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, results.size());
    }

    @Test
    public void postSendsJsonBodyAndHeadersPerModel() throws Exception {
        PreferenceUtils.setPrefString(context, "model", "prismart");
        HS_HttpUtils.Bing(context, base + "bind/200", "[{\"eslId\":\"00-00-00-01\"}]", record());
        await(1);
        assertEquals("ok answer 200", results.get(0));
        // No Authorization header goes out with this model value and no token stored yet.
        assertEquals("POST [{\"eslId\":\"00-00-00-01\"}] ua=handy client=handyRemoteControl auth=null", seen.get("/bind/200"));

        PreferenceUtils.setPrefString(context, "model", "allstar");
        PreferenceUtils.setPrefString(context, "token", "T1");
        HS_HttpUtils.Goods_Query(context, base + "goods/200", "4006", record());
        await(2);
        // With the other model value and the stored token T1, the header is "Bearer " plus the
        // token. The plain code argument is wrapped into {"code":…} as the body.
        assertEquals("POST {\"code\":\"4006\"} ua=handy client=handyRemoteControl auth=Bearer T1", seen.get("/goods/200"));
    }

    @Test
    public void statusRangesDifferPerMethod() throws Exception {
        HS_HttpUtils.post(context, base + "p/500", "{}", record());
        await(1);
        HS_HttpUtils.get(context, base + "g/500", record());
        await(2);
        HS_HttpUtils.get(context, base + "g/404", record());
        await(3);
        HS_HttpUtils.put(context, base + "u/500", "{}", record());
        await(4);
        HS_HttpUtils.put(context, base + "u/409", "{}", record());
        await(5);
        // The error messages are the reason phrases from the server's status line, not the
        // response bodies.
        assertEquals("error Internal Server Error", results.get(0));
        // GET treats 500 as success but 404 as an error, while POST and PUT report 500 as an error
        // and PUT accepts 409.
        assertEquals("ok answer 500", results.get(1));
        assertEquals("error Not Found", results.get(2));
        assertEquals("error Internal Server Error", results.get(3));
        assertEquals("ok answer 409", results.get(4));
        // The put call reaches the server with method POST, as the server recorded it.
        assertEquals("POST {} ua=handy client=handyRemoteControl auth=null", seen.get("/u/409"));
    }

    @Test
    public void unreachableServerReportsError() throws Exception {
        // Stopping the server first leaves nothing listening on the port, so the request fails.
        // Only the "error " prefix is fixed, because the message text comes from the connection
        // error.
        server.stop(0);
        HS_HttpUtils.get(context, base + "g/200", record());
        await(1);
        assertEquals(true, results.get(0).startsWith("error "));
    }
}
