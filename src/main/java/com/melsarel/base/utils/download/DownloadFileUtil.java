/*
 * Prepares and tracks the on-disk state of a resumable download described by a DownloadEntity.
 * That state is a ".cache" data file preallocated to the web file length, plus a 16-byte ".tfg"
 * progress file holding the downloaded byte count and then the total length. Both files sit under
 * the entity's save directory and file name. createFileCache chooses where they go and may write
 * the chosen directory and file name back into the entity. The progress readers take their values
 * from the ".tfg" file, and renameFileCache turns a finished cache into the final file.
 * getPrepareDownloadFileLength blocks its caller until a background HTTP request reports how many
 * bytes remain.
 */
package com.melsarel.base.utils.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 文件下载工具类
 * 
 */
public class DownloadFileUtil {

	private static final String  TAG = DownloadFileUtil.class.getSimpleName();
	/**
	 * Subfolder placed under a storage root when the entity gives no save directory; also used by
	 * transSaveDirPath and getFileCacheDir.
	 */
	private static final String DEFAULT_FOLDER = "txtw_download"; 


	/**
	 * Opens the named file in the app's private files directory with MODE_WORLD_READABLE, writes
	 * nothing and closes it; errors are only printed.
	 */
	public static void changeMode(Context mContext, String fileName){

		FileOutputStream fos = null;
		
		try {
			fos = mContext.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		

	}

	/**
	 * Returns the cache file to download into, or null. An existing "<name>.cache" is reused as
	 * is, with no resizing and no new progress file. Otherwise isMemory == 1 selects private
	 * storage, and an existing save directory is used directly. Failing both, the first storage
	 * root with enough free space is used, with a fallback to private storage only when
	 * autoChooseFilePath == 1.
	 */
	public static File createFileCache(final Context mContext, DownloadEntity downloadEntity){
		File cacheFile = null;
		if(checkFileCacheExists(downloadEntity)){
			cacheFile = new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + ".cache");
		} else {
			if(downloadEntity.getIsMemory() == 1){
				cacheFile = createFileCacheInMemory(mContext, downloadEntity);
			} else {
				String savePath = downloadEntity.getSaveDirPath();
				if(checkDirExist(savePath)){
					// The name defaults to the text after the URL's last '/', so ".../app.apk"
					// gives "app.apk"; any query string stays in the name.
					if(StringUtil.isEmpty(downloadEntity.getSaveFileName())){
						downloadEntity.setSaveFileName(new File(downloadEntity.getUrl()).getName());
					}
					cacheFile = create(mContext, downloadEntity, new File(savePath));
				} else {
					File dir = getAvailableDir(mContext, downloadEntity.getWebFileLength());
					if(dir != null){
						cacheFile = createFileCacheInSDCard(mContext, downloadEntity, dir);
					}
					// Also runs when no volume had room (dir == null); setIsMemory(1) records the
					// fallback in the entity.
					if(cacheFile == null && downloadEntity.getAutoChooseFilePath() == 1){
						downloadEntity.setIsMemory(1);
						cacheFile = createFileCacheInMemory(mContext, downloadEntity);
					}
				}
			}
		}
		return cacheFile;
	}
	
	/**
	 * Null or empty paths, missing paths and paths naming a regular file all give false.
	 */
	private static boolean checkDirExist(String dirPath) {
		if(!StringUtil.isEmpty(dirPath)){
			File file = new File(dirPath);
			return file.exists() && file.isDirectory();
		} else {
			return false;
		}
	}

	/**
	 * Tries the primary external root first, if mounted and with room, returning
	 * FileUtil.getSdCardPath(). It then tries each listed volume in order. An exception while
	 * listing volumes is printed and the result stays null.
	 */
	public static File getAvailableDir(Context mContext, long fileLenght) {
		File dir = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			boolean verified = verifyDirectory(Environment.getExternalStorageDirectory().getPath(), fileLenght);
			if(verified){
				dir = FileUtil.getSdCardPath(); 
				return dir;
			}
		} 

		try{
			String[] paths = getExternalStorageDirectory(mContext);
			if(paths != null){
				for (String path : paths) {
					boolean verified = verifyDirectory(path, fileLenght);
					if(verified){
						dir = new File(path);
						break;
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}

		return dir;
	}

	public static String transSaveDirPath(File saveDir) {
		return new File(saveDir, DEFAULT_FOLDER).getPath();
	}

	/**
	 * Free bytes are block size times free blocks, widened to long before multiplying: 4096 ×
	 * 1,000,000 = 4,096,000,000, which is beyond int range. The test is strict, so a file exactly
	 * as large as the free space is rejected. A path StatFs can't read is logged and gives false.
	 */
	private static boolean verifyDirectory(String path, long fileLenght) {
		try{
			StatFs statfs = new StatFs(path);
			return ((long)statfs.getBlockSize() * statfs.getFreeBlocks() > fileLenght);
		} catch(Exception e){
			Log.d(TAG, "无效的目录：" + path);
			return false;
		}
	}

	/**
	 * Rewrites the save directory relative to saveDir: empty becomes saveDir/txtw_download, an
	 * absolute path goes through generateSaveDirPath, and a relative one is appended. For example,
	 * saveDir "/storage/sd1" with "apps" gives "/storage/sd1/apps".
	 */
	private static File createFileCacheInSDCard(Context mContext, DownloadEntity downloadEntity, File saveDir) {
		
		if(StringUtil.isEmpty(downloadEntity.getSaveDirPath())){
			downloadEntity.setSaveDirPath(new File(saveDir, DEFAULT_FOLDER).getPath());
		} else if(downloadEntity.getSaveDirPath().startsWith(File.separator)){
			String path = generateSaveDirPath(mContext, downloadEntity,	saveDir);
			downloadEntity.setSaveDirPath(path);
		} else {
			downloadEntity.setSaveDirPath(new File(saveDir, downloadEntity.getSaveDirPath()).getPath());
		}
		if(StringUtil.isEmpty(downloadEntity.getSaveFileName())){
			downloadEntity.setSaveFileName(new File(downloadEntity.getUrl()).getName());
		}
		
		File path = new File(downloadEntity.getSaveDirPath());
		// The mkdirs result is ignored; if the directory is still missing, create cannot open the
		// cache and returns null.
		path.mkdirs();
		return create(mContext, downloadEntity, path);
	}

	/**
	 * Keeps the cache only if preallocation left it non-empty and the progress file received its
	 * 16 bytes. A web length of 0, or a failed open, gives length 0, so the cache is deleted and
	 * null returned.
	 */
	private static File create(Context mContext, DownloadEntity downloadEntity, File path) {		
		File cacheFile = new File(path, downloadEntity.getSaveFileName() + ".cache");
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(cacheFile.getPath(),"rwd");
			raf.setLength(downloadEntity.getWebFileLength());
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(raf != null){
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(cacheFile != null && cacheFile.length() == 0){
			cacheFile.delete();
			cacheFile = null;
		}
		
		if(cacheFile != null){
			File progressFile = createProgressFile(downloadEntity);
			if(progressFile == null){
				cacheFile.delete();
				cacheFile = null;
			} else if(progressFile.length() == 0){
				cacheFile.delete();
				cacheFile = null;
				progressFile.delete();
			}
		}
		
		return cacheFile;
	} 

	/**
	 * Maps an absolute save directory onto saveDir. A path already under saveDir is kept.
	 * Otherwise the default is saveDir plus the last path segment, unless a known volume root
	 * prefixes the path. In that case the root is swapped for saveDir, so "/mnt/sdcard/dl/x" with
	 * root "/mnt/sdcard" and saveDir "/storage/sd1" gives "/storage/sd1/dl/x".
	 */
	private static String generateSaveDirPath(Context mContext,
			DownloadEntity downloadEntity, File saveDir) {
		String path;
		if(downloadEntity.getSaveDirPath().startsWith(saveDir.getPath())){
			path = downloadEntity.getSaveDirPath();
		} else {
			path = new File(saveDir, new File(downloadEntity.getSaveDirPath()).getName()).getPath();
			try{
				String[] paths = getExternalStorageDirectory(mContext);
				// The first matching root in system order wins; a null list throws here and lands
				// in the catch below.
				for (String p : paths) {
					if(downloadEntity.getSaveDirPath().startsWith(p)){
						path = new File(saveDir, downloadEntity.getSaveDirPath().substring(p.length())).getPath();
						return path;
					}
				}
			} catch(Exception e){
				e.printStackTrace();
				// Fallback after an exception: strip the primary external root prefix instead, if
				// mounted and matching.
				if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
						&& downloadEntity.getSaveDirPath().startsWith(Environment.getExternalStorageDirectory().getPath())){
					path = new File(saveDir, downloadEntity.getSaveDirPath().substring(Environment.getExternalStorageDirectory().getPath().length())).getPath();
				}
			}
		}
		return path;
	}

	/**
	 * Puts the cache in the app's private files directory. saveDirPath is overwritten with that
	 * directory so the progress file is created beside the cache.
	 */
	private static File createFileCacheInMemory(Context mContext,
			DownloadEntity downloadEntity) {
		File cacheFile = null;
		if(StringUtil.isEmpty(downloadEntity.getSaveFileName())){
			downloadEntity.setSaveFileName(new File(downloadEntity.getUrl()).getName());
		}
		cacheFile = mContext.getFileStreamPath(downloadEntity.getSaveFileName() + ".cache");
		downloadEntity.setSaveDirPath(cacheFile.getParentFile().getPath());
		
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(cacheFile.getPath(),"rwd");
			raf.setLength(downloadEntity.getWebFileLength());
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(raf != null){
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(cacheFile != null){
			try{
				// Reopens the file, which "rwd" mode creates if missing, to confirm preallocation
				// left a non-zero length; a zero length discards the cache.
				raf = new RandomAccessFile(cacheFile.getPath(),"rwd");
				if(raf.length() == 0){
					cacheFile.delete();
					cacheFile = null;
				}
			} catch(Exception e){
				e.printStackTrace();
			} finally {
				if(raf != null){
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		if(cacheFile != null){
			File progressFile = createProgressFile(downloadEntity);
			if(progressFile == null){
				cacheFile.delete();
				cacheFile = null;
			} else if(progressFile.length() == 0){
				cacheFile.delete();
				cacheFile = null;
				progressFile.delete();
			} else {
				// Both files get the world-readable mode only once both are successfully written.
				changeMode(mContext, cacheFile.getName());
				changeMode(mContext, progressFile.getName());
			}
		}
		
		return cacheFile;
	}

	// 创建进度文件
	private static File createProgressFile(DownloadEntity downloadEntity) {
		// Writes two big-endian longs from offset 0, downloaded then total, both zero. An existing
		// file is overwritten in place, not truncated. The file is returned even if writing
		// failed, so callers check its length.
		File progressFile = new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + ".tfg");
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(progressFile.getPath(),"rwd");
			raf.writeLong(0l);// 进度保存在前面8位下载字节数 + 8位文件总长度
			raf.writeLong(0l);// 后面8位表示文件总长度
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(raf != null){
					raf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return progressFile;
	}

	private static boolean checkFileCacheExists(
			DownloadEntity downloadEntity) {
		// Only null is rejected; empty strings pass and build a path from them.
		if(downloadEntity.getSaveFileName() == null || downloadEntity.getSaveDirPath() == null){
			return false;
		}
		File file = new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + ".cache");
		return file.exists();
	}

	private static boolean checkProgressFileExists(
			DownloadEntity downloadEntity) {
		if(downloadEntity.getSaveFileName() == null || downloadEntity.getSaveDirPath() == null){
			return false;
		}
		File file = new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + ".tfg");
		return file.exists();
	}

	/**
	 * An existing progress file is returned untouched; otherwise a fresh one with zero counters is
	 * written.
	 */
	public static File getProgressFile(DownloadEntity downloadEntity) {
		if(checkProgressFileExists(downloadEntity)){
			return new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + ".tfg");
		} else {
			return createProgressFile(downloadEntity);
		}
	}

	public static long getDownloadFileLength(Context mContext,DownloadEntity downloadEntity) {
		long downloadLength = 0;
		// Reads only the first long, the downloaded count; a missing file or failed read leaves 0.
		if(checkProgressFileExists(downloadEntity)){
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + ".tfg"), "rwd");
				downloadLength = raf.readLong();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if(raf != null){
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} 

			
		return downloadLength;
	}
	
	/**
	 * 获取下载进度百分比
	 */
	public static int getProgressPercentage(DownloadEntity downloadEntity){
		int percentage = -1;
		// The final file without a suffix means the download finished, so 100. Otherwise both
		// counters are read, and a missing progress file leaves 0 and 0, giving 0.
		if((new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName())).exists()){
			percentage = 100;
		} else {
			long downloadSize = 0;
			long totalSize = 0;
			if(checkProgressFileExists(downloadEntity)){
				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + ".tfg"), "rwd");
					downloadSize = raf.readLong();
					totalSize = raf.readLong();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					if(raf != null){
						try {
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
	
			} 
			percentage = calculateProgressPercentage(downloadSize,totalSize);
		}
		return percentage;
	}
	
	public static int  calculateProgressPercentage(long downloadSize,long totalSize){
		// A total of zero returns 0, so an unknown length never divides.
		if(totalSize == 0){
			return 0;
		} else {
			// Float division then truncation: 512 of 2048 gives 25, and 2047 of 2048 gives 99.95,
			// truncated to 99.
			return (int) ((float)downloadSize / totalSize * 100);
		}
	}

	protected static int saveDownloadEntity(Context context,
			DownloadEntity downloadEntity) {
		// A new DownloadDao is built per call; its return value passes through unchanged.
		DownloadDao  downloadDao = new DownloadDao(context);
		return downloadDao.saveDownloadEntity(downloadEntity);
	}

	protected static int updateDownloadState(Context mContext,
			DownloadEntity downloadEntity) {
		DownloadDao  downloadDao = new DownloadDao(mContext);
		return downloadDao.updateDownloadState(downloadEntity);
	}

	public static void deleteFileCache(DownloadEntity downloadEntity) {
		// Removes the final, cache and progress files; an empty file name does nothing.
		if(!StringUtil.isEmpty(downloadEntity.getSaveFileName())){
			(new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName())).delete();
			(new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + ".cache")).delete();
			(new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + ".tfg")).delete();
		}
	}

	/**
	 * The progress file and any old final file are deleted before the rename, so a false result
	 * leaves the cache without its progress file.
	 */
	public static boolean renameFileCache(DownloadEntity downloadEntity) {
			(new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + ".tfg")).delete();
			(new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName())).delete();
			File cacheFile = new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName() + ".cache"); 
			return cacheFile.renameTo(new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName()));
	}

	/**
	 * External root plus txtw_download when mounted, else the private files directory; the
	 * directory is not created here.
	 */
	public static File getFileCacheDir(Context mContext) {
		File saveDir;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			saveDir = new File(Environment.getExternalStorageDirectory().getPath() + "/"+ DEFAULT_FOLDER);
		} else {
			saveDir = mContext.getFilesDir();
		}
		return saveDir;
	}
	
	/**
	 * 获取网络资源大小
	 */
	public static long getPrepareDownloadFileLength(final Context mContext,
			final DownloadEntity downloadEntity) {
		// The one-element list carries the size out of the background call, and the latch blocks
		// this caller until that call's finally block runs.
		final ArrayList<Long> list = new ArrayList<Long>();
		final CountDownLatch latch = new CountDownLatch(1);
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {
					@Override
					public Void call() {
						return null;
					}

				},

				new AsyncTaskEmulate.BackgroundCall<Long>() {

					@Override
					public Long call(AsyncTaskEmulate.IProgressListener progressListener) {

						Long filesize = 0L;

						try {

							// Only spaces are encoded; other unsafe URL characters pass unchanged.
							String urlStr = downloadEntity.getUrl().replaceAll(
									" ", "%20");
							HttpParams httpParameters = new BasicHttpParams();
							// 6 seconds bounds both connecting and each wait for data.
							int timeoutConnection = 6000;
							HttpConnectionParams.setSoTimeout(httpParameters,
									timeoutConnection);
							HttpConnectionParams.setConnectionTimeout(
									httpParameters, timeoutConnection);
							HttpClient httpclient = new DefaultHttpClient(
									httpParameters);
							HttpGet httpget = new HttpGet(urlStr);
							// The range starts at the bytes already downloaded, so the length is
							// what remains: 300 of 1000 done sends "bytes=300-" and gets 700 on a
							// 206. A server ignoring ranges answers 200 with the full length.
							long start = getDownloadFileLength(mContext,
									downloadEntity);
							// Identity encoding keeps the reported length in raw bytes rather than
							// compressed ones.
							httpget.setHeader("Accept-Encoding", "identity");
							httpget.setHeader("RANGE", "bytes=" + start + "-");
							HttpResponse response = httpclient.execute(httpget);
							int retcode = response.getStatusLine()
									.getStatusCode();
							if (retcode == 200 || retcode == 206) {
								HttpEntity entity = response.getEntity();
								// HttpEntity reports a negative length when the size is unknown,
								// and that value is returned as is.
								filesize = entity.getContentLength();
							}

						} catch (Exception e) {
							System.out.println(e);
						} finally {
							// Runs on success and on failure, so the waiting caller is always
							// released once the call runs.
							list.add(filesize);
							latch.countDown();
						}
						return filesize;
					}

				}, new AsyncTaskEmulate.PostCall<Long>() {
					@Override
					public void handle(Long result) {
					}
				}, null);

		try {
			latch.await();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; if the list is still empty, 0 is returned.
			Thread.currentThread().interrupt();
		}
		return list.isEmpty() ? 0 : list.get(0);
	}

	/**
	 * On API 14 and above, calls StorageManager's getVolumePaths through reflection. Below that,
	 * or on any reflection failure, it falls back to the primary external root. It may return
	 * null.
	 */
	public static String[] getExternalStorageDirectory(Context context) {
		String[] paths = null;
		StorageManager mStorageManager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);
		try {
			Class<?> storageVolumeClazz = Class
					.forName("android.os.storage.StorageManager");
			if (Build.VERSION.SDK_INT >= 14) {
				Method getVolumeList = storageVolumeClazz
						.getMethod("getVolumePaths");
				paths = (String[]) getVolumeList.invoke(mStorageManager);
			}
			else {
				paths = getExternalStorageDefaultDirectory();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
			paths = getExternalStorageDefaultDirectory();
		}
		return paths;
	}

	/**
	 * Null when external storage is not mounted.
	 */
	public static String[] getExternalStorageDefaultDirectory() {
		String[] paths = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File extDir = Environment.getExternalStorageDirectory();
			if (extDir != null) {
				paths = new String[] { extDir.getPath() };
			}
		}
		return paths;
	}
}
