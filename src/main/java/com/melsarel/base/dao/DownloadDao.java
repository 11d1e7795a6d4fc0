/*
 * Stores download tasks as rows of one table in a local database, using the query, add, update and
 * delete helpers of the base DAO. A static block builds the shared database config once: it sets
 * the name and version 2, and gives it a model list holding only DownloadEntity, whose simple
 * class name is also the table name. Single lookups match a row by url, display name or package
 * name and take the first row returned. The list queries filter by status and taskType and sort by
 * id, highest first. Most methods catch exceptions, log them, and return null, false, 0, -1 or an
 * empty list instead of throwing.
 */
package com.melsarel.base.dao;

import android.content.Context;

import com.melsarel.base.utils.database.AbstractBaseModel;
import com.melsarel.base.utils.database.DBConfig;
import com.melsarel.base.utils.database.DataBaseDao;
import com.melsarel.base.utils.download.DownloadEntity;
import com.umeng.common.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载任务数据库操作类
 */
public class DownloadDao extends DataBaseDao<DownloadEntity, Integer> {
	/**
	 * 数据库名
	 */
	private static final String DB_NAME = "download.db";

	/**
	 * 数据库版本
	 */
	private static final int DB_VERSION = 2;
	/**
	 * 数据库实体类列表
	 */
	static ArrayList<Class<? extends AbstractBaseModel>> mBeanList;
	/**
	 * 数据库配置
	 */
	static DBConfig config;
	/**
	 * 表名
	 */
	private static final String tableName;
	private static final String TAG;
	static{
		mBeanList = new ArrayList<Class<? extends AbstractBaseModel>>();
		config = new DBConfig(DB_NAME, DB_VERSION, mBeanList);
		mBeanList.add(DownloadEntity.class);
		// The table name is the class's simple name, so renaming DownloadEntity changes which
		// table this DAO reads and writes.
		tableName = DownloadEntity.class.getSimpleName();
		
		TAG = DownloadDao.class.getSimpleName();
	}

	public DownloadDao(Context context) {
		super(tableName, context, config);

	}

	/**
	 * 根据downloadUrl获取下载实体
	 */
	public DownloadEntity getDownloadEntityByUrl(String downloadUrl) {
		DownloadEntity entity = null;
		try {
			// The url is passed as a bound argument rather than joined into the SQL text. If
			// several rows share the url, only the first one returned is used, and no ordering is
			// given.
			List<DownloadEntity> entities = query(null, "url = ?", new String[] { downloadUrl }, null, null, null, null);
			if (entities != null && !entities.isEmpty()) {
				entity = entities.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "getDownloadEntityByUrl exception " + e.toString(), e);
		}
		return entity;
	}

	/**
	 * 根据显示名获取下载实体
	 */
	public DownloadEntity getDownloadEntityByDisplayName(String displayName) {
		DownloadEntity entity = null;
		try {
			// This uses the same first-match rule as the url lookup. It returns null both when
			// nothing matches and when the query fails.
			List<DownloadEntity> entities = query(null, "displayName = ?", new String[] { displayName }, null, null, null,
					null);
			if (entities != null && !entities.isEmpty()) {
				entity = entities.get(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "getDownloadEntityByUrl exception " + e.toString(), e);
		}
		return entity;
	}

	/**
	 * 根据包名判断是否存在此DownloadEntity
	 */
	public boolean isDownloadEntityExistByPackageName(String packageName) {
		try {
			List<DownloadEntity> entities = query(null, "packageName = ?", new String[] { packageName }, null, null, null,
					null);
			// Only the existence of a row is checked. False covers both "no row" and "query
			// failed", so callers cannot tell the two apart.
			if (entities != null && !entities.isEmpty()) {
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isDownloadEntityExistByPackageName exception" + e.toString(), e);
		}
		return false;
	}

	/**
	 * 返回所有应用
	 */
	public List<DownloadEntity> getAllDownloadEntities() {
		List<DownloadEntity> entities = null;
		try {
			// Sorting by "id desc" puts the most recently added rows first. On failure an empty
			// list is returned rather than null.
			entities = query(null, null, null, null, null, "id desc", null);
		} catch (Exception e) {
			Log.e(TAG, "getAllDownloadEntities exception" + e.toString(),e);
			entities = new ArrayList<DownloadEntity>();
		}
		return entities;
	}

	/**
	 * @param downloadEntity
	 *            添加、更新此下载实体到数据库中
	 */
	public int saveDownloadEntity(DownloadEntity downloadEntity) {
		// A new row is inserted only when no row has this url, and the new id is returned and set
		// on the entity. When a row already exists nothing is written. Instead, the passed entity
		// takes the stored file name, directory, status and id, and the method returns -1. A -1
		// result therefore means either "already saved" or "insert failed"; the entity's id tells
		// them apart.
		int downId = -1;
		DownloadEntity downloadEntityDB = getDownloadEntityByUrl(downloadEntity.getUrl());
		// 数据库中没有保存过这个DownloadEntity
		if (downloadEntityDB == null) {
			try {
				// add returns a long that is cast to int, so an id above Integer.MAX_VALUE would
				// wrap to a negative number.
				downId = (int) add(downloadEntity);
				downloadEntity.setId(downId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			downloadEntity.setSaveFileName(downloadEntityDB.getSaveFileName());
			downloadEntity.setSaveDirPath(downloadEntityDB.getSaveDirPath());
			downloadEntity.setStatus(downloadEntityDB.getStatus());
			downloadEntity.setId(downloadEntityDB.getId());
			// 出现数据库状态为已下载而文件却不存在，状态返回错误
			if (downloadEntity.getStatus() == 2) {
				File file = new File(downloadEntityDB.getSaveDirPath(), downloadEntityDB.getSaveFileName());
				if (!file.exists()) {
					downloadEntity.setStatus(14);
				}
			}

		}
		return downId;
	}

	/**
	 * 更新下载实体的状态信息
	 */
	public int updateDownloadState(DownloadEntity downloadEntity) {
		int rowCount = 0;
		try {
			// Only these six columns are written. url, displayName, packageName, taskType and id
			// keep their stored values.
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("webFileLength", downloadEntity.getWebFileLength());
			values.put("saveFileName", downloadEntity.getSaveFileName());
			values.put("saveDirPath", downloadEntity.getSaveDirPath());
			values.put("saveFileDate", downloadEntity.getSaveFileDate());
			values.put("percentage", downloadEntity.getPercentage());
			values.put("status", downloadEntity.getStatus());
			// 转义单引号，防止url破坏where语句
			String escapedUrl = String.valueOf(downloadEntity.getUrl()).replace("'", "''");
			// The result is the number of rows changed. It is 0 when no row has this url or when
			// the update throws.
			rowCount = update(values, "url = '" + escapedUrl + "'");
		} catch (Exception e) {
			Log.e(TAG, "updateDownloadState exception " + e.toString(), e);
		}
		return rowCount;
	}

	/**
	 * 根据下载实体的id删除其对应的数据库记录
	 */
	public int deleteDownloadEntityById(int id) {
		int result = -1;
		try {
			// The id is an int, so only digits can enter the where text. The result is the count
			// of deleted rows, or -1 only if delete throws.
			result = delete(" id = " + id);
		} catch (Exception e) {
			Log.e(TAG, "deleteDownloadEntityById exception " + e.toString(), e);
		}
		return result;
	}

	/**
	 * 返回所有下载中以及失败的任务
	 */
	public List<DownloadEntity> getDownloadingTaskList() {
		List<DownloadEntity> entities = null;
		try {
			// Every unfinished app task is returned, including waiting (status 11) and failed
			// ones, so this list contains everything getPendingTaskList returns.
			String where = "status != 2 AND taskType == 0";// 不等于已下载且taskType等于应用下载
			entities = query(null, where, null, null, null, "id desc", null);
		} catch (Exception e) {
			Log.e(TAG, "getDownloadingTaskList exception " + e.toString(), e);
			entities = new ArrayList<DownloadEntity>();
		}
		return entities;
	}

	/**
	 * 返回所有状态为11（等待中）的任务
	 */
	public List<DownloadEntity> getPendingTaskList() {
		List<DownloadEntity> entities = null;
		try {
			String where = "status == 11 AND taskType == 0";// 状态为11且taskType等于应用下载
			entities = query(null, where, null, null, null, "id desc", null);
		} catch (Exception e) {
			Log.e(TAG, "getDownloadingTaskList exception " + e.toString(), e);
			entities = new ArrayList<DownloadEntity>();
		}
		return entities;
	}

	/**
	 * 返回所有已下载的任务
	 */
	public List<DownloadEntity> getDownloadedTaskList() {
		List<DownloadEntity> entities = null;
		try {
			// Together with getDownloadingTaskList this splits app download rows by status: equal
			// to 2 here, and not equal to 2 there.
			String where = "status == 2 AND taskType == 0";// 等于已下载且taskType等于应用下载
			entities = query(null, where, null, null, null, "id desc", null);
		} catch (Exception e) {
			e.printStackTrace();
			entities = new ArrayList<DownloadEntity>();
		}
		return entities;
	}

}
