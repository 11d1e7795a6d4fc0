package com.melsarel.base.utils.database;

import java.util.ArrayList;

/**
 * 数据库配置：库名、版本和库中各表对应的实体类
 */
public class DBConfig {

	private String dbName;
	private int dbVersion;
	/** 保存传入的列表本身，之后加入列表的实体类也会建表 */
	private ArrayList<Class<? extends AbstractBaseModel>> beanList;

	public DBConfig(String dbName, int dbVersion, ArrayList<Class<? extends AbstractBaseModel>> beanList) {
		this.dbName = dbName;
		this.dbVersion = dbVersion;
		this.beanList = beanList;
	}

	public String getDbName() {
		return dbName;
	}

	public int getDbVersion() {
		return dbVersion;
	}

	public ArrayList<Class<? extends AbstractBaseModel>> getBeanList() {
		return beanList;
	}
}
