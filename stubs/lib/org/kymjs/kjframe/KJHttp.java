// Stand-in: org.kymjs.kjframe.KJHttp (KJFrame, not served by any registry): real HTTP form posts.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the params as a form on a background thread; a 2xx reply's body goes to onSuccess, any
 * other status or an I/O error to onFailure (status, or -1), both on the main thread. Nothing is
 * cached.
 */
public class KJHttp {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The config is ignored here, unlike KJFrame's KJHttp, which keeps it for its settings such as
     * how long replies are cached.
     */
    public KJHttp(HttpConfig config) {
    }

    /**
     * Empty here, since nothing is cached; KJFrame's KJHttp clears its cached replies.
     */
    public void cleanCache() {
    }

    public void post(final String url, final HttpParams params, final HttpCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(HttpConfig.TIMEOUT);
                    conn.setReadTimeout(HttpConfig.TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(params.toFormBody().getBytes("UTF-8"));
                    }
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? "" : read(in);
                    conn.disconnect();
                } catch (Exception e) {
                    body = String.valueOf(e);
                }
                final int status = code;
                final String reply = body;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status >= 200 && status < 300) {
                            callBack.onSuccess(reply);
                        } else {
                            callBack.onFailure(status, reply);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
