package com.melsarel.base.utils.download;

/**
 * 下载结束时的结果
 */
public class DownloadFileState {

	/** 结束状态：2下载完成，其他见DownloadTaskUtil.getDownloadTip */
	public int state;
	/** 状态的提示文字 */
	public String message;
	/** 下载实体的数据库id */
	public int id;
	/** 下载文件的完整路径 */
	public String savePath;
	public DownloadEntity dataEntity;

	public DownloadFileState(int state, String message, DownloadEntity dataEntity) {
		this.state = state;
		this.message = message;
		this.dataEntity = dataEntity;
		this.id = dataEntity.getId();
		if (dataEntity.getSaveFileName() != null) {
			this.savePath = new java.io.File(dataEntity.getSaveDirPath(), dataEntity.getSaveFileName()).getPath();
		}
	}
}
