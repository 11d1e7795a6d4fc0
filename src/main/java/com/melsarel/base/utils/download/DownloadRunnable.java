/*
 * Downloads one entity's URL to a local cache file on a worker thread, resuming from whatever is
 * already on disk by sending an HTTP Range request. run() checks the stop flag and network,
 * requests the remaining bytes, sizes and creates the cache file, then streams into it while
 * keeping a small progress file and posting progress messages to the handler. Each outcome after
 * the network check is put into one shared Message whose what code names the result, and that
 * message is posted from the finally block. setIsStop may be called from another thread to end the
 * read loop early.
 */
package com.melsarel.base.utils.download;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 下载线程
 */
public class DownloadRunnable implements Runnable {
	
	private static final String TAG = DownloadRunnable.class.getSimpleName();
	
	/**
	 * Context used for the network check, tip texts, file lookups and saving the entity's state.
	 */
	private Context mContext;
	private DownloadEntity downloadEntity;
	private Handler handler;
	/**
	 * Checked before run starts and before each read; set through setIsStop.
	 */
	private boolean isStop;
	/**
	 * Only chooses which tip text goes with a stop; the message code is 11 either way.
	 */
	private boolean isDelete;
	/**
	 * Write offset into the cache file and running count of bytes held locally, including any
	 * resumed part.
	 */
	private long readerFileLength;
	private UpdateDownloadBytesInterface updateDownloadBytes;

	/**
	 * Last percentage posted; starting at -1 means the first computed value, even 0, is posted.
	 */
	public int percentage = -1;
	/**
	 * Public so callers can read the latest rate while the download runs.
	 */
	public long bytePerSecond = 0;
	
	public DownloadRunnable(Context mContext, DownloadEntity downloadEntity, Handler handler) {
		this.mContext = mContext;
		this.downloadEntity = downloadEntity;
		this.handler = handler;
	}

	@Override
	public void run() {
		RandomAccessFile raf = null;
		RandomAccessFile rafProgress = null;
		InputStream in  = null;
		// A single Message collects whichever result is reached; inside the try it is sent by the
		// finally block, so early returns there still report their code.
		Message msg = Message.obtain();
		
		// Returning here posts nothing, because this is before the try whose finally sends msg.
		if(isStop){
			return ;  
		} 
		boolean checkNetwork = NetWorkUtil.isNetworkAvailable(mContext);
		if(!checkNetwork){
			msg.what = 7;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 7);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
			handler.sendMessage(msg);
			return ;
		}
		try{
			
			String url = "";
			File cacheFile = null;
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 12000;
			HttpConnectionParams.setSoTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
			
			// Spaces are encoded because HttpGet rejects a raw space in the URI.
			url = downloadEntity.getUrl().replaceAll(" ", "%20");
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "下载线程开始运行" + url);
			HttpGet get = new HttpGet(url);
			// One byte is stepped back so the last local byte is fetched again and overwritten.
			// Example: 1000 bytes on disk gives an offset of 999 and the header bytes=999-.
			readerFileLength = DownloadFileUtil.getDownloadFileLength(mContext, downloadEntity);
			if(readerFileLength > 0){
				readerFileLength = readerFileLength-1;
			}
			get.setHeader("Accept-Encoding", "identity");
			get.setHeader("RANGE", "bytes=" + readerFileLength + "-");
			if(android.os.Build.VERSION.SDK_INT>21){
				String cookieString = CookieManager.getInstance().getCookie(url);
				if(cookieString != null){
					get.setHeader("Cookie", cookieString);
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "下载的任务带有cookie");
				}
			}
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpResponse response = client.execute(get);
			int responseStatus = response.getStatusLine()
					.getStatusCode();
			// 206 is the normal reply to a Range request; 200 means the server ignored the range
			// and sent the whole file, so writing then starts again from offset 0.
			if (responseStatus == 200) {
				readerFileLength = 0;
			}
			if (responseStatus != 200 && responseStatus != 206) {
				msg.what = 9;
				msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 9);
				Log.d(TAG, msg.obj.toString());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
				return ;
			} 
			HttpEntity httpEntity = response.getEntity();
			long webFileLength = httpEntity.getContentLength();
			if(webFileLength <= 0){
				msg.what = 4;
				msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 4);
				Log.d(TAG, msg.obj.toString());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "网络文件大小错误!");
				return ;
			}
			// Content length covers only the requested range, so the offset is added back to get
			// the full size. Example: offset 999 with 1001 bytes returned gives 2000.
			webFileLength += readerFileLength;
			downloadEntity.setWebFileLength(webFileLength);
			
			cacheFile = DownloadFileUtil.createFileCache(mContext, downloadEntity);
			File cacheProgressFile = DownloadFileUtil.getProgressFile(downloadEntity);
			// A null file means it could not be created; isMemory set to 1 picks code 6, otherwise
			// code 5.
			if(cacheFile == null){
				if (downloadEntity.getIsMemory() == 1) {
					msg.what = 6;
					msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 6);
					Log.d(TAG, msg.obj.toString());
					return ;
				} 
				msg.what = 5;
				msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 5);
				Log.d(TAG, msg.obj.toString());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "文件创建失败!");
				return ;
			} 
			if (!cacheFile.exists()) {
				msg.what = 3;
				msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 3);
				Log.d(TAG, msg.obj.toString());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "SD卡不存在!");
				return;
			}
			// Status 14 is saved and posted before any bytes are written, so listeners learn the
			// download has started.
			downloadEntity.setStatus(14);
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "下载开始!" + webFileLength);
			handler.sendEmptyMessage(14);
			DownloadFileUtil.updateDownloadState(mContext, downloadEntity);
			raf = new RandomAccessFile(cacheFile, "rw");
			rafProgress = new RandomAccessFile(cacheProgressFile, "rw");
			in = httpEntity.getContent();
			// Writing begins at the resume offset; when the server sent the whole file with status
			// 200 this is 0.
			raf.seek(readerFileLength);
			int len = 0;
			// This local shadows the public field; the comparison below uses this.percentage for
			// the field.
			int percentage;
			long startTime = System.currentTimeMillis();
			long timeConsuming = 0;
			byte[] buffer = new byte[1024];
			while ((!isStop)
					&& ((len = in.read(buffer)) != -1)) {
				raf.write(buffer, 0, len);
				readerFileLength += len;
				timeConsuming = System.currentTimeMillis() - startTime;
				// Under one second the rate stays at 1; after that it is the total local length,
				// resumed bytes included, divided by elapsed milliseconds, for example 50000 bytes
				// after 2000 ms gives 25.
				if(timeConsuming < 1000){
					bytePerSecond = 1;
				}
				else{
					bytePerSecond = readerFileLength / timeConsuming;
				}
				if(updateDownloadBytes != null){
					updateDownloadBytes.updateBytes(len);
				}
				
				// progress file: downloaded length followed by total length
				rafProgress.seek(0);
				rafProgress.writeLong(readerFileLength);
				rafProgress.writeLong(webFileLength);
				
				percentage = DownloadFileUtil.calculateProgressPercentage(readerFileLength, webFileLength);
				// A message is posted only when the whole-number percentage rises, so many small
				// reads with the same value send just one update.
				if(this.percentage < percentage){
					downloadEntity.setPercentage(percentage);
					DownloadFileUtil.updateDownloadState(mContext, downloadEntity);
					Message mesage = Message.obtain();
					mesage.what = 15;
					this.percentage = percentage;
					mesage.arg1 = percentage;
					mesage.obj = bytePerSecond;
					if(!isStop){
						handler.sendMessage(mesage);
					}
				}
			}
			
			// A stop reports code 11, with the delete flag choosing between tips 11 and 13.
			if (isStop) {
				msg.what = 11;
				msg.obj = DownloadTaskUtil.getDownloadTip(mContext, isDelete ? 11 : 13);
				Log.d(TAG, msg.obj.toString());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
				return ;
			}
			
			// The length is read again from disk; a file shorter than the expected total is
			// reported as code 10 instead of success.
			long catchFileLength = DownloadFileUtil.getDownloadFileLength(mContext, downloadEntity);
			if(downloadEntity.getWebFileLength() > catchFileLength){
				msg.what = 10;
				msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 10);
				Log.d(TAG, msg.obj.toString());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString());
				return ;
			}
			msg.what = 2;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 2);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString() + " catchFileLength : " + catchFileLength + " downloadEntity.getWebFileLength() " + downloadEntity.getWebFileLength());
		} 
		catch (IllegalStateException e) {
			e.printStackTrace();
			msg.what = 22;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 22);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString() + "\n" + e.toString());
		} catch (UnknownHostException e) {
			e.printStackTrace();
			msg.what = 8;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 8);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString() + "\n" + e.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			msg.what = 22;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 22);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString() + "\n" + e.toString());
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			msg.what = 9;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 9);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString() + "\n" + e.toString());
		} catch (SocketException e) {
			e.printStackTrace();
			msg.what = 9;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 9);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString() + "\n" + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			msg.what = 10;
			msg.obj = DownloadTaskUtil.getDownloadTip(mContext, 10);
			Log.d(TAG, msg.obj.toString());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, msg.obj.toString() + "\n" + e.toString());
		} finally {
			// Posted before the streams are closed, so the handler may see the result slightly
			// before the files are released.
			handler.sendMessage(msg);
			if (rafProgress != null) {
				try {
					rafProgress.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Ends the read loop before its next read; a chunk already being read is still written.
	 */
	public void setIsStop(boolean isStop, boolean isDelete) {
		this.isStop = isStop;
		this.isDelete = isDelete;
	}
	
	/**
	 * The listener receives each chunk's byte count; when it is null, per-chunk reporting is
	 * skipped.
	 */
	public void setUpdateDownloadBytes(UpdateDownloadBytesInterface updateDownloadBytes){
		this.updateDownloadBytes = updateDownloadBytes;
	}

}
