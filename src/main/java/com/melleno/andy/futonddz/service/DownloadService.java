/*
 * Downloads one of two fixed files over HTTP, on a new thread for each request, and saves it under
 * the app's files directory with the same name. A synchronized set of names in progress turns away
 * a second request for the same item. A progress array, one slot per item, keeps the last percent
 * so callers can poll it. Each chunk reports progress to the caller's handler, and the end,
 * whether success or failure, always sends MSG_FINISHED after the name is removed.
 */
package com.melleno.andy.futonddz.service;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 下载推广条目，保存到应用的文件目录。下载地址取自系统属性 futonddz.download.url
 */
public final class DownloadService {
	/** 进度消息，arg1 为条目序号，arg2 为进度 **/
	public static final int MSG_PROGRESS = 301;
	/** 下载结束消息，arg1 为条目序号 **/
	public static final int MSG_FINISHED = 302;
	/** 两个下载位的条目文件名 **/
	public static final String[] DOWNLOAD_ITEMS = new String[] { "item_first.apk", "item_second.apk" };

	private static DownloadService instance = null;

	private final int[] progress = new int[DOWNLOAD_ITEMS.length];
	private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

	public static DownloadService getInstance() {
		if (instance == null) {
			instance = new DownloadService();
		}
		return instance;
	}

	public final boolean isDownloading(String item) {
		return downloading.contains(item);
	}

	/**
	 * 0-100
	 */
	public final int getProgress(int index) {
		return progress[index];
	}

	/**
	 * 在后台线程下载第 index 个条目，进度和结束通知 handler；正在下载的条目不重复下载
	 */
	public final void download(final Context context, final int index, final Handler handler) {
		// index must be 0 or 1; any other value throws here, before anything is marked or started.
		final String item = DOWNLOAD_ITEMS[index];
		// add returns false when the name is already present, so a second click during a download
		// does nothing.
		if (!downloading.add(item)) {
			return;
		}
		progress[index] = 0;
		new Thread() {
			@Override
			public void run() {
				try {
					// The file name is appended directly, so the property must end with "/".
					URL url = new URL(System.getProperty("futonddz.download.url") + item);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					long length = connection.getContentLength();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(new File(context.getFilesDir(), item));
					byte[] buffer = new byte[4096];
					long total = 0;
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
						total += len;
						// getContentLength is -1 when the server sends no length; progress then
						// stays at 0. With a length, 10000 of 20000 bytes gives 50.
						if (length > 0) {
							progress[index] = (int) (total * 100 / length);
							handler.obtainMessage(MSG_PROGRESS, index, progress[index]).sendToTarget();
						}
					}
					out.close();
					in.close();
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Removed before the finished message is sent, so a handler that checks
				// isDownloading already sees the item as done.
				downloading.remove(item);
				handler.obtainMessage(MSG_FINISHED, index, 0).sendToTarget();
			}
		}.start();
	}
}
