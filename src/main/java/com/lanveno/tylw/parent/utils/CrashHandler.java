/*
 * Singleton that takes over as the process-wide default uncaught-exception handler. init must be
 * called to install it and to remember the previous handler. On a crash, the stack trace text,
 * with each chained cause printed after it, is written to a log on external storage, and the
 * process exits.
 */
package com.lanveno.tylw.parent.utils;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	public static final boolean DEBUG = true;
	public static final String TAG = CrashHandler.class.getSimpleName();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private static CrashHandler INSTANCE = new CrashHandler();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context ctx) {
		// The previous handler is captured before it is replaced, so the delegation branch in
		// uncaughtException has something to call.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}


	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		// handleException returns true in every case, so the saved default handler is not reached
		// and the process ends with exit status 0.
		if (!handleException(ex) && mDefaultHandler != null) {

			mDefaultHandler.uncaughtException(thread, ex);
		} else {

			System.exit(0);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return true;
		}
		String msg = getThrowableMessage(ex);
		
		// An empty trace is not written, but the exception still counts as handled.
		if (!StringUtil.isEmpty(msg)) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg, DEBUG);
		}
		return true;
	}

	private String getThrowableMessage(Throwable ex) {
		String msg = null;
		if (ex != null) {
			Writer info = new StringWriter();
			
			PrintWriter printWriter = null;
			try {
				printWriter = new PrintWriter(info);
				ex.printStackTrace(printWriter);
				Throwable cause = ex.getCause();
				// Each cause's own trace is printed after the top-level one, walking the getCause
				// chain until it reaches null.
				while (cause != null) {
					cause.printStackTrace(printWriter);
					cause = cause.getCause();
				}
				msg = info.toString();
			} catch (Exception e) {
				e.printStackTrace();
				msg = null;
			} finally {
				// Closing the PrintWriter also closes the StringWriter; its text has already been
				// copied into msg by then.
				if (printWriter != null) {
					printWriter.close();
				}
			}
		}
		return msg;
	}
}
