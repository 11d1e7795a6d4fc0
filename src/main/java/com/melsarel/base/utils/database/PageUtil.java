package com.melsarel.base.utils.database;

/**
 * 分页工具
 */
public class PageUtil {

	/**
	 * 页码从1开始，返回SQL LIMIT用的{偏移, 条数}
	 */
	public static int[] getlimit(int currentPage, int pageSize) {
		int offset = (currentPage - 1) * pageSize;
		if (offset < 0) {
			offset = 0;
		}
		return new int[] { offset, pageSize };
	}
}
