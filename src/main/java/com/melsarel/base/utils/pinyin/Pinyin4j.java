/*
 * Turns a string into pinyin one char at a time, passing Chinese chars to PinYinHelper and keeping
 * only ASCII letters and digits from the rest. getChinesePinyin lowercases letters and leaves the
 * helper's resources loaded until release is called. getChinesePinyinSingle also accepts U+3007,
 * keeps letter case and releases the resources before returning.
 */
package com.melsarel.base.utils.pinyin;

import android.content.Context;

import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;

/**
 * @Description: Pinyin4j中文转拼音工具类
 */
public class Pinyin4j {
    private static final String TAG = "Pinyin4j";

    /**
     * 释放资源,回收内存
     */
    public static void release(){
        PinYinHelper.releasePinYinRescorce();
    }

    /**
     * 中文转拼音
     * @param src 中文字符
     * @return 中文拼音
     */
    public static String getChinesePinyin(Context ctx, String src){
        if (StringUtil.isEmpty(src)) {
            return "";
        }
        long startTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        char[] srcCharArray = src.toCharArray();
        for (char c : srcCharArray) {
            String str = String.valueOf(c);
            // Each char is tested as a one-char string, so only the range U+4E00 to U+9FA5 reaches
            // the helper; spaces, punctuation and surrogate halves are dropped, e.g. "Ab 1!" gives
            // "ab1".
            if (str.matches("[\\u4E00-\\u9FA5]+")) {//中文
                sb.append(PinYinHelper.char2ChinesePinyin(ctx, c));
            } else if((c >= 'A' && c <= 'Z') ||(c >= 'a' && c <= 'z')){
                sb.append(str.toLowerCase());
            } else if (str.matches("[0-9]")){
                sb.append(c);
            }
        }
        String s = sb.toString();
        Log.d(TAG, "中文转拼音耗时:" + (System.currentTimeMillis() - startTime) + "   结果：" + s 
                + "   中文内容：" + src);
        return s;
    }
    
    /**
     * 中文转拼音，完成后释放资源
     * @param src 中文字符
     * @return 中文拼音
     */
    public static String getChinesePinyinSingle(Context ctx, String src){
        if (StringUtil.isEmpty(src)) {
            return "";
        }
        long startTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        char[] srcCharArray = src.toCharArray();
        for (char c : srcCharArray) {
            String str = String.valueOf(c);
            // Unlike getChinesePinyin, U+3007 is also sent to the helper and ASCII letters are
            // appended without lowercasing.
            if (str.matches("[\\u4E00-\\u9FA5]+") || str.matches("\\u3007")) {//中文
                sb.append(PinYinHelper.char2ChinesePinyin(ctx, c));
            } else if((c >= 'A' && c <= 'Z') ||(c >= 'a' && c <= 'z')){
                sb.append(c);
            } else if (str.matches("[0-9]")){
                sb.append(c);
            }
        }
        // Resources are freed after every call; for many strings, getChinesePinyin followed by one
        // release avoids this per-call release.
        release();
        Log.d(TAG, "中文转拼音耗时:" + (System.currentTimeMillis() - startTime) + "中文内容:" + src);
        return sb.toString();
    }
    
    public static void main(String[] args) {
    }
}
