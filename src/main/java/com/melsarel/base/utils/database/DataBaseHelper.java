package com.melsarel.base.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 按DBConfig建库：创建时为每个实体类建表，升级时删表重建
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private DBConfig config;

	public DataBaseHelper(Context context, DBConfig config) {
		super(context, config.getDbName(), null, config.getDbVersion());
		this.config = config;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<? extends AbstractBaseModel> cls : config.getBeanList()) {
			try {
				db.execSQL(cls.newInstance().generateCreateSqlstatement());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<? extends AbstractBaseModel> cls : config.getBeanList()) {
			try {
				db.execSQL(cls.newInstance().generateDeleteSqlstatement());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		onCreate(db);
	}

	/**
	 * @param writable true取可写库，false取只读库
	 */
	public SQLiteDatabase openDatabase(Context context, boolean writable) {
		return writable ? getWritableDatabase() : getReadableDatabase();
	}

	public void closeDatabase(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
