/*
 * Opens a GIF file as an InputStream and hands it back to the start-page activity. loadGif runs an
 * empty prepare step, opens the file in the background step, and passes the result to the
 * activity's loadGifComplete in the post step.
 */
package com.lanveno.tylw.parent.control;

import com.lanveno.tylw.parent.activity.ParentStartPageActivity;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ParentStartPageControl {


	private ParentStartPageActivity activity;
	
	public ParentStartPageControl(ParentStartPageActivity activity){
		this.activity = activity;
	}
	
	public void loadGif(final String gifFilePath) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<InputStream>() {
			@Override
			public InputStream call(IProgressListener progressListener) {
				return getFileInputStream(gifFilePath);
			}
		}, new PostCall<InputStream>() {
			@Override
			public void handle(InputStream result) {
				activity.loadGifComplete(result);
			}
		}, null);
	}

	/**
	 * Returns null instead of throwing when the file cannot be found, so loadGifComplete may
	 * receive a null stream.
	 */
	private InputStream getFileInputStream(String gifFilePath) {
		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(gifFilePath);
		} catch (FileNotFoundException e) {
			inputStream = null;
			e.printStackTrace();
		}
		return inputStream;
	}
}
