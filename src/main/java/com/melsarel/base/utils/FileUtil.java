package com.melsarel.base.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 文件工具
 */
public class FileUtil {

	/** 日志文件所在目录（相对SD卡根目录） */
	private static final String LOG_FOLDER = "txtw/log";

	/** SD卡根目录 */
	public static File getSdCardPath() {
		return Environment.getExternalStorageDirectory();
	}

	/** SD卡根目录下的目录，不存在时创建 */
	public static File getRootFolder(String folderName) {
		File folder = new File(getSdCardPath(), folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	/** 文件扩展名（不含点），没有扩展名时返回空串 */
	public static String getExtensionName(String fileName) {
		if (fileName != null) {
			int dot = fileName.lastIndexOf('.');
			if (dot > -1 && dot < fileName.length() - 1) {
				return fileName.substring(dot + 1);
			}
		}
		return "";
	}

	/** 文件是否存在 */
	public static boolean isHashFile(String filePath) {
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		return file.exists() && file.isFile();
	}

	public static void writeLogtoSdcard(String tag, String msg, boolean append) {
		FileLogUtil.writeLogtoSdcard(tag, msg, append);
	}

	/**
	 * 把日志按tag写到SD卡的txtw/log/tag.log，写文件在单独的线程里顺序进行
	 */
	public static class FileLogUtil {

		private static FileLogUtil instant;

		private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "FileLogUtil");
				thread.setDaemon(true);
				return thread;
			}
		});

		public static synchronized FileLogUtil getInstant() {
			if (instant == null) {
				instant = new FileLogUtil();
			}
			return instant;
		}

		/** 追加写入 */
		public static void writeLogtoSdcard(String tag, String msg) {
			writeLogtoSdcard(tag, msg, true);
		}

		/**
		 * @param append true时追加到已有日志后，false时覆盖原日志
		 */
		public static void writeLogtoSdcard(final String tag, final String msg, final boolean append) {
			final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			try {
				getInstant().executor.execute(new Runnable() {
					@Override
					public void run() {
						write(tag, time + " " + msg + "\n", append);
					}
				});
			} catch (RejectedExecutionException e) {
				// 已关闭，不再写日志
			}
		}

		private static void write(String tag, String text, boolean append) {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return;
			}
			Writer writer = null;
			try {
				File file = new File(getRootFolder(LOG_FOLDER), tag + ".log");
				writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
				writer.write(text);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/** 写完已提交的日志后关闭写线程（最多等5秒） */
		public void shutdownAndAwaitTermination() {
			executor.shutdown();
			try {
				if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
					executor.shutdownNow();
				}
			} catch (InterruptedException e) {
				executor.shutdownNow();
				Thread.currentThread().interrupt();
			}
		}
	}
}
