/*
 * Downloads a PDF named by the "pdfurl" intent extra into a MyMobileDownlod folder on external
 * storage and opens it in MuPDFActivity. If a file of that name is already there, it is opened
 * without downloading. onCreate shows a horizontal progress dialog, builds a main-thread Handler,
 * then starts loadDataThreah, which runs showPDF off the UI thread. The worker updates the
 * dialog's percentage while copying. It reports back through the handler: message 1 on failure
 * shows a toast, and message 0 afterwards dismisses the dialog.
 */
package com.example.pdfreadertest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivity extends Activity {
	private Button btn_select;
	private String urlpath;
    private ProgressDialog dialog;
    private Handler handler;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		 urlpath=intent.getExtras().getString("pdfurl");
		 
		// The dialog exists only for a non-empty URL, which is why the handler checks it for null
		// before cancelling.
		if(!urlpath.equals("")){
			dialog = new ProgressDialog(this);
		    dialog.setTitle("正在联网下载数据...");
		    dialog.setMessage("请稍后...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	        
     	    dialog.setTitle("请稍后...");
     	    dialog.setMessage("正在下载数据，请稍等....");
     	    dialog.setProgress(0); 
     	    dialog.setIndeterminate(false);
     	    dialog.setCancelable(true);   //可以由返回键取消这个progressDialog
     	    dialog.show();  
		}
		
		
		// The Handler is created on the main thread, so handleMessage runs there. The toast and
		// dialog calls stay on the UI thread even though the worker sends the messages.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Toast.makeText(MainActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				}
				if (dialog != null) {
					dialog.cancel();
					dialog.setProgress(0);
				}
			}
		};
		// The thread starts only after the handler is assigned, so the worker never sends to a
		// null handler.
		loadDataThreah ldt = new loadDataThreah();
		ldt.start();
	}
	 //创建线程
    class loadDataThreah extends Thread{

		@Override
		public void run() {
			try {
				
				showPDF(urlpath);
				
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
			// This also runs after the catch, so a failed run delivers 1 (toast) and then 0
			// (dismiss).
			handler.sendEmptyMessage(0); //执行耗时的方法之后发送消给handler
		}
    	
    }
    
	public void showPDF(String urlpath) throws Exception
	{
		URL u;
		u = new URL(urlpath);
		HttpURLConnection urlcon;
		// The file name is everything after the last '/'. For example, ".../docs/a.pdf" becomes
		// "<sdcard>/MyMobileDownlod/a.pdf".
		String path = createDir(urlpath.substring(urlpath.lastIndexOf("/")+1));
		int read, ava = 0;
		double doubleAva;
		byte[] buffer = new byte[8192];
		BufferedInputStream bin;
		BufferedOutputStream bout;
		try {
			File file = new File(path);
			if(!file.exists()){
			    urlcon = (HttpURLConnection) u.openConnection();
			    // This connection is used only for the length. The bytes come from u.openStream()
			    // below. A length of -1 (unknown) is filtered by the fileLength > 0 check.
			    double fileLength = (double)urlcon.getContentLength();
			    // Bytes go to "<path>.tmp" and are renamed only after a complete copy. A partial
			    // download therefore never sits at the final path that the exists() check treats
			    // as finished.
			    File tmpFile = new File(path + ".tmp");
			    bin = null;
			    bout = null;
			    try {
			    bin = new BufferedInputStream(u.openStream());
			    bout = new BufferedOutputStream(new FileOutputStream(tmpFile));
			    while ((read = bin.read(buffer)) > -1){	    	
			    	bout.write(buffer, 0, read);
			    	ava += read;
			    	doubleAva = (double)ava;
			    	// For example, 4096 bytes read of 10000 gives floor(40.96) = 40.
			    	int progress = (int)Math.floor((doubleAva/fileLength*100));
			    	if (fileLength > 0) {
			    		dialog.setProgress(progress);
			    	}
			    }
			    bout.flush();
			    bout.close();				
			    // Nulling bout after the explicit close keeps the finally block from closing it a
			    // second time.
			    bout = null;
			    } finally {
			        try {
			            if (bin != null) bin.close();
			        } finally {
			            if (bout != null) bout.close();
			        }
			    }
			    if (!tmpFile.renameTo(file)) {
			        throw new IOException("无法保存文件");
			    }
			    Uri uri = Uri.parse(path);
			    Intent intent = new Intent(this, MuPDFActivity.class);
		        intent.setAction(Intent.ACTION_VIEW);
			    intent.setData(uri);
			    startActivity(intent);
			    // Finishing removes this screen, so pressing back from the viewer skips it.
			    finish();
			}else{
				Uri uri = Uri.parse(path);
				Intent intent = new Intent(this, MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				startActivity(intent);
				finish();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}		
	}
	
	private String createDir(String filename){
    	//到SDCard的目录
		File sdcardDir =Environment.getExternalStorageDirectory();
		//得到一个路径，内容是sdcard的文件夹路径和名字
		String path=sdcardDir.getPath()+"/MyMobileDownlod";
		File path1 = new File(path);		
		if (!path1.exists()) {
		//若不存在，创建目录
			path1.mkdirs();
		}
		// mkdirs runs only when the folder is missing, so an existing folder is reused as is.
		return path+"/"+filename;
    }
}
