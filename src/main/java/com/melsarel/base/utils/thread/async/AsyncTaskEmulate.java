/*
 * Wraps an AsyncTask around three callbacks and starts it at once. prepareCall runs in
 * onPreExecute, and backgroundCall runs in doInBackground with a listener that forwards integer
 * steps to the optional progress dialog. postCall receives the result after the dialog has been
 * dismissed.
 */
package com.melsarel.base.utils.thread.async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * 异步任务工具类
 *
 * 使用方法：
 *
 * AsyncTaskEmulate.startAsyncTask(prepareCall, backgroundCall, postCall,
 * 		progressDialog);
 *
 */
public class AsyncTaskEmulate {

	/**
	 * 开启异步任务
	 *
	 * @param prepareCall 准备调用方法
	 * @param backgroundCall 背景调用方法
	 * @param postCall 执行后调用方法
	 * @param dialog 进度框
	 * @return 异步任务
	 */
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> startAsyncTask(final PrepareCall<Void> prepareCall, final BackgroundCall<Result> backgroundCall,
			final PostCall<Result> postCall, final ProgressDialog dialog) {
		@SuppressWarnings("hiding")
		AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {

			@SuppressWarnings("unchecked")
			@Override
			protected Result doInBackground(Params... params) {
				// Stays null when backgroundCall throws, because the exception is only printed, so
				// postCall.handle then receives null.
				Result result = null;

				try {
					result = backgroundCall.call(new IProgressListener() {
						@Override
						public void onProgressChanged(int step) {
							// The step is wrapped in a one-element Integer array, which matches
							// onProgressUpdate reading values[0] as an Integer for the dialog
							// progress.
							onProgressUpdate((Progress[]) new Integer[] { step });
						};
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);

				// The dialog is optional; when it is null, only postCall runs.
				if (dialog != null) {
					dialog.dismiss();
				}

				postCall.handle(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				prepareCall.call();
			}

			@Override
			public void onProgressUpdate(Progress... values) {
				if (dialog != null) {
					dialog.setProgress((Integer) values[0]);
				}
			}

		};

		// Runs with no params; doInBackground never reads them.
		task.execute((Params[]) null);

		return task;
	}

	public interface PrepareCall<V> {
		public V call();
	}

	public interface BackgroundCall<V> {
		public V call(IProgressListener listener);
	}

	public interface PostCall<V> {
		public void handle(V result);
	}

	public interface IProgressListener {
		void onProgressChanged(int step);
	}
}
