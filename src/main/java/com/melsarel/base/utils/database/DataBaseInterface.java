package com.melsarel.base.utils.database;

import java.io.Serializable;

/**
 * 数据库操作接口
 * @param <T> 实体类型
 * @param <PK> 主键类型
 */
public interface DataBaseInterface<T extends AbstractBaseModel, PK extends Serializable> {

	/**
	 * 执行一条SQL语句
	 */
	int sqlCmd(String sql);
}
