/*
 * Base class for entities filled from XML: each subclass names the XML nodes it accepts through
 * getNodes, and setParamater converts a text value to the named field's declared type before
 * storing it. The type is chosen from the field type's simple name, so any type not listed below
 * leaves the field unset.
 */
package com.melsarel.base.utils.xml;

import android.content.Intent;

import com.melsarel.base.utils.database.EntityUtil;

import java.lang.reflect.Field;

public abstract class BaseObj extends EntityUtil {
	
	
	
	/**
	 * 返回解析xml返回值的xml节点
	 * 
	 * @return 返回解析xml返回值的xml节点
	 */
	public abstract String[] getNodes();

	/**
	 * 根据参数名称为对应对象赋值
	 * 
	 * @param entity
	 *            对象实体
	 * @param fieldName
	 *            参数名称
	 * @param value
	 *            值
	 */
	public void setParamater(Object entity, String fieldName, Object value) {
		try {
			setParamaterValue(entity, fieldName, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 根据参数名称为对应对象成员变量赋值
	 * 
	 * @param entity
	 *            对象实体
	 * @param fieldName
	 *            参数名称
	 * @param value
	 *            值
	 */
	private void setParamaterValue(Object entity, String fieldName, Object value) {
		try {
			Field field = getDeclaredField(entity, fieldName);// 根据field名称取反射对象
			String fieldTypeName = field.getType().getSimpleName();// 返回域类型的简单名字
			// Names are compared ignoring case, so "long" also matches Long, and the same holds
			// for the other primitive names.
			if ("String".equalsIgnoreCase(fieldTypeName)) {
				setFieldValue(entity, fieldName, value.toString());
			} else if ("int".equalsIgnoreCase(fieldTypeName)
					|| "Integer".equalsIgnoreCase(fieldTypeName)) {
				setFieldValue(entity, fieldName, Integer.parseInt(value.toString()));
			} else if ("long".equalsIgnoreCase(fieldTypeName)) {
				setFieldValue(entity, fieldName, Long.parseLong(value.toString()));
			} else if ("float".equalsIgnoreCase(fieldTypeName)) {
				setFieldValue(entity, fieldName, Float.parseFloat(value.toString()));
			} else if ("short".equalsIgnoreCase(fieldTypeName)) {
				setFieldValue(entity, fieldName, Short.parseShort(value.toString()));
			} else if ("boolean".equalsIgnoreCase(fieldTypeName)) {
				// Only "true" in any case gives true; any other text, such as "1", stores false.
				setFieldValue(entity, fieldName, Boolean.parseBoolean(value.toString()));
			} else if ("char".equalsIgnoreCase(fieldTypeName)
					|| "Character".equals(fieldTypeName)) {
				// Only the first character is kept; an empty value throws and nothing is stored.
				setFieldValue(entity, fieldName, value.toString().charAt(0));
			} else if ("double".equalsIgnoreCase(fieldTypeName)) {
				setFieldValue(entity, fieldName, Double.parseDouble(value.toString()));
			} else if ("byte".equalsIgnoreCase(fieldTypeName)) {
				setFieldValue(entity, fieldName, Byte.parseByte(value.toString()));
			} else if ("intent".equalsIgnoreCase(fieldTypeName)) {
				setFieldValue(entity, fieldName, Intent.parseUri(value.toString(), 0));
			}
		} catch (Exception e) {
			// A null value, or text such as "12a" for an int field, fails here and the field is
			// not set.
			e.printStackTrace();
		}

	}
}
