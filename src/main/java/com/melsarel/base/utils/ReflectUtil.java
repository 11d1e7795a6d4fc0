package com.melsarel.base.utils;

import java.lang.reflect.Method;

/**
 * 反射调用（隐藏接口等）
 */
public class ReflectUtil {

	/**
	 * 调用对象的方法（含非public方法）并返回结果
	 */
	public static Object invokeMethod(Object owner, String methodName, Class<?>[] paramTypes, Object[] args) throws Exception {
		Method method = findMethod(owner.getClass(), methodName, paramTypes);
		method.setAccessible(true);
		return method.invoke(owner, args);
	}

	public static void invokeMethodNotReturn(Object owner, String methodName, Class<?>[] paramTypes, Object[] args) throws Exception {
		invokeMethod(owner, methodName, paramTypes, args);
	}

	/**
	 * 按类名调用静态方法，类或方法不存在时只打印异常
	 */
	public static void invokeStaticMethodNotReturn(String className, String methodName, Class<?>[] paramTypes, Object[] args) {
		try {
			Class<?> cls = Class.forName(className);
			Method method = findMethod(cls, methodName, paramTypes);
			method.setAccessible(true);
			method.invoke(null, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在类及其父类中查找声明的方法
	 */
	private static Method findMethod(Class<?> cls, String methodName, Class<?>[] paramTypes) throws NoSuchMethodException {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(methodName, paramTypes);
			} catch (NoSuchMethodException e) {
				// 继续查找父类
			}
		}
		throw new NoSuchMethodException(cls.getName() + "." + methodName);
	}
}
