package com.melsarel.base.utils.download;

import android.content.Context;

/**
 * 下载状态码对应的提示文字
 */
public class DownloadTaskUtil {

	/** 应用下载完成后是否直接安装（应用超市的设置项） */
	public static boolean isDownloadedInstall = true;

	/** 由使用方提供的提示文字，未设置时用默认文字 */
	public interface DownloadTipInterface {
		String getDownloadTip(Context context, int state);
	}

	private static DownloadTipInterface downloadTipInterface;

	public static void setDownloadTipInterface(DownloadTipInterface tipInterface) {
		downloadTipInterface = tipInterface;
	}

	public static Object getDownloadTip(Context context, int state) {
		if (downloadTipInterface != null) {
			String tip = downloadTipInterface.getDownloadTip(context, state);
			if (tip != null) {
				return tip;
			}
		}
		switch (state) {
		case 2:
			return "下载完成";
		case 3:
			return "SD卡不存在";
		case 4:
			return "网络文件大小错误";
		case 5:
			return "文件创建失败";
		case 6:
			return "存储空间不足";
		case 7:
			return "网络不可用";
		case 8:
			return "无法连接服务器";
		case 9:
			return "网络连接超时";
		case 10:
			return "下载中断";
		case 11:
			return "下载任务已删除";
		case 13:
			return "下载已暂停";
		case 14:
			return "开始下载";
		case 22:
			return "下载地址错误";
		default:
			return "下载失败";
		}
	}
}
