package com.melsarel.base.utils.download;

import com.melsarel.base.utils.database.AbstractBaseModel;
import com.melsarel.base.utils.database.PrimaryKey;

/**
 * 下载任务实体，对应download.db中的DownloadEntity表
 */
public class DownloadEntity extends AbstractBaseModel {

	private static final long serialVersionUID = 4213986125373462047L;

	@PrimaryKey
	private int id;
	/** 下载地址，用作任务的唯一标识 */
	private String url;
	private String displayName;
	private String displaySize;
	private String packageName;
	/** 保存目录 */
	private String saveDirPath;
	/** 保存文件名，为空时取下载地址的文件名 */
	private String saveFileName;
	/** 下载完成时间 */
	private String saveFileDate;
	/** 网络文件大小 */
	private long webFileLength;
	private int percentage;
	/** 状态：2下载完成，11等待中，14下载中，其他为下载结束时的错误码 */
	private int status;
	/** 1保存在应用内部存储 */
	private int isMemory;
	/** 1时SD卡不可用则改存到内部存储 */
	private int autoChooseFilePath;
	/** 0应用下载，1升级包等其他下载 */
	private int taskType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplaySize() {
		return displaySize;
	}

	public void setDisplaySize(String displaySize) {
		this.displaySize = displaySize;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getSaveDirPath() {
		return saveDirPath;
	}

	public void setSaveDirPath(String saveDirPath) {
		this.saveDirPath = saveDirPath;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public String getSaveFileDate() {
		return saveFileDate;
	}

	public void setSaveFileDate(String saveFileDate) {
		this.saveFileDate = saveFileDate;
	}

	public long getWebFileLength() {
		return webFileLength;
	}

	public void setWebFileLength(long webFileLength) {
		this.webFileLength = webFileLength;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsMemory() {
		return isMemory;
	}

	public void setIsMemory(int isMemory) {
		this.isMemory = isMemory;
	}

	public int getAutoChooseFilePath() {
		return autoChooseFilePath;
	}

	public void setAutoChooseFilePath(int autoChooseFilePath) {
		this.autoChooseFilePath = autoChooseFilePath;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
}
