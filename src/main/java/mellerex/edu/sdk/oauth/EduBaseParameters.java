package mellerex.edu.sdk.oauth;

import java.util.LinkedHashMap;

/**
 * 请求参数（名称 -> 值，按加入的顺序）
 */
public class EduBaseParameters extends LinkedHashMap<String, String>
{
	private static final long serialVersionUID = 2875372196420983671L;

	public void add(String key, String value)
	{
		put(key, value);
	}

	public String getValue(String key)
	{
		return get(key);
	}
}
