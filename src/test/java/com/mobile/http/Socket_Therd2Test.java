/*
 * Plays the base station on a local TCP socket, then checks the request frame the client sends and
 * how the reply frame is parsed into a RootBean. The client finds the station through the
 * socket_ip and socket_port preferences. It reports each outcome with a message to a handler, and
 * the tests count those messages. Frames are gb2312 text framed by DATASTART and DATAEND. A second
 * test points the client at a port nothing listens on and checks the message code it reports.
 */
package com.mobile.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.bean.RootBean;
import com.mobile.infterfaces.Python_APIS;
import com.mobile.util.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The base station socket: reached through the socket settings, one frame each way. */
@RunWith(RobolectricTestRunner.class)
public class Socket_Therd2Test {
    /**
     * Each handler increments this counter on the main looper, and await waits on it.
     */
    private final AtomicInteger messages = new AtomicInteger();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.incrementAndGet();
        }
    };

    /**
     * Runs up to 1500 rounds of 10 ms, about 15 seconds, idling the main looper each round so
     * queued messages reach the handler.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 1500 && messages.get() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, messages.get());
    }

    @Test
    public void pythonBindGoesToTheConfiguredSocket() throws Exception {
        Charset gb2312 = Charset.forName("gb2312");
        AtomicReference<String> frame = new AtomicReference<>();
        try (ServerSocket server = new ServerSocket(0)) {
            Thread station = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    InputStream in = socket.getInputStream();
                    ByteArrayOutputStream got = new ByteArrayOutputStream();
                    // Reads one byte at a time until the decoded text ends with DATAEND, so the
                    // frame is known to be complete without the client closing its side.
                    while (!got.toString("gb2312").endsWith("DATAEND")) {
                        got.write(in.read());
                    }
                    frame.set(got.toString("gb2312"));
                    OutputStream out = socket.getOutputStream();
                    // The reply carries two labels: one with bak "00", and one with bak "04" plus
                    // an ExtESLID.
                    out.write(("DATASTART01002[{\"bak\":\"00\",\"ESLID\":\"00-00-00-01\"},"
                            + "{\"bak\":\"04\",\"ESLID\":\"00-00-00-02\",\"ExtESLID\":\"X2\"}]0X0000DATAEND\n").getBytes(gb2312));
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            station.start();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PreferenceUtils.setPrefString(activity, "socket_ip", "127.0.0.1");
            // The port comes from the listening server socket, so the client connects to this
            // station.
            PreferenceUtils.setPrefInt(activity, "socket_port", server.getLocalPort());
            RootBean rootBean = new RootBean();
            String request = "DATASTART01002[{\"ESLID\":\"00-00-00-01\"},{\"ESLID\":\"00-00-00-02\"}]0X0000DATAEND";
            new Python_APIS().Bing(activity, rootBean, request, handler);
            await(1);
            // Waits for the station thread to end, so frame is set before it is compared.
            station.join(2000);
            assertEquals(request, frame.get());
            assertEquals(1001, rootBean.getResultCode());
            // Only the "04" entry survives parsing; the entry with bak "00" is not kept in
            // dataList.
            assertEquals(1, rootBean.getDataList().size());
            assertEquals("00-00-00-02", rootBean.getDataList().get(0).getESLID());
            assertEquals("04", rootBean.getDataList().get(0).getBak());
            assertEquals("X2", rootBean.getDataList().get(0).getExtESLID());
        }
    }

    @Test
    public void closedPortReportsConnectFailure() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once gives a port that is currently free, so
        // connecting to it should be refused.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceUtils.setPrefString(activity, "socket_ip", "127.0.0.1");
        PreferenceUtils.setPrefInt(activity, "socket_port", port);
        AtomicReference<Integer> what = new AtomicReference<>();
        Handler receive = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what.set(msg.what);
                messages.incrementAndGet();
            }
        };
        // This test starts Socket_Therd2 directly with the frame, without going through
        // Python_APIS.
        new Socket_Therd2(receive, activity, "DATASTART25000[]0X0000DATAEND").start();
        await(1);
        // A failed connect is reported as a message with what set to 2.
        assertEquals(Integer.valueOf(2), what.get());
    }
}
