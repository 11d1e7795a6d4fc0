package com.melsarel.app.market.lib.dao;

import android.content.Context;

import com.melsarel.app.market.lib.entity.AppMarketSubjectEntity;
import com.melsarel.base.utils.database.AbstractBaseModel;
import com.melsarel.base.utils.database.DBConfig;
import com.melsarel.base.utils.database.DataBaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the topic list last shown, so the topic's app page can find a topic by its position.
 */
public class AppMarketSubjectDao extends DataBaseDao<AppMarketSubjectEntity, Integer> {

	private static final String DB_NAME = "app_market.db";
	private static final int DB_VERSION = 1;
	private static final String tableName = AppMarketSubjectEntity.class.getSimpleName();
	private static final DBConfig config;

	static {
		ArrayList<Class<? extends AbstractBaseModel>> beanList = new ArrayList<Class<? extends AbstractBaseModel>>();
		beanList.add(AppMarketSubjectEntity.class);
		config = new DBConfig(DB_NAME, DB_VERSION, beanList);
	}

	public AppMarketSubjectDao(Context context) {
		super(tableName, context, config);
	}

	public List<AppMarketSubjectEntity> getAllApp() {
		return query(null, null, null, null, null, null, null);
	}

	/**
	 * Replaces the stored topics with the given ones.
	 */
	public void refreshAllApp(ArrayList<AppMarketSubjectEntity> entitys) {
		clear();
		try {
			addAll(entitys);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
