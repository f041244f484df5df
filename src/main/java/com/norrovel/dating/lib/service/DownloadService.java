/*
 * Downloads an APK into the DownLoad folder on external storage, or skips the download when a copy
 * with a matching MD5 is already there, and posts a notification that opens the package installer.
 * onStartCommand reads the URL, the checksum and a name code from the intent extras, builds the
 * target File and confirms it resolves inside that folder before choosing a branch. Both branches
 * hand the installer a FileProviderUriUtil content URI with read permission granted. The service
 * stops itself once the notification is posted, or once the download listener reports success or
 * failure.
 */
package com.norrovel.dating.lib.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.Md5Utils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.PackageUtils;

import java.io.File;
import java.io.IOException;

public class DownloadService extends Service {
	private Context mContext;
	private Uri mFromFile;
	private File mFile;
	/**
	 * Taken once per instance from uptime and cast to int. Both PendingIntents in one call share
	 * it but stay distinct because their intents differ in action and data.
	 */
	private int requestCode = (int) SystemClock.uptimeMillis();
	
	public DownloadService() {
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mContext = this;
		// Without a download URL the service does no work and just returns the default start mode.
		if (null == intent || null == intent.getStringExtra("EXTRA_DOWNLOADURL")) {
			return super.onStartCommand(intent, flags, startId);
		}
		// 取得版本url
		String strUrl = intent.getStringExtra("EXTRA_DOWNLOADURL");
		String str_MD5 = intent.getStringExtra("EXTRA_DOWNLOADURL_MD5");
		String str_code = intent.getStringExtra("EXTRA_DOWNLOADURL_APPNAME");
		// 下载到sd卡
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath(), "DownLoad");
		if (mediaStorageDir.exists() || !mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		// The name is the app label plus the code extra, e.g. label "Foo" and code "2" give
		// Foo2.apk. A null code is concatenated as the text "null".
		mFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DownLoad", PackageUtils.getAppLabel() + str_code + ".apk");
		// The code extra comes from the caller, so a value such as "/../../x" could resolve
		// outside DownLoad. Canonical paths are compared and such a file is refused.
		if (!isInsideDirectory(mediaStorageDir, mFile)) {
			return super.onStartCommand(intent, flags, startId);
		}
		// 跳过下载过程
		if (mFile.exists() && Md5Utils.md5CheckSum(mFile, str_MD5)) {
			String ticker = "you have a new message";
			int smallIcon = R.drawable.ic_launcher;
			
			int lefticon = R.drawable.android_leftbutton;
			String lefttext = "later";
			
			Intent leftIntent = new Intent();
			leftIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent leftPendIntent = PendingIntent.getActivity(mContext, requestCode, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			int righticon = R.drawable.android_rightbutton;
			String righttext = "install";
			Intent rightIntent = new Intent();
			rightIntent.setAction(Intent.ACTION_VIEW);
			mFromFile = Uri.fromFile(mFile);
			// A content URI is used instead of the file URI, and FLAG_GRANT_READ_URI_PERMISSION
			// lets the installer read it.
			Uri uriForFile = FileProviderUriUtil.getUriForFile(App.getInstance(), mFile);
			rightIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
			rightIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			PendingIntent rightPendIntent = PendingIntent.getActivity(this, requestCode, rightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotifyUtil notify6 = new NotifyUtil(mContext, 6);
			notify6.notify_button(smallIcon, lefticon, lefttext, leftPendIntent, righticon, righttext, rightPendIntent, ticker, this.getString(R.string.str_system_download_none), "", true, true, false);
			// Nothing is left to download, so the service ends right after posting the buttons.
			stopSelf();
		} else {
			Intent intent_noti = new Intent();
			intent_noti.setAction(Intent.ACTION_VIEW);
			mFromFile = Uri.fromFile(mFile);
			Uri uriForFile = FileProviderUriUtil.getUriForFile(App.getInstance(), mFile);
			intent_noti.setDataAndType(uriForFile, "application/vnd.android.package-archive");
			intent_noti.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent_noti, PendingIntent.FLAG_UPDATE_CURRENT);
			
			int smallIcon = R.drawable.ic_launcher;
			String ticker = getString(R.string.str_system_downloading_gm);
			NotifyUtil mNotifyUtil = new NotifyUtil(this, 7);
			// The destination path passed here is rebuilt as a string and must match mFile's
			// composition, or the installer intent would point at a different file.
			mNotifyUtil.notify_progress(pendingIntent, smallIcon, ticker, getString(R.string.str_system_updata_app), getString(R.string.str_system_downloading_gm), false, false, false, strUrl,
					Environment
					.getExternalStorageDirectory().getPath() + "/DownLoad/" + PackageUtils.getAppLabel() + str_code + ".apk", new NotifyUtil.DownLoadListener() {
				@Override
				public void OnSuccess(File file) {
					// The listener's File replaces mFile before the service stops.
					mFile = file;
					stopSelf();
				}
				
				@Override
				public void onFailure(Throwable t) {
					stopSelf();
				}
			});
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			// The separator is appended so that a sibling sharing the prefix, such as
			// DownLoadX/a.apk, does not pass as inside DownLoad.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// If a path cannot be resolved, the file is treated as outside and refused.
			return false;
		}
	}
	
	/**
	 * Only started, never bound, so there is no binder.
	 */
	@Override @Nullable public IBinder onBind(Intent intent) {return null;}
}
