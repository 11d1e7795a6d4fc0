package com.melsarel.base.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.download.interfaces.PrepareListener;
import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 一个下载任务：在后台线程运行DownloadRunnable，把它发来的消息转成主线程上的监听回调。
 * 消息：14开始下载，15进度（arg1为百分比，obj为速度），其他为结束状态
 */
public class DownloadTask {

	private static final int MSG_START = 14;
	private static final int MSG_PROGRESS = 15;

	private Context mContext;
	private DownloadEntity downloadEntity;
	private CompleteListener completeListener;
	private List<PrepareListener> prepareListeners = new ArrayList<PrepareListener>();
	private List<ProgressUpateListener> progressListeners = new ArrayList<ProgressUpateListener>();
	private UpdateDownloadBytesInterface updateDownloadBytes;
	private DownloadRunnable downloadRunnable;
	private boolean isDelete;

	private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MSG_START) {
				onStart();
			} else if (msg.what == MSG_PROGRESS) {
				onProgress(msg.arg1, msg.obj instanceof Long ? (Long) msg.obj : 0L);
			} else {
				onFinish(msg.what, msg.obj == null ? null : msg.obj.toString());
			}
			return true;
		}
	});

	DownloadTask(Context context, DownloadEntity downloadEntity, CompleteListener completeListener) {
		this.mContext = context;
		this.downloadEntity = downloadEntity;
		this.completeListener = completeListener;
	}

	public DownloadEntity getDownloadEntity() {
		return downloadEntity;
	}

	public void addDownloadTaskPrepareListener(PrepareListener listener) {
		prepareListeners.add(listener);
	}

	public void addDownloadTaskProgressUpdateListener(ProgressUpateListener listener) {
		progressListeners.add(listener);
	}

	/** 设置统计下载字节数的回调，任务已在运行时立即生效 */
	public void setUpdateDownloadBytes(UpdateDownloadBytesInterface updateDownloadBytes) {
		this.updateDownloadBytes = updateDownloadBytes;
		if (downloadRunnable != null) {
			downloadRunnable.setUpdateDownloadBytes(updateDownloadBytes);
		}
	}

	/** 在新线程中开始下载 */
	void start() {
		downloadRunnable = new DownloadRunnable(mContext, downloadEntity, handler);
		downloadRunnable.setUpdateDownloadBytes(updateDownloadBytes);
		new Thread(downloadRunnable, "DownloadTask").start();
	}

	/**
	 * 停止下载；isDelete为true表示任务被删除，结束时不再写数据库
	 */
	void stop(boolean isDelete) {
		this.isDelete = isDelete;
		if (downloadRunnable != null) {
			downloadRunnable.setIsStop(true, isDelete);
		}
	}

	private void onStart() {
		int startPercentage = DownloadFileUtil.calculateProgressPercentage(
				DownloadFileUtil.getDownloadFileLength(mContext, downloadEntity), downloadEntity.getWebFileLength());
		for (PrepareListener listener : new ArrayList<PrepareListener>(prepareListeners)) {
			listener.onPreExecute(startPercentage, downloadEntity.getWebFileLength());
		}
	}

	private void onProgress(int percentage, long bytePerSecond) {
		Iterator<ProgressUpateListener> iterator = progressListeners.iterator();
		while (iterator.hasNext()) {
			if (!iterator.next().onProgressUpdate(percentage, bytePerSecond)) {
				iterator.remove();
			}
		}
	}

	private void onFinish(int state, String message) {
		DownloadTaskManager.getInstance(mContext).onTaskFinished(this);
		if (isDelete) {
			DownloadFileUtil.deleteFileCache(downloadEntity);
		} else {
			if (state == 2) {
				if (DownloadFileUtil.renameFileCache(downloadEntity)) {
					downloadEntity.setPercentage(100);
					downloadEntity.setSaveFileDate(DateTimeUtil.dateConvertDateTimeString(new Date()));
				} else {
					state = 5;
					message = DownloadTaskUtil.getDownloadTip(mContext, state).toString();
				}
			}
			downloadEntity.setStatus(state);
			DownloadFileUtil.updateDownloadState(mContext, downloadEntity);
		}
		if (completeListener != null) {
			completeListener.onPostExecute(new DownloadFileState(state, message, downloadEntity));
		}
	}
}
