/*
 * An IOException hierarchy for file and HTTP work, plus a helper that compares two streams. Write
 * errors all derive from IOWriteException and are split by storage (internal or external) and by
 * whether space ran out, so catching StorageFullException covers both full-storage cases. Read
 * errors derive from IOReadException. equals reads both streams in 4 KB blocks through readFully
 * and stops at the first difference in length or content. CheckCanWrite lets a caller supply a
 * check on a byte count that may throw IOWriteException.
 */
package com.melsarel.base.utils;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义IO异常
 */
public class MyIOUtils {
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

	/**
	 * 通用的写异常，建议写入文件的异常都继承这个异常 不是用StorageFullException的情况，只有特定的Handler才使用
	 */
	public static class IOWriteException extends IOException {
		private static final long serialVersionUID = 1L;

		public IOWriteException() {
			super();
		}

		/**
		 * The cause is only logged as a warning and is not passed to super. getCause() therefore
		 * returns null for this exception and for every subclass built with a Throwable.
		 */
		public IOWriteException(Throwable t) {
			android.util.Log.w("IOWriteException", t);
		}
	}

	/**
	 * 写入内部存储器异常
	 */
	public static class InternalStorageWriteException extends IOWriteException {
		private static final long serialVersionUID = 1L;

		public InternalStorageWriteException() {
			super();
		}

		public InternalStorageWriteException(Throwable t) {
			super(t);
		}
	}

	/**
	 * 写入空间不足异常
	 */
	public static class StorageFullException extends IOWriteException {
		private static final long serialVersionUID = 1L;

		public StorageFullException() {
			super();
		}

		public StorageFullException(Throwable t) {
			super(t);
		}

	}

	/**
	 * 写入内部存储器空间不足异常
	 */
	public static class InternalStorageFullException extends StorageFullException {
		private static final long serialVersionUID = 1L;

		public InternalStorageFullException() {
			super();
		}

		public InternalStorageFullException(Throwable t) {
			super(t);
		}
	}

	/**
	 * 写入ExternalStorage异常
	 */
	public static class ExternalStorageWriteException extends IOWriteException {
		private static final long serialVersionUID = 1L;

		public ExternalStorageWriteException() {
			super();
		}

		public ExternalStorageWriteException(Throwable t) {
			super(t);
		}
	}

	/**
	 * 写入ExternalStorage空间不足异常
	 */
	public static class ExternalStorageFullException extends StorageFullException {
		private static final long serialVersionUID = 1L;

		public ExternalStorageFullException() {
			super();
		}

		public ExternalStorageFullException(Throwable t) {
			super(t);
		}
	}


	/**
	 *  通用的读异常，建议读文件异施建议都抛出这个异常
	 */
	public static class IOReadException extends IOException{
		private static final long serialVersionUID = 1L;

		public IOReadException(){
			super();
		}
		@SuppressLint("NewApi")
		public IOReadException(Throwable t){
			// Unlike the write side, the read exceptions keep the cause through
			// IOException(Throwable).
			super(t);
		}
		
	}
	/**
	 * 读取自定义的http相应错误
	 */
	public static class HttpReadResponseException extends IOReadException{
		private static final long serialVersionUID = 1L;

		public HttpReadResponseException(){
			super();
		}
		public HttpReadResponseException(Throwable t){
			super(t);
		}
	}
	/**
	 * 是否两个流内容相等。
	 * <p/>
	 * 该方法会比对流内容，直到某个流返回-1的位置。
	 *
	 * @param input1 第1个流
	 * @param input2 第2个流
	 * @return 如果内容相等返回true 否则返回false
	 * @throws java.io.IOException 如果IO错误
	 */
	public static boolean equals(InputStream input1, InputStream input2)
			throws IOException {

		// Both buffers are filled as far as possible before comparing. A single read may return
		// fewer bytes from one stream than from the other even when their contents match.
		byte[] buffer1 = new byte[DEFAULT_BUFFER_SIZE];
		byte[] buffer2 = new byte[DEFAULT_BUFFER_SIZE];

		int bytesRead1;
		int bytesRead2;

		while (true) {
			bytesRead1 = readFully(input1, buffer1);
			bytesRead2 = readFully(input2, buffer2);

			// For example, streams of 5000 and 4096 bytes both give 4096 on the first pass. The
			// second pass gives 904 against -1, so the method returns false.
			if (bytesRead1 != bytesRead2) {
				return false;
			}

			// Both streams ended together with every block equal, which also covers two empty
			// streams. Neither stream is closed here.
			if (bytesRead1 == -1) {
				return true;
			}

			for (int i = 0; i < bytesRead1; i++) {
				if (buffer1[i] != buffer2[i]) {
					return false;
				}
			}

		}
	}
	
	private static int readFully(InputStream input, byte[] buffer) throws IOException {
		int total = 0;
		while (total < buffer.length) {
			int n = input.read(buffer, total, buffer.length - total);
			if (n == -1) {
				break;
			}
			total += n;
		}
		// Reading zero bytes means the stream ended, and this is reported as -1. A short non-zero
		// count is a final partial block, and the next call then returns -1.
		return total == 0 ? -1 : total;
	}

	public interface CheckCanWrite{
		void check(int size) throws IOWriteException;
	}
}
