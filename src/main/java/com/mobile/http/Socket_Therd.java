/*
 * Runs one request-and-reply exchange over a TCP socket on its own thread. run connects, writes
 * the given request text in GB2312, and reports the send outcome to outHandler with a what code.
 * It then waits for a single reply line and posts it to inHandler, or posts null on failure or
 * when the peer closes after more than 5 seconds. close can be called from another thread to shut
 * the streams and socket, which also ends a blocked read.
 */
package com.mobile.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 用线程单独处理
 */
public class Socket_Therd extends Thread {

    private String TAG = "socket thread";

    /**
     * Connect timeout in milliseconds. No read timeout is set, so readLine blocks until data
     * arrives or the socket is closed.
     */
    private int timeout = 10000;

    private String ip;

    private int port;

    public Socket client = null;

    /**
     * Cleared after the first reply or failure. Setting it from outside takes effect only once a
     * blocked readLine returns.
     */
    public boolean isRun = true;

    Handler inHandler, outHandler;
    BufferedReader in;
    PrintWriter out;
    SharedPreferences sp;
    Context ctx;
    private String TAG1 = "===Send===";
    String line = "";
    long lasttime;
    private String response;

    public Socket_Therd(Handler handlerin, Handler handlerout, Context context, String response, String ip,
                        int port) {
        this.ip = ip;
        this.port = port;
        inHandler = handlerin;
        outHandler = handlerout;
        ctx = context;

        this.response = response;
        LogUtil.i(TAG, "创建线程socket");
    }

    public void conn() {
        try {
            Log.i(TAG, "连接中……");
            // client is assigned before connect, so after a failed connect it is non-null while in
            // stays null. The first readLine in run then throws, and a null reply is posted.
            client = new Socket();
            InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, port);
            client.connect(inetSocketAddress, timeout);
            Log.i(TAG, "ip===" + ip + "       pore==" + port);
            client.setSendBufferSize(1000);
            client.setTcpNoDelay(true);
            // With linger on, close waits up to 10 seconds for unsent data to be delivered.
            client.setSoLinger(true, 10);
            client.setKeepAlive(true);
            LogUtil.i(TAG, "连接成功");
            //封装对输入流和输出流的处理，客户端读取服务端响应的信息，读取服务端发送的消息
            out =
                    new PrintWriter(new BufferedWriter(new OutputStreamWriter(client.getOutputStream(), "gb2312")), true);
            in = new BufferedReader(new InputStreamReader(client.getInputStream(), "gb2312"));
            //将数据发送到服务器
            out.write(response);
            LogUtil.i(TAG, "发送的数据==" + response);

            // write adds no line terminator, so response must carry any ending the server expects.
            // The explicit flush is needed because autoflush acts only on println, printf and
            // format.
            out.flush();

            Log.i(TAG, "发送成功");
            Message msg_out = outHandler.obtainMessage();
            msg_out.obj = response;
            // what codes are 1 sent, 2 unknown host, 3 I/O error and 4 any other exception; in
            // each case obj holds the request text.
            msg_out.what = 1;
            outHandler.sendMessage(msg_out);

            lasttime = System.currentTimeMillis();
            LogUtil.i(TAG, "发送的时间===" + lasttime);

        } catch (UnknownHostException e) {
            LogUtil.i(TAG, "发送数据的时候，连接错误UnknownHostException 重新获取");
            e.printStackTrace();
            Message msg_out = outHandler.obtainMessage();
            msg_out.obj = response;
            msg_out.what = 2;
            outHandler.sendMessage(msg_out);

        } catch (IOException e) {
            LogUtil.i(TAG, "发送数据的时候，连接服务器io错误");

            Message msg_out = outHandler.obtainMessage();
            msg_out.obj = response;
            msg_out.what = 3;
            outHandler.sendMessage(msg_out);
            e.printStackTrace();
        } catch (Exception e) {
            Message msg_out = outHandler.obtainMessage();
            msg_out.obj = response;
            msg_out.what = 4;
            outHandler.sendMessage(msg_out);

            LogUtil.i(TAG, "发送数据的时候，连接服务器错误Exception");
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        conn();
        LogUtil.i(TAG, "1.接收数据开始");
        long time = System.currentTimeMillis();
        while (isRun) {
            try {
                if (client != null && isRun) {
                    LogUtil.i(TAG, "2.检测数据");
                    // Blocks until a full line arrives; only the first non-null line is handled as
                    // the reply.
                    String linein = in.readLine();

                    if (linein != null) {
                        Message msg = inHandler.obtainMessage();
                        msg.obj = linein;
                        inHandler.sendMessage(msg);
                        LogUtil.i(TAG1, "5.send to handler");
                        isRun = false;
                    }
                    // A null line means the peer closed, and the null result
                    // is sent only once 5000 ms have passed since run began.
                    if (linein == null) {
                        // Before 5000 ms the loop calls readLine again, and on a closed stream it
                        // keeps returning null, so the loop spins until the deadline. For example,
                        // a peer that closes after 1 s gets its null reply posted at about 5 s.
                        if ((System.currentTimeMillis() - time) > 5000) {
                            isRun = false;
                            LogUtil.i(TAG, "数据连接超时");
                            Message msg = inHandler.obtainMessage();
                            msg.obj = null;
                            inHandler.sendMessage(msg);
                        }
                    }
                } else {
                    LogUtil.i(TAG, "数据连接超时");
                    isRun = false;
                    Message msg = inHandler.obtainMessage();
                    msg.obj = null;
                    inHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any read error, including the null in after a failed connect, posts a null reply
                // and ends the loop.
                LogUtil.i(TAG, "数据连接超时");
                isRun = false;
                Message msg = inHandler.obtainMessage();
                msg.obj = null;
                inHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }

    }


    /**
     * Closing the socket makes a blocked readLine throw, and run reports that as a null reply. If
     * the connect failed, in is null and the resulting exception is only logged.
     */
    public void close() {
        try {
            if (client != null) {
                LogUtil.i(TAG, "close in");
                in.close();
                LogUtil.i(TAG, "close out");
                out.close();
                LogUtil.i(TAG, "close client");
                client.close();
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "close err");
            e.printStackTrace();
        }
    }
}
