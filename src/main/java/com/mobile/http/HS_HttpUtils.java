/*
 * Sends HTTP requests with OkHttp and delivers the results through HttpCallback. Each request
 * method builds a fresh OkHttpClient with a connect timeout, retry on connection failure, a TLS
 * socket factory with platform trust and the platform hostname verifier, and stores it in the
 * shared static client. It then builds the request through postRequest or getRequest, posts
 * onStart and enqueues the call. OkHttp reports on a background thread, and the result is
 * forwarded to the callback through a main-looper Handler, except on getThread's status-based
 * paths, which call back on new threads. The "model" preference decides whether a bearer token
 * header is attached.
 */
package com.mobile.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HS_HttpUtils {

    public static final String BASE_URL = "http://192.168.4.94:8080/shop-web/";
    /**
     * Connect timeout in seconds, used by every request method except the post overload that takes
     * its own timeout.
     */
    public static final int TIMEOUT = 20;
    public static boolean isDebug = true;

    public static String TAG = "debug-okhttp";

    /**
     * Shared by all request methods and replaced by each one before it enqueues; a call already
     * enqueued keeps running on the client it was created from.
     */
    private static OkHttpClient client = new OkHttpClient();
    /**
     * Used by post and put; the charset tells the server the body text is UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType MEDIA_TYPE_NORAML_FORM = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread in the order
     * they were posted.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * onSuccess and onError must be implemented, while onStart is optional and does nothing by
     * default. The thread that calls them depends on which request method was used.
     */
    public static abstract class HttpCallback {
        /**
         * 请求成功，返回结果
         *
         * @param data 返回的结果
         */
        public abstract void onSuccess(String data);

        /**
         * 请求失败，返回错误信息
         *
         * @param msg 错误信息
         */
        public abstract void onError(Context context, String msg);

        /**
         * 开始时回调函数
         *
         * @param c context
         */
        public void onStart(Context c) {

        }
    }


    /**
     * post
     *
     * @param url
     * @param httpBody
     * @return
     */
    public static Request postRequest(Context context, String url, RequestBody httpBody) {
        //创建一个请求
        final Request.Builder requestBuilder;
        Request request;

        // The "model" preference defaults to "prismart", and with that value no Authorization
        // header is sent. Any other value adds "Bearer " followed by the stored token, or by an
        // empty token if none is saved, e.g. token abc gives "Bearer abc".
        if (PreferenceUtils.getPrefString(context, "model", "prismart").equals("prismart")) {
            requestBuilder = new Request.Builder()
                    .header("User-Agent", "handy")
                    .header("client", "handyRemoteControl")
                    .url(url);
            request = requestBuilder
                    .post(httpBody)
                    .build();
        } else {
            requestBuilder = new Request.Builder()
                    .header("User-Agent", "handy")
                    .header("client", "handyRemoteControl")
                    .header("Authorization", "Bearer " + PreferenceUtils.getPrefString(context, "token", ""))
                    .url(url);
            request = requestBuilder
                    .post(httpBody)
                    .build();
        }
        return request;
    }

    /**
     * get
     *
     * @param context
     * @param url
     * @return
     */
    public static Request getRequest(Context context, String url) {
        final Request.Builder requestBuilder;
        Request request;
        // Uses the same header rules as postRequest, but with no body, so OkHttp sends the request
        // as a GET.
        if (PreferenceUtils.getPrefString(context, "model", "prismart").equals("prismart")) {
            requestBuilder = new Request.Builder()
                    .header("User-Agent", "handy")
                    .header("client", "handyRemoteControl")
                    .url(url);
            request = requestBuilder
                    .build();
        } else {
            requestBuilder = new Request.Builder()
                    .header("User-Agent", "handy")
                    .header("client", "handyRemoteControl")
                    .header("Authorization", "Bearer " + PreferenceUtils.getPrefString(context, "token", ""))
                    .url(url);
            request = requestBuilder
                    .build();
        }
        return request;
    }

    /**
     * post未加密
     *
     * @param context
     * @param url
     * @param params
     * @param callback
     */
    public static void postForm(final Context context, String url, String params, final HttpCallback callback) {
        // params is written to the body unchanged, so it must already be in key=value&key=value
        // form with any needed encoding applied.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置超时的方法
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        // 设置是否自动重连
        builder.retryOnConnectionFailure(true);

        // The socket factory only matters for https URLs; plain http requests do not use it.
        builder.sslSocketFactory(createSSLSocketFactory());
        // Delegates to the platform default verifier, so host names are checked as
        // HttpsURLConnection would check them.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        client = builder.build();
        //请求正文
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_NORAML_FORM, params);
        // postRequest reads the preferences on every call, so a changed token applies from the
        // next request on.
        Request request = HS_HttpUtils.postRequest(context, url, requestBody);
        // onStart is posted before the call is enqueued. Because onSuccess and onError are later
        // posted to the same Handler, onStart runs first on the main thread.
        onStart(context,callback);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // body().string() reads the whole body into memory and closes it. On a non-2xx
                // status the body is closed explicitly so the connection is released.
                if (response.isSuccessful()) {
                    onSuccess(callback, response.body().string());
                } else {
                    response.body().close();
                    onError(context, callback, response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Network errors, timeouts and cancellations arrive here; getMessage() may return
                // null.
                onError(context, callback, e.getMessage());
            }
        });

    }

    /**
     * Follows the same flow as the String overload, but the caller supplies the body and its media
     * type, for example a multipart body.
     */
    public static void postForm(final Context context, String url, RequestBody requestBody, final HttpCallback callback) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置超时的方法
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        // 设置是否自动重连
        builder.retryOnConnectionFailure(true);

        builder.sslSocketFactory(createSSLSocketFactory());
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        client = builder.build();
        Request request = HS_HttpUtils.postRequest(context, url, requestBody);
        onStart(context,callback);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    onSuccess(callback, response.body().string());
                } else {
                    response.body().close();
                    onError(context, callback, response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onError(context, callback, e.getMessage());
            }
        });

    }
    /**
     * post
     *
     * @param context
     * @param url
     * @param params
     * @param callback
     */
    public static void post(final Context context, String url, JSONObject params, final HttpCallback callback) {
        // params must be non-null; it is serialized with toString and sent as application/json.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置超时的方法
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        // 设置是否自动重连
        builder.retryOnConnectionFailure(true);

        builder.sslSocketFactory(createSSLSocketFactory());
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        client = builder.build();
        //请求正文
        RequestBody body = RequestBody.create(JSON, params.toString());
        Request request = HS_HttpUtils.postRequest(context, url, body);
        onStart(context,callback);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    onSuccess(callback, response.body().string());
                } else {
                    response.body().close();
                    onError(context, callback, response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onError(context, callback, e.getMessage());
            }
        });
    }

    public static void post(final Context context, String url, String params, final HttpCallback callback) {
        // Delegates with the default TIMEOUT of 20 seconds.
        post(context, url, params, TIMEOUT, callback);
    }

    /**
     * As post, with the connect timeout given in seconds.
     */
    public static void post(final Context context, String url, String params, int timeout, final HttpCallback callback) {
        // timeout sets only the connect timeout; read and write timeouts stay at OkHttp's
        // defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置超时的方法
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        // 设置是否自动重连
        builder.retryOnConnectionFailure(true);

        builder.sslSocketFactory(createSSLSocketFactory());
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        client = builder.build();
        //请求正文
        RequestBody body = RequestBody.create(JSON, params);
        Request request = HS_HttpUtils.postRequest(context, url, body);
        onStart(context,callback);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.i(TAG, "返回的===" + response);
                if (response.isSuccessful()) {
                    // Reading the body can fail even after a successful status. That failure is
                    // reported through onError instead of being thrown out of the OkHttp callback.
                    try {
                        onSuccess(callback, response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        onError(context, callback, e.getMessage());
                    }
                } else {
                    response.body().close();
                    onError(context, callback, response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i(TAG, "返回的===" + e);
                onError(context, callback, e.getMessage());
            }
        });
    }

    /**
     * 响应请求时成功后调用
     *
     * @param resultCallback
     * @param data
     */
    private static void onSuccess(final HttpCallback resultCallback, final String data) {
        // A null callback is allowed, and the result is then dropped. Posting to the main looper
        // lets onSuccess update views directly.
        if (resultCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(data);
                }
            });
        }
    }

    private static void onError(final Context c, final HttpCallback resultCallback, final String msg) {
        // Mirrors onSuccess: a null callback drops the error; otherwise onError runs on the main
        // thread with the original Context.
        if (resultCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onError(c, msg);
                }
            });
        }
    }


    /**
     * Builds a query suffix in the map's iteration order, with an & before each pair, e.g. {a=1,
     * b=2} gives "?&a=1&b=2". Values are converted with toString and nothing is URL-encoded. An
     * empty map gives "", and a null map throws.
     */
    public static String getParams(Map<String, Object> params) {
        StringBuffer stringBuffer = new StringBuffer("?");

        if (!params.isEmpty()) {
            for (Map.Entry<String, Object> stringEntry : params.entrySet()) {
                Object value = stringEntry.getValue();
                stringBuffer.append("&");
                stringBuffer.append(stringEntry.getKey());
                stringBuffer.append("=");
                stringBuffer.append(value);
            }
            return stringBuffer.toString();
        }
        return "";
    }

    /**
     * get
     *
     * @param context
     * @param url
     * @param callback
     */
    public static void get(final Context context, String url, final HttpCallback callback) {
        // The regex masks everything from ;jsessionid= up to the next ? so session ids are not
        // logged, e.g. x;jsessionid=ABC?y=1 is logged as x;jsessionid=***?y=1.
        LogUtil.i(TAG, "get请求的url-->" + url.replaceAll(";jsessionid=[^?]*", ";jsessionid=***"));

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置超时的方法
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        // 设置是否自动重连
        builder.retryOnConnectionFailure(true);
        //https
        builder.sslSocketFactory(createSSLSocketFactory());
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        client = builder.build();
        Request request = HS_HttpUtils.getRequest(context, url);
        onStart(context,callback);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.i(TAG, "response code-->" + response.code());

                // Every status from 200 through 500 except 404 is passed to onSuccess with its
                // body, so the caller must itself recognise error bodies such as 401 or 500. A 404
                // and any code outside that range go to onError with the status message.
                if (response.code() >= 200 && response.code() <= 500) {
                    if (response.code() == 404) {
                        response.body().close();
                        onError(context, callback, response.message());
                    } else {
                        try {
                            onSuccess(callback, response.body().string());
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(context, callback, response.message());
                        }
                    }
                } else {
                    response.body().close();
                    onError(context, callback, response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                onError(context, callback, e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Works like get, except that status 500 goes to onError because the range ends below 500.
     * Success and HTTP-error results are each delivered on a new thread, so the callback must not
     * touch views directly and is not ordered after the posted onStart.
     */
    public static void getThread(final Context context, String url, final HttpCallback callback) {
        LogUtil.i(TAG, "get请求的url-->" + url.replaceAll(";jsessionid=[^?]*", ";jsessionid=***"));

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置超时的方法
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        // 设置是否自动重连
        builder.retryOnConnectionFailure(true);
        //https
        builder.sslSocketFactory(createSSLSocketFactory());
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        client = builder.build();
        Request request = HS_HttpUtils.getRequest(context, url);
        onStart(context,callback);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.i(TAG, "response code-->" + response.code());

                if (response.code() >= 200 && response.code() < 500) {
                    if (response.code() == 404) {
                        response.body().close();
                        onErrorThread(context, callback, response.message());
                    } else {
                        try {
                            onSuccessThread(callback, response.body().string());
                        } catch (Exception e) {
                            e.printStackTrace();
                            onErrorThread(context, callback, response.message());
                        }
                    }
                } else {
                    response.body().close();
                    onErrorThread(context, callback, response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures still go through the main-looper onError, unlike the
                // status-based paths above.
                onError(context, callback, e.getMessage());
                e.printStackTrace();
            }
        });
    }


    /**
     * Posted for every request method, including getThread, whose results arrive on other threads;
     * a null callback skips it.
     */
    private static void onStart(final Context c,final HttpCallback resultCallback) {
        if (resultCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onStart(c);
                }
            });
        }
    }


    /**
     * Starts one thread per result; nothing orders it with the main-looper onStart or with other
     * results.
     */
    private static void onSuccessThread(final HttpCallback resultCallback, final String data) {
        if (resultCallback != null) {
            new Thread(new Runnable() {
                public void run() {
                    resultCallback.onSuccess(data);
                }
            }).start();
        }
    }

    private static void onErrorThread(final Context c, final HttpCallback resultCallback, final String msg) {
        if (resultCallback != null) {
            new Thread(new Runnable() {
                public void run() {
                    resultCallback.onError(c, msg);
                }
            }).start();
        }
    }


    /**
     * post未加密
     *
     * @param context
     * @param url
     * @param params
     * @param callback
     */
    public static void put(final Context context, String url, String params, final HttpCallback callback) {
        // Builds its request through postRequest with a JSON body and the same preference-based
        // headers. Status handling uses the 200 to 499 range with 404 as an error, and callbacks
        // go through the main looper.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 设置超时的方法
        builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS);
        // 设置是否自动重连
        builder.retryOnConnectionFailure(true);

        builder.sslSocketFactory(createSSLSocketFactory());
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });
        client = builder.build();
        //请求正文
        RequestBody body = RequestBody.create(JSON, params);

        Request request = HS_HttpUtils.postRequest(context, url, body);
        onStart(context,callback);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.i(TAG, "返回的===" + response);

                if (response.code() >= 200 && response.code() < 500) {
                    if (response.code() == 404) {
                        response.body().close();
                        onError(context, callback, response.message());
                    } else {
                        onSuccess(callback, response.body().string());
                    }
                } else {
                    response.body().close();
                    onError(context, callback, response.message());
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i(TAG, "返回的===" + e);

                onError(context, callback, e.getMessage());
            }
        });
    }


    /**
     * Initializing with null key and trust managers makes SSLContext fall back to the platform
     * defaults. If any step throws, null is returned.
     */
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * 退出
     *
     * @param context
     * @param url
     * @param callback
     */
    public static void Exit_api(Context context, String url, HttpCallback callback) {
        LogUtil.i(TAG, "url==" + url);
        // Sends an empty string as the JSON body through post with the default timeout.
        post(context, url, "", callback);
    }


    /**
     * 请求事务
     *
     * @param context
     * @param url
     * @param callback
     */
    public static void GetPermission(Context context, String url, HttpCallback callback) {
        LogUtil.i(TAG, "url==" + url);
        // Sends the same empty-body request as Exit_api.
        post(context, url, "", callback);
    }

    /**
     * 登录
     *
     * @param context
     * @param url
     * @param username
     * @param password
     * @param callback
     */
    public static void Login_api(Context context, String url, final String username,
                                 final String password, HttpCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void Goods_Query(Context context, String url, final String code, HttpCallback callback) {
        // put throws JSONException only for non-finite numbers, so a String code does not fail
        // here. A null code removes the key and sends {}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "查询商品字段==" + jsonObject.toString());
        post(context, url, jsonObject, callback);
    }

    /**
     * 绑定
     * @param context
     * @param url
     * @param code
     * @param callback
     */
    public static void Bing(Context context, String url, final String code, HttpCallback callback) {
        // code is sent verbatim as the JSON body, so it must already be valid JSON text.
        post(context, url, code, callback);
    }


    /**
     * 解绑
     * @param context
     * @param url
     * @param code
     * @param callback
     */
    public static void unBing(Context context, String url, final String code, HttpCallback callback) {
        // Like Bing, code must already be the complete JSON text of the body.
        post(context, url, code, callback);
    }


    public static void python_Goods_Query(Context context, String url, HttpCallback callback) {
        // Plain GET through get, so get's status handling applies, where 200 to 500 except 404
        // counts as success.
        HS_HttpUtils.get(context, url, callback);
    }
}
