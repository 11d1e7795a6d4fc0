package com.melsarel.base.utils.database;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 实体反射工具：取字段、读写字段值、取泛型参数
 */
public class EntityUtil {

	/** SQLite关键字（小写），字段名与之相同时建表需要改名 */
	public static final Set<String> sqlite3Keywords = new HashSet<String>(Arrays.asList("abort", "action", "add",
			"after", "all", "alter", "analyze", "and", "as", "asc", "attach", "autoincrement", "before", "begin",
			"between", "by", "cascade", "case", "cast", "check", "collate", "column", "commit", "conflict",
			"constraint", "create", "cross", "current_date", "current_time", "current_timestamp", "database",
			"default", "deferrable", "deferred", "delete", "desc", "detach", "distinct", "drop", "each", "else", "end",
			"escape", "except", "exclusive", "exists", "explain", "fail", "for", "foreign", "from", "full", "glob",
			"group", "having", "if", "ignore", "immediate", "in", "index", "indexed", "initially", "inner", "insert",
			"instead", "intersect", "into", "is", "isnull", "join", "key", "left", "like", "limit", "match",
			"natural", "no", "not", "notnull", "null", "of", "offset", "on", "or", "order", "outer", "plan",
			"pragma", "primary", "query", "raise", "recursive", "references", "regexp", "reindex", "release",
			"rename", "replace", "restrict", "right", "rollback", "row", "savepoint", "select", "set", "table",
			"temp", "temporary", "then", "to", "transaction", "trigger", "union", "unique", "update", "using",
			"vacuum", "values", "view", "virtual", "when", "where", "with", "without"));

	/**
	 * 类及其父类声明的全部实例字段（不含static、transient和编译器生成的字段），父类字段在前
	 */
	public static Field[] getAllFields(Class<?> cls) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c : classes) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				fields.add(field);
			}
		}
		return fields.toArray(new Field[fields.size()]);
	}

	/** 带有指定注解的字段 */
	public static ArrayList<Field> getFieldByAnnotation(Class<?> cls, Class<? extends Annotation> annotationClass) {
		ArrayList<Field> result = new ArrayList<Field>();
		for (Field field : getAllFields(cls)) {
			if (field.getAnnotation(annotationClass) != null) {
				result.add(field);
			}
		}
		return result;
	}

	/**
	 * 类型或其父类的类名在集合中时返回该类名，否则返回null
	 */
	public static String containClassType(Set<String> classNames, Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			if (classNames.contains(c.getName())) {
				return c.getName();
			}
		}
		return null;
	}

	/**
	 * 子类声明的父类的第一个泛型参数，如DownloadDao extends DataBaseDao&lt;DownloadEntity, Integer&gt;得DownloadEntity
	 */
	public static Class<?> getGenericClass(Class<?> cls) {
		Type type = cls.getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (arg instanceof Class) {
				return (Class<?>) arg;
			}
		}
		return null;
	}

	/** 在对象的类及其父类中查找字段，并设为可访问 */
	public static Field getDeclaredField(Object object, String fieldName) throws NoSuchFieldException {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// 继续查找父类
			}
		}
		throw new NoSuchFieldException(fieldName);
	}

	/** 读取字段值（含private字段） */
	public static Object getPrivateProperty(Object object, String fieldName) throws Exception {
		return getDeclaredField(object, fieldName).get(object);
	}

	/** 设置字段值（含private字段），值的类型须与字段一致 */
	public static void setFieldValue(Object object, String fieldName, Object value) {
		try {
			getDeclaredField(object, fieldName).set(object, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
