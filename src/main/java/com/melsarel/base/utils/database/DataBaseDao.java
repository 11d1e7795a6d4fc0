/*
 * Maps model objects to rows of one SQLite table and back by reflection, with insert, update,
 * delete, query, count and raw SQL helpers. Every public operation locks on the shared TAG string,
 * opens the database through the helper, runs createTable for the entity type, does its work, and
 * closes the database in a finally block. Writes turn an entity's non-primary-key fields into
 * ContentValues: images become encoded bytes, Intents become URI strings, and everything else
 * becomes a string. Reads build a new entity from each cursor row and parse each column back by
 * the field's simple type name. Most methods print and swallow failures, returning -1, 0, null,
 * false or a partial list.
 */
package com.melsarel.base.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.melsarel.base.utils.BitmapUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * T is the stored model type and PK its key type; the entity class is read from this.getClass() at
 * construction, so it reflects the generic arguments of whatever subclass is instantiated.
 */
public class DataBaseDao<T extends AbstractBaseModel, PK extends Serializable>
		implements DataBaseInterface<T, PK> {

	/**
	 * String literals are interned, so every DataBaseDao instance synchronizes on this same object
	 * and all their database calls run one at a time, even across different tables.
	 */
	private final static String TAG = "DataBaseDao";
	/**
	 * Fully qualified names of the image types stored as blobs; the result of
	 * EntityUtil.containClassType is compared with these names to choose the byte conversion.
	 */
	private static Set<String> setBitmapClass = new HashSet<String>();

	static {
		setBitmapClass.add(Bitmap.class.getName());
		setBitmapClass.add(Drawable.class.getName());
		setBitmapClass.add(BitmapDrawable.class.getName());
	}

	protected String tableName;
	private Context context;
	protected DataBaseHelper dbHelper;
	/**
	 * Set by the instance initializer below, which runs before the constructor body; if resolution
	 * throws, the error is printed and the field stays null, and later reflective steps then fail
	 * inside their own catch blocks.
	 */
	@SuppressWarnings("unchecked")
	protected Class<T> entityClass = null;
	{
		try {
			entityClass = (Class<T>) EntityUtil.getGenericClass(this.getClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each DAO builds its own DataBaseHelper from the given config; context is kept for opening
	 * the database and for the resources used when images are read back.
	 */
	public DataBaseDao(String tableName, Context context,DBConfig config) {
		this.tableName = tableName;
		this.context = context;
		dbHelper = new DataBaseHelper(context,config);
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, or -1 when conversion or the insert fails;
	 * failures are printed, not thrown.
	 */
	public long add(T src) throws Exception {
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = null;
			long insert = -1;
			mSQLiteDatabase = dbHelper.openDatabase(context, true);
			try {
				createTable(mSQLiteDatabase, entityClass);
				insert = mSQLiteDatabase.insert(tableName, null,translateEntity2ContentValues(src));
				Log.v(TAG, "add----insert:"+insert);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally runs even after a failed insert, so the opened database is
				// always handed back to the helper.
				dbHelper.closeDatabase(mSQLiteDatabase);
			}
			return insert;
		}
	}

	/**
	 * Adds up the raw values that add returns, cast to int, so the result is a total of row ids:
	 * rows given ids 3 and 4 return 7, and each failed insert adds -1. A null list throws before
	 * anything is written.
	 */
	public int addAll(List<T> src) throws Exception {
		if (src == null) {
			throw new RuntimeException("The list of entity should not be null");
		}
		int re_int = 0;
		for (T o : src) {
			re_int = (int) (re_int + add(o));
		}
		return re_int;
	}

	/**
	 * Inserts only when isExist finds no row matching where; isExist locks the same TAG, which is
	 * allowed because Java monitors are reentrant. Returns -1 both when a match exists and when
	 * the insert fails.
	 */
	public long addNotRepeat(T src, String where) throws Exception {
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = null;
			long insert = -1;
			// isExist returns false on a query error, so a where clause that fails to run still
			// lets the insert go ahead.
			if (!isExist(src, where)) {
				mSQLiteDatabase = dbHelper.openDatabase(context, true);
				try {
					createTable(mSQLiteDatabase, entityClass);
					insert = mSQLiteDatabase.insert(tableName, null,
							translateEntity2ContentValues(src));
					Log.v(TAG, "addOrNot----insert:"+insert);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dbHelper.closeDatabase(mSQLiteDatabase);
				}
			}
			return insert;
		}
	}

	/**
	 * Entities and clauses are paired by index, so both lists must be non-null and the same size.
	 * The result counts the calls that did not return -1, e.g. three entities of which one already
	 * exists gives 2.
	 */
	public int addNotRepeatAll(List<T> src, List<String> where)
			throws Exception {
		if (src == null || where == null) {
			throw new RuntimeException("The collection should not be null");
		}
		int size_a = src.size();
		int size_b = where.size();
		if (size_a != size_b) {
			throw new RuntimeException("The size of collections is not equal the size of whereClause");
		}

		int re_int = 0;
		for (int i = 0; i < size_a; i++) {
			if (addNotRepeat(src.get(i), where.get(i)) != -1) {
				re_int++;
			}
		}
		return re_int;
	}

	/**
	 * where is used as a raw clause with no bound arguments, and a null where deletes every row.
	 * Returns the number of rows removed, or -1 on failure.
	 */
	public int delete(String where) throws Exception {
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = dbHelper.openDatabase(context, true);
			int deleteRow = -1;
			try {
				createTable(mSQLiteDatabase, entityClass);
				deleteRow = mSQLiteDatabase.delete(tableName, where, null);
				Log.v(TAG, "delete-----deleteRow:"+deleteRow);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbHelper.closeDatabase(mSQLiteDatabase);
			}
			return deleteRow;
		}
	}

	/**
	 * Runs delete once per clause and adds the results, so a failed delete contributes -1; an
	 * empty list returns 0.
	 */
	public int deleteAll(List<String> where) throws Exception {

		if (where == null) {
			throw new RuntimeException("The collection should not be null");
		}
		int size_b = where.size();

		int re_int = 0;

		for (int i = 0; i < size_b; i++) {
			re_int = re_int + delete(where.get(i));
		}
		return re_int;
	}

	/**
	 * Writes every non-primary-key field of src to the rows matching where. Null fields are
	 * written as empty strings, except a null Intent field, which is left out. Returns the
	 * affected row count, or -1 on failure.
	 */
	public int update(T src, String where) throws Exception {
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = dbHelper.openDatabase(context, true);
			int updateRow = -1;
			try {
				createTable(mSQLiteDatabase, entityClass);
				updateRow = mSQLiteDatabase.update(tableName, translateEntity2ContentValues(src), where, null);
				Log.v(TAG, "update-----updateRow:"+updateRow);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbHelper.closeDatabase(mSQLiteDatabase);
			}
			return updateRow;
		}
	}

	/**
	 * Pairs entities with clauses by index and sums update's results, e.g. results 2, -1 and 1 add
	 * up to 2.
	 */
	public int updateAll(List<T> src, List<String> where) throws Exception {

		if (src == null || where == null) {
			throw new RuntimeException("The collection should not be null");
		}
		int size_a = src.size();
		int size_b = where.size();
		if (size_a != size_b) {
			throw new RuntimeException("The size of collections is not equal the size of whereClause");
		}

		int re_int = 0;

		for (int i = 0; i < size_a; i++) {
			re_int = re_int + update(src.get(i), where.get(i));
		}
		return re_int;
	}

	/**
	 * With columns null, every entity field is filled from the row; otherwise only the listed
	 * columns are filled, and each must be a field name declared on the entity class. Errors are
	 * printed and the rows read so far are returned, so an empty list can mean no match or a
	 * failure.
	 */
	public List<T> query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = null;
			mSQLiteDatabase = dbHelper.openDatabase(context, false);
			List<T> entityList = new ArrayList<T>();
			Cursor cursor = null;
			try {
				createTable(mSQLiteDatabase, entityClass);
				cursor = mSQLiteDatabase.query(tableName, columns, selection,
						selectionArgs, groupBy, having, orderBy, limit);
				if (columns == null) {
					while (cursor.moveToNext()) {
						entityList.add(getEntityFromCursor(cursor));
					}
				} else {
					while (cursor.moveToNext()) {
						entityList.add(getEntityFromCursor(cursor, columns));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
					cursor.close();
				dbHelper.closeDatabase(mSQLiteDatabase);
			}
			return entityList;
		}
	}
	
	/**
	 * Same as query, but an exception from opening the query or moving the cursor reaches the
	 * caller after the cursor and database are closed. Errors while building each entity are still
	 * swallowed inside getEntityFromCursor.
	 */
	public List<T> query2(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) throws Exception {
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = null;
			mSQLiteDatabase = dbHelper.openDatabase(context, false);
			List<T> entityList = new ArrayList<T>();
			Cursor cursor = null;
			try {
				createTable(mSQLiteDatabase, entityClass);
				cursor = mSQLiteDatabase.query(tableName, columns, selection,
						selectionArgs, groupBy, having, orderBy, limit);
				if (columns == null) {
					while (cursor.moveToNext()) {
						entityList.add(getEntityFromCursor(cursor));
					}
				} else {
					while (cursor.moveToNext()) {
						entityList.add(getEntityFromCursor(cursor, columns));
					}
				}
			} finally {
				if(cursor!=null)
					cursor.close();
				dbHelper.closeDatabase(mSQLiteDatabase);
			}
			return entityList;
		}
	}
	/**
	 * @Description: 数据库表中的总数
	 * @Title: getCount 
	 * @return int
	 */
	public int getCount(String where){
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = dbHelper.openDatabase(context, false);
			Cursor cursor = null;
			try {
				createTable(mSQLiteDatabase, entityClass);
				// where is appended right after the table name with no separator, so it must start
				// with a space, e.g. " where age > 3". The count is taken from the full result
				// cursor, and any error yields 0.
				cursor = mSQLiteDatabase.rawQuery("select * from "+ tableName + where, null);
				return cursor.getCount();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
					cursor.close();
				dbHelper.closeDatabase(mSQLiteDatabase);
			}
			return 0;
		}
	}
	/***
	 * 删除表中的所有数据，保留表结构
	 */
	public void clear() {
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = null;
			mSQLiteDatabase = dbHelper.openDatabase(context, true);
			try {
				createTable(mSQLiteDatabase, entityClass);
				// A null where clause removes all rows, while the table created above stays in
				// place.
				mSQLiteDatabase.delete(tableName, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbHelper.closeDatabase(mSQLiteDatabase);
			}
		}
	}

	/**
	 * @Description: “类型转换”java entity to database table
	 * @param src
	 * @return ContentValues
	 * @throws Exception
	 */
	protected ContentValues translateEntity2ContentValues(T src)
			throws Exception {
		ContentValues cv = new ContentValues();
		// Column keys are the exact field names. Fields annotated PrimaryKey are never written, so
		// neither add nor update sets the key column from the entity.
		Field[] fields = EntityUtil.getAllFields(entityClass);
		for (Field f : fields) {
			PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
			if (pk == null) {// isPrimarykey 为 false
				Object fieldValue = EntityUtil.getPrivateProperty(src, f.getName());
				// The image check runs only for non-null values, so a null Bitmap or Drawable
				// field skips the blob path and is stored as an empty string below.
				String typeName = fieldValue != null ? EntityUtil.containClassType(setBitmapClass,f.getType()) : null;
				if (typeName != null) {
					translateBitmap2ContentValues(f.getName(), typeName, cv,fieldValue);
				} else {
					// Intent fields are matched by simple type name and stored as their toUri(0)
					// string; a null Intent puts no entry for that column.
					if("intent".equalsIgnoreCase(f.getType().getSimpleName())){
						translateIntentContentValues(f.getName(), f.getType().getSimpleName(), cv,EntityUtil.getPrivateProperty(src, f.getName()));
					}else{
						// Any other type is stored as its toString() text, with null becoming an
						// empty string; getEntityFromCursor parses that text back by the field's
						// type.
						String value = "";
						if (fieldValue != null) {
							value = fieldValue.toString();
						}
						cv.put(f.getName(), value);
					}					
				}
			}
		}
		return cv;
	}
	
	
	/**
	 *  转换Intent类型
	 * @Title: translateIntentContentValues 
	 * @param fieldName
	 * @param typeName
	 * @param cv
	 * @param fieldValue
	 * @return boolean
	 */
	private boolean translateIntentContentValues(String fieldName, String typeName,ContentValues cv, Object fieldValue) {
		boolean isBitMapField = false;
		// Returns true for an Intent-typed field whether or not a value was written.
		if (typeName.equals("Intent")) {// 字段是Intent
			Intent intent = (Intent) fieldValue;
			if(intent!=null){
				cv.put(fieldName,intent.toUri(0));
			}
			isBitMapField = true;
		}
		return isBitMapField;
	}

	/**
	 * 
	 * @param fieldName
	 * @param typeName
	 * @param cv
	 * @return boolean
	 */
	private boolean translateBitmap2ContentValues(String fieldName, String typeName,
			ContentValues cv,Object fieldValue) {
		// Returns whether typeName named one of the three image types. A Drawable or
		// BitmapDrawable is first rendered to a Bitmap, and both paths store the bytes from
		// BitmapUtils.translateBitmap2byte.
		boolean isBitMapField = true;
		if (typeName.equals(Bitmap.class.getName())) {// 字段是Bitmap
			Bitmap bmp = (Bitmap) fieldValue;
			if(bmp!=null){
				cv.put(fieldName,BitmapUtils.translateBitmap2byte((Bitmap)fieldValue));
			}
		} else if (typeName.equals(Drawable.class.getName())
				|| typeName.equals(BitmapDrawable.class.getName())) {// 字段是Drawable或BitmapDrawable
			Drawable draw = (Drawable) fieldValue;
			if(draw!=null){
				Bitmap bmp = BitmapUtils.drawableToBitmap(draw);// Drawable转换为Bitmap
				cv.put(fieldName, BitmapUtils.translateBitmap2byte(bmp));
			}
		} else {
			isBitMapField = false;
		}
		return isBitMapField;
	}

	/**
	 * database table to java entity
	 * @param bytes
	 * @param src
	 */
	private void translateContentValues2Bitmap(T src, Field f,
			String typeName, byte[] bytes) {
		try {
			Bitmap bmp;
			// A null blob, or bytes that BitmapFactory cannot decode, leave the field as the new
			// instance set it. Drawable and BitmapDrawable fields both receive a BitmapDrawable
			// built with this DAO's context resources.
			if (bytes != null) {
				if (typeName.equals(Bitmap.class.getName())) {// 字段是Bitmap
					bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					if(bmp!=null){
						EntityUtil.setFieldValue(src, f.getName(), bmp);
					}
				} else if (typeName.equals(Drawable.class.getName())
						|| typeName.equals(BitmapDrawable.class.getName())) {// 字段是Drawable或BitmapDrawable
					bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					if(bmp!=null){
						EntityUtil.setFieldValue(src, f.getName(), new BitmapDrawable(context.getResources(), bmp));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param cursor
	 * @return
	 */
	private T getEntityFromCursor(Cursor cursor) {
		// Every field from EntityUtil.getAllFields, primary key included, needs a column in the
		// row. The first missing column or unparsable value throws and is caught below, so the
		// entity comes back with only the fields set before that point.
		Field[] fields = EntityUtil.getAllFields(entityClass);
		int len = fields.length;
		T src = null;
		int index = 0;
		try {
			// Needs a no-argument constructor on the entity; if instantiation fails, src stays
			// null and null is added to the caller's list.
			src = entityClass.newInstance();
			for (int i = 0; i < len; i++) {
				Field field = fields[i];
				String field_name = field.getName();
				String field_type_string = field.getType().getSimpleName();
				// Columns are looked up by the upper-cased field name; only reviewStatusFamily
				// falls back to its exact spelling when the upper-case lookup throws.
				if("reviewStatusFamily".equalsIgnoreCase(field_name)){
					try {
						index = cursor.getColumnIndexOrThrow(field_name.toUpperCase());
					} catch (Exception e) {
						index = cursor.getColumnIndexOrThrow(field_name);
					}
				}else{
					index = cursor.getColumnIndexOrThrow(field_name.toUpperCase());
				}
				// Image-typed fields are read as blobs and decoded; every other field is read as
				// text.
				String typeName = EntityUtil.containClassType(setBitmapClass,field.getType());
				if (typeName != null) {
					byte[] bytes = cursor.getBlob(index);
					translateContentValues2Bitmap(src, field, typeName, bytes);// 转换Bitmap
				} else {
					String db_data = cursor.getString(index);// database table
					// A null column leaves the field untouched, and an empty string is applied
					// only to String fields, so an int column holding "" keeps the field's default
					// instead of failing in parseInt.
					if (db_data != null && (db_data.length() > 0 || "String".equalsIgnoreCase(field_type_string))) {
						// Type names are compared case-insensitively, so boxed Long, Float, Short,
						// Boolean, Double and Byte also match their primitive branches; any type
						// with no branch, such as Date, is left unset.
						if ("String".equalsIgnoreCase(field_type_string)) {
							EntityUtil.setFieldValue(src, field_name, db_data);
						} else if ("int".equalsIgnoreCase(field_type_string)|| "Integer".equalsIgnoreCase(field_type_string)) {
							EntityUtil.setFieldValue(src, field_name,Integer.parseInt(db_data));
						} else if ("long".equalsIgnoreCase(field_type_string)) {// 整型
							EntityUtil.setFieldValue(src, field_name,Long.parseLong(db_data));
						} else if ("float".equalsIgnoreCase(field_type_string)) {// 浮点型
							EntityUtil.setFieldValue(src, field_name,Float.parseFloat(db_data));
						} else if ("short".equalsIgnoreCase(field_type_string)) {// 整型
							EntityUtil.setFieldValue(src, field_name,Short.parseShort(db_data));
						} else if ("boolean".equalsIgnoreCase(field_type_string)) {// 布尔型
							EntityUtil.setFieldValue(src, field_name,Boolean.parseBoolean(db_data));
						} else if ("char".equalsIgnoreCase(field_type_string)|| "Character".equals(field_type_string)) {// 字符
							// Only the first character of the stored text is kept.
							EntityUtil.setFieldValue(src, field_name,db_data.charAt(0));
						} else if ("double".equalsIgnoreCase(field_type_string)) {
							EntityUtil.setFieldValue(src, field_name,Double.parseDouble(db_data));
						} else if ("byte".equalsIgnoreCase(field_type_string)){
							EntityUtil.setFieldValue(src, field_name,Byte.parseByte(db_data));
						} else if ("intent".equalsIgnoreCase(field_type_string)){
							// Intent.parseUri reverses the toUri(0) string written by
							// translateEntity2ContentValues; a malformed string throws and ends
							// the loop.
							EntityUtil.setFieldValue(src, field_name,Intent.parseUri(db_data, 0));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return src;
	}

	/**
	 * database table to java entity
	 * @param cursor
	 * @param columns
	 * @return T
	 */
	private T getEntityFromCursor(Cursor cursor, String[] columns) {
		// Fills only the named columns. Each name must match a field declared directly on
		// entityClass, because getDeclaredField does not search superclasses; a name with no such
		// field throws NoSuchFieldException and leaves the entity partly filled.
		int len = columns.length;
		T src = null;
		int index = 0;
		try {
			src = entityClass.newInstance();
			for (int i = 0; i < len; i++) {
				String field_name = columns[i];
				Field f = entityClass.getDeclaredField(field_name);
				if("reviewStatusFamily".equalsIgnoreCase(field_name)){
					try {
						index = cursor.getColumnIndexOrThrow(field_name.toUpperCase());
					} catch (Exception e) {
						index = cursor.getColumnIndexOrThrow(field_name);
					}
				}else{
					index = cursor.getColumnIndexOrThrow(field_name.toUpperCase());
				}
				String field_type_string = f.getType().getSimpleName();
				String typeName = EntityUtil.containClassType(setBitmapClass,f.getType());
				if (typeName != null) {
					byte[] bytes = cursor.getBlob(index);
					translateContentValues2Bitmap(src, f, typeName, bytes);// 转换Bitmap
				} else {
					String db_data = cursor.getString(index);// database table
					if (db_data != null && (db_data.length() > 0 || "String".equalsIgnoreCase(field_type_string))) {
						if ("String".equalsIgnoreCase(field_type_string)) {
							EntityUtil.setFieldValue(src, columns[i], db_data);
						} else if ("int".equalsIgnoreCase(field_type_string) || "Integer".equalsIgnoreCase(field_type_string)) {
							EntityUtil.setFieldValue(src, columns[i],Integer.parseInt(db_data));
						} else if ("long".equalsIgnoreCase(field_type_string)) {// 整型
							EntityUtil.setFieldValue(src, columns[i],Long.parseLong(db_data));
						} else if ("float".equalsIgnoreCase(field_type_string)) {// 浮点型
							EntityUtil.setFieldValue(src, columns[i],Float.parseFloat(db_data));
						} else if ("short".equalsIgnoreCase(field_type_string)) {// 整型
							EntityUtil.setFieldValue(src, columns[i],Short.parseShort(db_data));
						} else if ("boolean".equalsIgnoreCase(field_type_string)) {// 布尔型
							EntityUtil.setFieldValue(src, columns[i],Boolean.parseBoolean(db_data));
						} else if ("char".equalsIgnoreCase(field_type_string) || "Character".equals(field_type_string)) {// 字符
							EntityUtil.setFieldValue(src, columns[i],db_data.charAt(0));
						} else if ("double".equalsIgnoreCase(field_type_string)) {
							EntityUtil.setFieldValue(src, columns[i],Double.parseDouble(db_data));
						} else if ("intent".equalsIgnoreCase(field_type_string)){
							EntityUtil.setFieldValue(src, columns[i],Intent.parseUri(db_data, 0));
						} else if ("byte".equalsIgnoreCase(field_type_string)){
							EntityUtil.setFieldValue(src, columns[i],Byte.parseByte(db_data));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return src;
	}

	/**
	 * 是否存在
	 * @param src
	 * @param where
	 * @return boolean
	 */
	private boolean isExist(T src, String where) {
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = dbHelper.openDatabase(context, false);
			Cursor cursor = null;
			try {
				createTable(mSQLiteDatabase, entityClass);
				// Matches by where alone and ignores src, so any matching row counts as existing;
				// a query error is printed and the method returns false.
				cursor = mSQLiteDatabase.query(tableName, null, where, null,null, null, null);
				return cursor.getCount() > 0;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
					cursor.close();
				dbHelper.closeDatabase(mSQLiteDatabase);
			}
			return false;
		}
	}

	/**
	 * Map keys are column names, and entries whose key names a primary-key field are dropped. A
	 * null or empty map returns -1 without running an update.
	 */
	public int update(Map<String, Object> src, String where) {
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = dbHelper.openDatabase(context, true);
			int updateRow = -1;
			if (src != null && !src.isEmpty()) {
				try {
					createTable(mSQLiteDatabase, entityClass);
					updateRow = mSQLiteDatabase.update(tableName,
							getContentValuesFromMap(src), where, null);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					dbHelper.closeDatabase(mSQLiteDatabase);
				}
			}
			return updateRow;
		}
	}

	/**
	 * @param map
	 * @return ContentValues
	 */
	private ContentValues getContentValuesFromMap(Map<String, Object> map) {
		ContentValues cv = new ContentValues();
		@SuppressWarnings("unchecked")
		ArrayList<Field> pks = EntityUtil.getFieldByAnnotation(entityClass,PrimaryKey.class);
		Set<String> entrySet = map.keySet();
		for (String key : entrySet) {
			boolean isPrimaryKey = false;
			if (pks != null) {
				for (Field pk : pks) {
					if (pk.getName().equals(key)) { // 如果是主键
						isPrimaryKey = true;
						break;
					}
				}
			}

			if (!isPrimaryKey) {// 主键不存在
				Object o = map.get(key);
				String cls_name = null;
				if (o != null) {
					// The image check uses each value's runtime class, not a declared field type,
					// so a Bitmap value is stored as bytes under any key.
					cls_name = EntityUtil.containClassType(setBitmapClass, o.getClass());
				}
				if (cls_name != null) {
					translateBitmap2ContentValues(key, cls_name, cv, o);
				} else {
					// A null value is stored as an empty string, matching how
					// translateEntity2ContentValues writes null fields.
					String value = "";

					if (map.get(key) != null) {
						value = o.toString();
					}
					cv.put(key, value);
				}
			}
		}
		return cv;
	}

	/**
	 * 
	 * @param sql 待执行的sql语句
	 * @param args 条件的参数
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> query(String sql, String[] args) {
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = dbHelper.openDatabase(context, false);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Cursor cursor = null;
			try {
				createTable(mSQLiteDatabase, entityClass);
				// args bind in order to the ? placeholders in sql.
				cursor = mSQLiteDatabase.rawQuery(sql, args);
				Map<String, Object> map;
				int count = cursor.getColumnCount();
				while (cursor.moveToNext()) {
					map = new HashMap<String, Object>();
					for (int i = 0; i < count; i++) {
						// Every column is read with getString, so numbers come back as text and
						// callers must parse them.
						map.put(cursor.getColumnName(i), cursor.getString(i));
					}
					list.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
					cursor.close();
				dbHelper.closeDatabase(mSQLiteDatabase);
			}
			return list;
		}
	}
	/**
	 * 以二进制数据形式返回查询结果
	 * @param sql
	 * @param args
	 * @return
	 */
	public Bitmap rawQueryBitmap(String sql, String[] args){
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = dbHelper.openDatabase(context, false);
			Bitmap data = null;
			Cursor cursor = null;
			try {
				createTable(mSQLiteDatabase, entityClass);
				cursor = mSQLiteDatabase.rawQuery(sql, args);
				// Only the first column is read. Each row with a non-null blob replaces the result
				// with its decoded Bitmap, so the last such row wins; the result is null when
				// there are no rows or the last bytes cannot be decoded.
				while (cursor.moveToNext()) {
					byte[] bmp = cursor.getBlob(0);
					if(bmp!=null){
						data = BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor!=null)
					cursor.close();
				dbHelper.closeDatabase(mSQLiteDatabase);
			}
			return data;
		}
	}

	/**
	 * Builds the CREATE statement from a new instance of cls and runs it before every operation; a
	 * failure is only printed, and the caller carries on with its own statement.
	 */
	private void createTable(SQLiteDatabase db,Class<? extends AbstractBaseModel> cls){
		try {
			String sqlString = cls.newInstance().generateCreateSqlstatement();
			System.out.println("sqlString----"+sqlString);
			db.execSQL(sqlString);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	@Override
	public int sqlCmd(String sql) {
		// Executes sql exactly as given, with no createTable call; it returns 0 whether or not the
		// statement succeeded.
		synchronized (TAG) {
			SQLiteDatabase mSQLiteDatabase = null;
			try {
				mSQLiteDatabase = dbHelper.openDatabase(context, false);
				mSQLiteDatabase.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mSQLiteDatabase != null) {
					dbHelper.closeDatabase(mSQLiteDatabase);
				}
			}
			return 0;
		}
		
	}
		
}
