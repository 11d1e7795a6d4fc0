package com.melsarel.base.utils.pinyin;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个汉字转拼音（小写、无声调，多音字取第一个读音），转换结果缓存到释放为止
 */
public class PinYinHelper {

	private static HanyuPinyinOutputFormat format;
	private static Map<Character, String> cache;

	/**
	 * @return 拼音，不是汉字时返回原字符
	 */
	public static synchronized String char2ChinesePinyin(Context context, char c) {
		if (format == null) {
			format = new HanyuPinyinOutputFormat();
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			format.setVCharType(HanyuPinyinVCharType.WITH_V);
			cache = new HashMap<Character, String>();
		}
		String pinyin = cache.get(c);
		if (pinyin == null) {
			pinyin = String.valueOf(c);
			try {
				String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (pinyins != null && pinyins.length > 0) {
					pinyin = pinyins[0];
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			cache.put(c, pinyin);
		}
		return pinyin;
	}

	/** 释放输出格式和转换缓存 */
	public static synchronized void releasePinYinRescorce() {
		format = null;
		cache = null;
	}
}
