package mellerex.edu.sdk.net;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.LinkedHashMap;

/**
 * 请求参数表（名称 -> 值，按加入的顺序），以及按名称查找资源、判断图片文件的工具方法
 */
public class ImageCache extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = -3296184530461721364L;

	/** 按类型和名称查找应用里的资源 id（SDK 不引用应用的 R 类），没有时返回 0 */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** 文件能否按图片解码 */
	public static boolean isImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options.outMimeType != null && options.outMimeType.startsWith("image/");
	}
}
