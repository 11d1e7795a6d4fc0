package mellerex.edu.sdk.image;

import java.io.File;
import java.io.IOException;

public class CommonUtils {

	public static boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 新建空文件（含上级目录） */
	public static void createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		file.createNewFile();
	}
}
