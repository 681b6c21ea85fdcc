/*
 * Downloads an APK from the URL passed in the start intent into the app cache path on a background
 * thread, then opens the package installer on the saved file. A notification with a progress bar
 * is shown only when showNotifition is true. isDowning keeps a second request from starting while
 * one download runs: onStartCommand sets it, and getApk clears it on its early return or in the
 * worker's finally block. The notification and its manager are fields, so the setup, progress and
 * cleanup steps of the worker all share them.
 */
package com.melneren.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.mobile.R;
import com.melneren.util.CommonMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 模块功能:版本更新后台服务
 */
@SuppressLint("Registered")
public class VersionUpdateService extends Service {
	private Notification	noti;
	private NotificationManager	nm;
	/**
	 * Guards against parallel downloads; a start command that arrives while this is true changes
	 * only showNotifition.
	 */
	private boolean isDowning;
	/**
	 * Taken from each start command and defaults to true when the extra is absent.
	 */
	private boolean showNotifition;

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}

	public void onCreate(){
		super.onCreate();
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_STICKY the system can restart the service with a null intent, so the null
		// check is needed.
		if(intent!=null){
			String apkurl = intent.getExtras().getString("url");
			showNotifition = intent.getBooleanExtra("showNotifition", true);
			if(apkurl!=null&&!isDowning){
				isDowning = true;
				getApk(apkurl);
			}
		}
		return Service.START_STICKY;  
	}

	public void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Returns without starting the worker when the cache path is null or blank, and clears the
	 * guard so a later request can still run.
	 */
	private void getApk(final String url){
		final String savePath = CommonMethod.getCachePath();
		if (savePath==null||"".equals(savePath.trim())) {
			isDowning = false;
			return;
		}
		
		new Thread(new Runnable(){
			public void run(){
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					if(showNotifition){
						noti = new Notification();
						noti.icon = R.drawable.ic_launcher;
						noti.tickerText = getResources().getString(R.string.start_down);
						noti.defaults = Notification.DEFAULT_SOUND;
						RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.updateversion_main);
						remoteView.setProgressBar(R.id.update_progress, 100, 0, false);
						noti.contentView = remoteView;
						PendingIntent contentIntent = PendingIntent.getActivity(VersionUpdateService.this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT );
						noti.contentIntent = contentIntent;
						nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE );
						// The string resource id R.string.update_text is also the notification id,
						// so every progress update replaces this notification and cancel removes
						// it.
						nm.notify(R.string.update_text, noti);
						noti.defaults = 32;
					}			
					URL myUrl = new URL(url);
					conn = (HttpURLConnection) myUrl.openConnection();
					conn.setConnectTimeout(20000);
					// 10*60*1000 = 600000 ms, so a read may stall for up to ten minutes.
					conn.setReadTimeout(10*60*1000);
					is = conn.getInputStream();
					// This is -1 when the server sends no length; the next check then switches the
					// bar to indeterminate.
					int length = conn.getContentLength();
					File file = new File(savePath + File.separator + "ToyoTa" + ".apk");
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int totalread = 0;
					int len,currentProgress = 0;
					if(showNotifition&&length<=0&&noti!=null&&nm!=null){
						noti.contentView.setProgressBar(R.id.update_progress, 100, 0, true);
						nm.notify(R.string.update_text, noti);
					}

					while ((len = is.read(buffer))!=-1){
						fos.write(buffer, 0, len);

						if(showNotifition){
							totalread+=len;					
							// Example: 2048 bytes read of 8192 gives 2048*1.0/8192*100 = 25. A
							// notify happens only when the percentage rises, so there are at most
							// about 100 updates instead of one per 4096-byte chunk.
							int progress = (int)(totalread*1.0/length*100);
							if(progress>currentProgress&&noti!=null&&nm!=null){
								currentProgress = progress;
								noti.contentView.setProgressBar(R.id.update_progress, 100, progress, false);	
								nm.notify(R.string.update_text, noti);
							}
						}			
					}

					// Removes the progress notification before the installer opens.
					if(showNotifition){
						nm.cancel(R.string.update_text);
						noti = null;
						nm = null;
					}
					is.close();
					fos.close();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The APK MIME type makes the view intent resolve to the package installer for
					// this file.
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					startActivity(intent);

				}catch(Exception e){ 
					e.printStackTrace();
					if(nm!=null){
						nm.cancel(R.string.update_text);
						noti = null;
						nm = null;
					}
					// On any exception the partly written file is deleted, so no incomplete APK is
					// left in the cache.
					new File(savePath + File.separator + "ToyoTa" + ".apk").delete();
				}
				finally{
					isDowning = false;
					// Closing here also covers the exception path, where the streams were opened
					// but never closed.
					try {
						if(is!=null){
							is.close();
						}
					} catch (Exception ignored) {
					}
					try {
						if(fos!=null){
							fos.close();
						}
					} catch (Exception ignored) {
					}
					if(conn!=null){
						conn.disconnect();						
					}
				}
			}
		}).start();
	}

}
