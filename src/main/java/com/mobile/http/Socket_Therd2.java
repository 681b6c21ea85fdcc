/*
 * Performs a single request and reply over TCP on its own thread. conn() connects with a bounded
 * wait and writes the request in GB2312; on failure it reports to the handler and closes. run()
 * then waits for the first reply line. Each run sends exactly one message to inHandler: either the
 * reply line with what left at 0, or what 2. For what 2, obj is the request when the connect
 * failed and null when the reply timed out. isRun links the two methods, because conn() clears it
 * to keep run() from reading.
 */
package com.mobile.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * socket 通过连接的方式
 * */
public class Socket_Therd2 extends Thread {
	/**
	 * Connects to the "socket_ip" and "socket_port" settings (the ip and port below when none is
	 * saved), sends the request once, and waits for a single reply line.
	 */
	private String TAG = "socket thread"; // 打印标记
	private Handler inHandler;
	private Context ctx;
	/**
	 * The request text; it is sent once and returned as obj only when the connection fails.
	 */
	private String response;
	private int timeout = 10000;
	public Socket client = null;
	public boolean isRun = true; // 标志位
	private PrintWriter out;
	private BufferedReader in;
	private String TAG1 = "===Send===";
	private String ip = "192.168.1.1";
	private int port = 8800;
	private SharedPreferences sp;
	public Socket_Therd2(Handler handlerin, Activity context,
			String response) {
		this.inHandler = handlerin;
		this.ctx = context;
		this.response = response;
		// A saved preference overrides the default ip and port above; the lookup happens once, at
		// construction.
		ip = PreferenceUtils.getPrefString(context, "socket_ip", ip);
		port = PreferenceUtils.getPrefInt(context, "socket_port", port);
		LogUtil.i(TAG, "创建线程socket");
	}
	/**
	 * Set when the request has been flushed; run() times its 5000 ms check from its own local
	 * value instead.
	 */
	long lasttime;
	/**
	 * 建立连接
	 */
	public void conn() {
		try {
			Log.i(TAG, "连接中……");
			client = new Socket();
			SocketAddress socAddress = new InetSocketAddress(ip, port);
			// connect() with a timeout limits the connection wait to 10000 ms; setSoTimeout below
			// limits each read separately.
			client.connect(socAddress, timeout);
			Log.i(TAG, "ip===" + ip + "       pore==" + port);
			client.setSoTimeout(timeout); // 设置超时时间
			client.setSendBufferSize(1000);
			client.setTcpNoDelay(true);
			client.setSoLinger(true, 10);
			client.setKeepAlive(true);
			LogUtil.i(TAG, "连接成功");
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					client.getOutputStream(), "gb2312")), true);
			in = new BufferedReader(new InputStreamReader(
					client.getInputStream(), "gb2312"));
			// PrintWriter autoflush does not cover write(), so the flush() after it is what puts
			// the request on the wire.
			out.write(response);
			LogUtil.i(TAG, "发送的数据==" + response);
			out.flush();
			Log.i(TAG, "发送成功");
			lasttime=System.currentTimeMillis();
			LogUtil.i(TAG, "发送的时间===" + lasttime);
		} catch (Exception e) {
			// Any failure here, including the connect timeout, sends what 2 with the request as
			// obj, clears isRun so run() skips its loop, and releases whatever was opened.
			Message m = inHandler.obtainMessage();
			m.obj = response;
			m.what = 2; //2 连接失败
			inHandler.sendMessage(m);
			LogUtil.i(TAG, "发送数据的时候，连接服务器错误Exception");
			isRun = false;
			close();
			e.printStackTrace();
		}
	}

// 线程run()方法
	@Override
	public void run() { 
		conn();
		LogUtil.i(TAG, "1.接收数据开始" );
		String line = "";
		StringBuffer sb=new StringBuffer();
		// Start time for the 5000 ms limit, taken after conn() returns, so time spent connecting
		// is not counted.
		long lasttime=System.currentTimeMillis();
		while (isRun) { // 循环检测
			try {
				if (client != null && isRun) {
					LogUtil.i(TAG, "2.检测数据" );
					// Blocks for up to the 10000 ms read timeout; a timeout throws and lands in
					// the catch below as what 2.
					line=in.readLine();
					if(line!=null){
						// obtainMessage() leaves what at 0, which tells the reply apart from the
						// what 2 failures.
						Message message = inHandler.obtainMessage();
						message.obj = line;
						inHandler.sendMessage(message);
						LogUtil.i(TAG1, "5.send to handler");
						isRun=false;
					}
					// A null line means the server closed the stream. readLine() then keeps
					// returning null at once, so the loop spins until 5000 ms have passed; for
					// example, a close at 1200 ms is still reported as what 2 only at about 5000
					// ms.
					if(line==null && System.currentTimeMillis()-lasttime>5000) {
						isRun = false;
						LogUtil.i(TAG, "149数据连接超时");
						Message message = inHandler.obtainMessage();
						message.obj = null;
						message.what = 2; //2 超时
						inHandler.sendMessage(message);
					}
				} else {
					LogUtil.i(TAG, "161数据连接超时");
					isRun = false;
					Message message = inHandler.obtainMessage();
					message.obj = null;
					message.what = 2; //2 超时
					inHandler.sendMessage(message);
				}
			} catch (Exception e) {
				LogUtil.i(TAG, "173数据连接超时");
				isRun = false;
				Message message = inHandler.obtainMessage();
				message.obj = null;
				message.what = 2; //2 超时
				inHandler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}

	// 关闭连接
	public void close() {
		try {
			if (client != null) {
				LogUtil.i(TAG, "close in");
				// in and out are null when conn() failed before opening them, and conn() calls
				// close() in that case.
				if(in!=null)
					in.close();
				LogUtil.i(TAG, "close out");
				if(out!=null)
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
