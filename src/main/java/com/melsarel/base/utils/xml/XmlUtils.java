package com.melsarel.base.utils.xml;

import com.melsarel.base.utils.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Xml与Bean转换类
 *
 * 
 */
public class XmlUtils {

	/**
	 * Shared parser instance; the parse methods below create their own parser for each call.
	 */
	public static XmlPullParser pullParser;// xml解析类

	private static String encode = "utf-8";

	static {
		try {
			// If creation fails the field stays null.
			pullParser = XmlPullParserFactory.newInstance().newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从Xml流中解析节点文本并赋值到对象<br>
	 * 此方法用于接口返回的参数只有一组的情况
	 * 
	 * @param in
	 *            Xml流
	 * @return 返回value对象
	 * @throws Exception
	 *             异常
	 */
	public static <T extends BaseObj> T streamText2Model(InputStream in, T obj)
			throws Exception {

		XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
		pullParser.setInput(in, encode);// 设置编码格式
		int eventType = pullParser.getEventType();// 事物类型
		String nodeName = null;// 节点名字
		boolean flag = true;
		String[] strs = obj.getNodes();// 获取节点

		// Parsing stops at document end or as soon as an IsLog text of "false" is seen.
		while (eventType != XmlPullParser.END_DOCUMENT && flag) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				nodeName = pullParser.getName();
				break;
			case XmlPullParser.TEXT:
				// Only the exact text "false" stops parsing; other IsLog text falls through and
				// may be assigned like any node.
				if ("IsLog".equals(nodeName)) {// IsLog为false时停止解析
					if (pullParser.getText().equals("false")) {
						flag = false;
						break;
					}
				}
				for (int i = 0; i < strs.length; i++) {
					if (strs[i].equalsIgnoreCase(nodeName)) {

						// nodeName is cleared at each end tag, so only text inside the element
						// is assigned to that field.
						obj.setParamater(obj, nodeName, pullParser.getText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				nodeName = null;
				break;
			default:
				break;
			}
			eventType = pullParser.next();// 读取下一项
		}
		return obj;
	}

	/**
	 * 从Xml流中解析节点属性并生成对象集合<br>
	 * 此方法针对固定节点(属性)返回的列表
	 * 
	 * @param in
	 *            Xml流
	 * @return 返回value对象集合
	 * @throws Exception
	 *             异常
	 */
	public static <T extends BaseObj> List<T> streamParam2Model(InputStream in,
			T obj) throws Exception {
		XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
		pullParser.setInput(in, encode);// 设置编码格式
		int eventType = pullParser.getEventType();// 事物类型

		List<T> list = new ArrayList<T>(4);// 存储对象
		String[] strs = obj.getNodes();// 获取节点

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String nodeName = pullParser.getName();
				// Every element is treated as a candidate record, including the root and wrappers.
				if (nodeName != null && !nodeName.equals("")) {
					boolean flag = false;
					for (int i = 0; i < strs.length; i++) {
						String result = pullParser.getAttributeValue(null,
								strs[i]);
						// An element with none of the listed attributes is skipped; with any one
						// present, missing ones are still set with null and silently ignored.
						flag = flag || (result != null);
						obj.setParamater(obj, strs[i], result);
					}
					if (flag) {
						list.add(obj);
					}
					// 重新生成实例，避免列表中的元素共用同一对象
					Constructor<T> constructor = (Constructor<T>) obj.getClass()
							.getConstructor();
					// Needs a public no-arg constructor; the last fresh instance is simply
					// discarded.
					obj = constructor.newInstance();

				}
				break;
			case XmlPullParser.TEXT:
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = pullParser.next();// 读取下一项
		}
		return list;
	}

	/**
	 * 将对象转换成xml字符串<br>
	 * 注意：<br>
	 * 1、每个成员变量都需有对应的get方法，值以字符串形式拼接<br>
	 * 2、此方法针对提交的参数为1条的情况<br>
	 * 3、此方法传递的对象为一个对象<br>
	 * 
	 * @param object
	 *            传递参数的对象
	 * @param headerXml
	 *            xml头
	 * @return 返回xml字符串
	 * @throws Exception
	 *             异常
	 */
	@SuppressWarnings("rawtypes")
	public static String model2Xml(Object object, String headerXml)
			throws Exception {
		Class classType = object.getClass();// 获取传递参数的说明
		Field[] fields = classType.getDeclaredFields();// 获取所有成员变量
		String xmlStr = addXmlHead(headerXml);

		for (Field field : fields) {// 获取所有成员变量
			// Static fields such as serialVersionUID are not part of the object's values.
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			String fieldName = field.getName();
			// Throws on an empty name; the getter for field "name" is looked up as "getName" and
			// must be public.
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String getterMethod = "get" + firstLetter
					+ fieldName.substring(1);// 当前字段get方法的名称
			Method method = classType.getMethod(getterMethod);// 获取当前字段get方法
			Object value = method.invoke(object);// 当前字段获取的get方法值
			if (value == null) {
				value = "";
			}
			// Values are concatenated without escaping, so text containing < or & yields malformed
			// XML.
			xmlStr += "<" + fieldName + ">" + value + "</" + fieldName + ">";
		}
		xmlStr += addXmlFoot(headerXml);
		return xmlStr;
	}

	/**
	 * 将对象转换成xml字符串<br>
	 * 注意：此方法传递的对象为一个对象集合 
	 * 
	 * @param objectList
	 *            传递参数的对象集合
	 * @param headerXml
	 *            xml头
	 * @return 返回xml字符串
	 * @throws Exception
	 *             异常
	 */
	@SuppressWarnings("rawtypes")
	public static String model2Xml(List<Object> objectList, String headerXml)
			throws Exception {
		String xmlStr = "";
		// Fixed wrapper: <objects><object>…</object>…</objects>; an empty list gives
		// <objects></objects>.
		xmlStr += "<objects>";
		for (int j = 0; j < objectList.size(); j++) {
			Object object = objectList.get(j);
			Class classType = object.getClass();// 获取传递参数的说明
			Field[] fields = classType.getDeclaredFields();// 获取所有成员变量
			xmlStr += "<object>";
			for (Field field : fields) {// 获取所有成员变量
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				String fieldName = field.getName();
				String firstLetter = fieldName.substring(0, 1).toUpperCase();
				String getterMethod = "get" + firstLetter
						+ fieldName.substring(1);// 当前字段get方法的名称
				Method method = classType.getMethod(getterMethod);// 获取当前字段get方法
				Object value = method.invoke(object);// 当前字段获取的get方法值
				if (value == null) {
					value = "";
				}
				xmlStr += "<" + fieldName + ">" + value + "</" + fieldName
						+ ">";
			}
			xmlStr += "</object>";
		}
		xmlStr += "</objects>";
		return xmlStr;
	}
	
	/**
	 * 添加Xml头节点<br>
	 * 
	 * 
	 * @param xmlStr
	 *            节点名称
	 * @return 返回头节点xml字符串
	 */
	public static String addXmlHead(String xmlStr) {
		String str = "";
		// Empty or null name gives no head tag, so output may have several top-level elements.
		if (!StringUtil.isEmpty(xmlStr)) {
			str = "<" + xmlStr + ">";
		}
		return str;
	}

	/**
	 * 添加Xml尾节点<br>
	 * 
	 * 
	 * @param xmlStr
	 *            节点名称
	 * @return 返回尾节点xml字符串
	 */
	public static String addXmlFoot(String xmlStr) {
		String str = "";
		if (!StringUtil.isEmpty(xmlStr)) {
			str = "</" + xmlStr + ">";
		}
		return str;
	}
}
