package com.melsarel.base.utils.download;

import android.content.Context;

import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.download.interfaces.CompleteListener;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 管理下载任务：同时最多运行MAX_RUNNING个，其余排队（状态11）；任务按下载地址区分
 */
public class DownloadTaskManager {

	private static final int MAX_RUNNING = 3;
	private static final int STATUS_WAITING = 11;

	private static DownloadTaskManager instance;

	private Context mContext;
	private final Map<String, DownloadTask> runningTasks = new LinkedHashMap<String, DownloadTask>();
	private final LinkedList<DownloadTask> pendingTasks = new LinkedList<DownloadTask>();

	private DownloadTaskManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskManager(context);
		}
		return instance;
	}

	/** 正在运行的任务数 */
	public static synchronized int getRunningCount() {
		return instance == null ? 0 : instance.runningTasks.size();
	}

	/**
	 * 开始下载（或排队）；同一地址已有任务时返回该任务。entity为null时返回null
	 */
	public synchronized DownloadTask startDownloadEntitys(DownloadEntity entity, CompleteListener completeListener) {
		if (entity == null) {
			return null;
		}
		DownloadTask task = getDownloadTask(entity.getUrl());
		if (task != null) {
			return task;
		}
		DownloadFileUtil.saveDownloadEntity(mContext, entity);
		task = new DownloadTask(mContext, entity, completeListener);
		if (runningTasks.size() < MAX_RUNNING) {
			runningTasks.put(entity.getUrl(), task);
			task.start();
		} else {
			entity.setStatus(STATUS_WAITING);
			DownloadFileUtil.updateDownloadState(mContext, entity);
			pendingTasks.add(task);
		}
		return task;
	}

	/** 运行中或排队中的任务，没有时返回null */
	public synchronized DownloadTask getDownloadTask(String url) {
		DownloadTask task = runningTasks.get(url);
		if (task != null) {
			return task;
		}
		for (DownloadTask pending : pendingTasks) {
			if (pending.getDownloadEntity().getUrl().equals(url)) {
				return pending;
			}
		}
		return null;
	}

	/** 暂停下载，已下载的部分保留以便续传 */
	public synchronized void stopDownload(String url) {
		removeTask(url, false);
	}

	/** 停止任务并删除已下载的文件和数据库记录 */
	public synchronized void deleteDownloadFileTask(Context context, DownloadEntity entity) {
		if (entity == null) {
			return;
		}
		removeTask(entity.getUrl(), true);
		DownloadFileUtil.deleteFileCache(entity);
		new DownloadDao(context).deleteDownloadEntityById(entity.getId());
	}

	/** 未下载完成的应用下载任务（数据库中） */
	public List<DownloadEntity> getDownloadingTaskList(Context context) {
		return new DownloadDao(context).getDownloadingTaskList();
	}

	/** 任务结束（由DownloadTask在主线程调用） */
	synchronized void onTaskFinished(DownloadTask task) {
		String url = task.getDownloadEntity().getUrl();
		if (runningTasks.get(url) == task) {
			runningTasks.remove(url);
		}
		startNext();
	}

	private void removeTask(String url, boolean isDelete) {
		DownloadTask task = runningTasks.remove(url);
		if (task == null) {
			for (DownloadTask pending : pendingTasks) {
				if (pending.getDownloadEntity().getUrl().equals(url)) {
					task = pending;
					break;
				}
			}
			pendingTasks.remove(task);
		}
		if (task != null) {
			task.stop(isDelete);
		}
		startNext();
	}

	private void startNext() {
		while (runningTasks.size() < MAX_RUNNING && !pendingTasks.isEmpty()) {
			DownloadTask task = pendingTasks.poll();
			runningTasks.put(task.getDownloadEntity().getUrl(), task);
			task.start();
		}
	}
}
