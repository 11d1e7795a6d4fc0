/*
 * Base for serializable entities that builds SQLite CREATE and DROP statements from the subclass's
 * runtime simple name and fields. Each field from EntityUtil.getAllFields becomes one upper-cased
 * column whose SQL type is looked up in a static table.
 */
package com.melsarel.base.utils.database;

import com.melsarel.base.utils.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractBaseModel implements Serializable{

	private static final long serialVersionUID = -4685989463430616599L;
	
	/**
	 * Keyed by the Java type's simple name, so any List or ArrayList field maps to TEXT. A type
	 * missing from the table falls back to NONE.
	 */
	private static Map<String, String> TYPES = new HashMap<String, String>();
	
	static {
		TYPES.put("date", "TIME");
		TYPES.put("String", "TEXT");
		TYPES.put("Integer", "INTEGER");
		TYPES.put("int", "INTEGER");
		TYPES.put("short", "SMALLINT");
		TYPES.put("Short", "SMALLINT");
		TYPES.put("long","BIGINT");
		TYPES.put("Long", "BIGINT");
		TYPES.put("float", "FLOAT");
		TYPES.put("Float", "FLOAT");
		TYPES.put("double", "DOUBLE");
		TYPES.put("Double", "DOUBLE");
		TYPES.put("char", "CHARACTER(20)");
		TYPES.put("Character", "CHARACTER(20)");
		TYPES.put("boolean", "BOOLEAN");
		TYPES.put("Boolean", "BOOLEAN");
		TYPES.put("ArrayList", "TEXT");
		TYPES.put("List", "TEXT");
	}
	
	public String generateCreateSqlstatement() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(this.getClass().getSimpleName());
		sb.append(" (");
		
		Field[] fields = EntityUtil.getAllFields(this.getClass());
		int len = fields.length;
		// A comma goes before every field except the first. For example, a class User with an int
		// id marked @PrimaryKey and a String name yields "CREATE TABLE IF NOT EXISTS User (ID
		// INTEGER PRIMARY KEY AUTOINCREMENT ,NAME TEXT);".
		for (int i=0; i<len; i++) {
			Field field = fields[i];
			if (i != 0) {
				sb.append(",");
			}
			
			// process sqlite-3 keywords
			String tmp_name = field.getName();
			if (EntityUtil.sqlite3Keywords.contains(tmp_name)) {
				tmp_name = tmp_name+"_sok";
			}
			sb.append(field.getName().toUpperCase(Locale.CHINA));
			String type = TYPES.get(field.getType().getSimpleName());
			if(StringUtil.isEmpty(type))
				type = "NONE";
			sb.append(" ").append(type);
			PrimaryKey pk = field.getAnnotation(PrimaryKey.class);
			if(pk != null) {
				sb.append(" PRIMARY KEY AUTOINCREMENT ");
			}
		}
		
		sb.append(");");
		
		return sb.toString();
	}
	
	/**
	 * Uses the same simple-name rule as the CREATE statement, so it targets the table created
	 * above.
	 */
	public String generateDeleteSqlstatement() {
		return "DROP TABLE IF EXISTS "+this.getClass().getSimpleName();
	}
	
}
