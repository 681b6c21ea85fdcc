/*
 * Runs one TCP exchange on its own thread. run() first calls conn(), which opens the socket,
 * writes the request text in GB2312 and reports the outcome, and then run() reads reply lines
 * until the stream ends. Results reach the UI side only as Messages on the handler: what 1 to 4
 * from conn() (sent, unknown host, I/O error, other error) with the request as obj, what 5 for
 * each received line, and what 6 when reading cannot start or fails. run() never calls close(), so
 * the caller must call it once reading is over.
 */
package com.mobile.http;

import android.content.Context;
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
import java.net.Socket;
import java.net.UnknownHostException;

public class HS_Socket_Therd extends Thread {
	private String TAG = "socket thread"; // 打印标记
	private Handler handlers;
	private Context ctx;
	/**
	 * The text written to the server once in conn(), and passed back as obj in every conn() status
	 * message.
	 */
	private String response;
	private String ip;
	private int port;
	/**
	 * Read timeout in milliseconds; a readLine() that waits longer than this throws, and run()
	 * reports that as what 6.
	 */
	private int timeout = 10000;
	public Socket client = null;
	/**
	 * Checked by run()'s loop; every branch of that loop clears it, so the loop makes a single
	 * pass.
	 */
	public boolean isRun = true; // 标志位
	private PrintWriter out;
	private BufferedReader in;
	private String TAG1 = "===Send===";
	String line = "";
	public HS_Socket_Therd(Handler handler, Context context, String response) {
		this.handlers = handler;
		this.ctx = context;
		this.response = response;
		LogUtil.i(TAG, "创建线程socket");
	}

	/**
	 * 建立连接
	 */
	public void conn() {
		try {
			Log.i(TAG, "连接中……");
			ip = "";
			port = 0;
			// 构造方法
			client = new Socket(ip, port);
			Log.i(TAG, "ip===" + ip + "       pore==" + port);
			client.setSoTimeout(timeout); // 设置超时时间
			client.setSendBufferSize(1000);
			client.setTcpNoDelay(true);
			// With linger on, close() blocks for up to 10 seconds while unsent data is delivered.
			client.setSoLinger(true, 10);
			client.setKeepAlive(true);
			LogUtil.i(TAG, "连接成功");
			// Both directions use GB2312, so the server must send and expect that encoding.
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					client.getOutputStream(), "gb2312")), true);
			in = new BufferedReader(new InputStreamReader(
					client.getInputStream(), "gb2312"));
			// Autoflush only covers println, printf and format, so this write() relies on the
			// explicit flush() below.
			out.write(response);
			LogUtil.i(TAG, "发送的数据==" + response);
			out.flush();
			Log.i(TAG, "发送成功");
			Message m = handlers.obtainMessage();
			m.obj = response;
			m.what = 1; //1 连接成功
			handlers.sendMessage(m);
		} catch (UnknownHostException e) {
			LogUtil.i(TAG, "发送数据的时候，连接错误UnknownHostException");
			e.printStackTrace();
			Message m = handlers.obtainMessage();
			m.obj = response;
			m.what = 2; //2 连接失败
			handlers.sendMessage(m);
		} catch (IOException e) {
			LogUtil.i(TAG, "发送数据的时候，连接服务器io错误");
			Message m = handlers.obtainMessage();
			m.obj = response;
			m.what = 3; //3 io错误
			handlers.sendMessage(m);
			e.printStackTrace();
		} catch (Exception e) {
			Message m = handlers.obtainMessage();
			m.obj = response;
			m.what = 4; //4 其他错误
			handlers.sendMessage(m);
			LogUtil.i(TAG, "发送数据的时候，连接服务器错误Exception");
			e.printStackTrace();
		}
	}

// 线程run()方法
	@Override
	public void run() {
		LogUtil.i(TAG, "线程socket开始运行");
		conn();
		LogUtil.i(TAG, "1.run开始" );
		String line = "";
		while (isRun) { // 循环检测
			try {
				// client stays null only if the Socket constructor failed. conn() has then already
				// sent 2, 3 or 4, and the handler also gets 6 here.
				if (client != null && isRun) {
					LogUtil.i(TAG, "2.检测数据" );
					// readLine() returns null when the server closes the connection, which ends
					// reading normally; each line goes out as what 5 without its line terminator.
					while ((line = in.readLine()) != null) {
						LogUtil.i(TAG, "3.getdata" + line + " len="+ line.length() );
						LogUtil.i(TAG, "4.start set Message" );
						Message message = handlers.obtainMessage();
						message.what = 5; // 5接收到信息
						message.obj = line;
						handlers.sendMessage(message);
						LogUtil.i(TAG1, "5.send to handler");
					}
					isRun=false;
				} else {
					LogUtil.i(TAG, "数据连接超时");
					isRun = false;
					Message message = handlers.obtainMessage();
					message.obj = null;
					message.what = 6; //6.超时
					handlers.sendMessage(message);
				}
			} catch (Exception e) {
				LogUtil.i(TAG, "数据连接超时");
				isRun = false;
				Message message = handlers.obtainMessage();
				message.obj = null;
				message.what = 6; //6.超时
				handlers.sendMessage(message);
				e.printStackTrace();
			}
		}
	}

	// 关闭连接
	public void close() {
		// Closes the reader, the writer, then the socket; an exception at any step is logged and
		// the remaining closes are skipped.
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
