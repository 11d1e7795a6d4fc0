/*
 * Sends a local file or an in-memory byte array as a raw HTTP request body and reads the server's
 * reply; a further method reads a URL's body into a map. upload and uploadImage follow one
 * pattern: check preconditions, then make up to reCount attempts, each on a fresh connection,
 * streaming the body in 8 KB chunks and requiring status 200 plus a non-empty reply. Each failure
 * is recorded in a shared RetObj as a numeric state and message, and each later attempt overwrites
 * it. post makes a single attempt and throws on failure instead. The static token is written by
 * upload on every call and read back for its Token header.
 */
package com.melsarel.base.utils.httputil;

import android.content.Context;
import android.util.Log;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传文件工具类
 */
public class FileUploadUtil {
	
	private static final String TAG = FileUploadUtil.class.getSimpleName();
	
	/**
	 * Content-Type sent by upload; uploadImage sends imageData instead.
	 */
	private static final String data = "application/data";
	
	private static final String imageData = "application/octet-stream";
	
	/**
	 * Map key under which uploadFile stores the response body on success.
	 */
	public static final String CONTENT = "content";
	/**
	 * Static, so every call shares one slot; upload overwrites it before building its request.
	 */
	private static String token;
	
	

	/**
	 * <p>Title: upload</p>  
	 * @param url 上传的地址
	 * @param filePath 文件路径
	 * @param bindId 绑定ID
	 * @param reCount 重试次数
	 * @return RetObj
	 */ 
	public static RetObj upload(String url, String filePath, String icPath, int bindId, Context mContext, int ctout, int rtout, int reCount) {

		// The token is reloaded from preferences on every call, before the file and network
		// checks.
		token = ConstantSharedPreference.getTokenStringValue(mContext);
		
		RetObj retObj = new RetObj();
		
		// Precondition results map to states: a rejected path gives state 1, and no network gives
		// state 2, with no request made.
		if(FileUtil.isHashFile(filePath)){

			if(NetWorkUtil.isNetworkAvailable(mContext)){

				// If reCount is zero or negative the loop never runs, and the freshly built RetObj
				// is returned untouched.
				for(int i = 0; i < reCount; i++ ) {
					HttpURLConnection conn = null;
					OutputStream os = null;
					InputStream is = null; 
					InputStream fis = null;
					ByteArrayOutputStream bos = null;
					try {
						conn = NetWorkUtil.BestNetConnection(mContext, url);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						conn.setUseCaches(false);
						// Both timeouts are fixed at 600 * 1000 ms, which is ten minutes.
						conn.setConnectTimeout(600 * 1000);
						conn.setReadTimeout(600 * 1000);
						conn.setRequestProperty("Token", token);
						conn.setRequestProperty("IC-PATH", icPath);
						conn.setRequestProperty("Content-Type", data);
						// Quotes, apostrophes, question marks and spaces are stripped before
						// URL-encoding, so "my 'a'?.txt" is sent as "mya.txt"; the one-argument
						// encode uses the platform default charset.
						conn.setRequestProperty("File-Name", URLEncoder.encode(new File(filePath).getName().replaceAll("\"", "").replaceAll("'", "").replaceAll("\\?", "").replaceAll(" ", "")));
						conn.setRequestProperty("Bind-Id", String.valueOf(bindId));
						// Declares the file's size as measured now, before any bytes are read.
						conn.setRequestProperty("Content-Length",String.valueOf(new File(filePath).length()));
						
						conn.connect();
						
						os = conn.getOutputStream();
						
						fis = new FileInputStream(filePath);
						
						byte[] bytes = new byte[8192];
						int c = -1;
						
						// Each chunk is flushed as it is written, so at most one 8192-byte buffer
						// is held per step.
						while((c = fis.read(bytes)) != -1 ) {
							
							os.write(bytes, 0, c);
							os.flush();
						}
						
						// Only 200 counts as success; any other status records state 3 and moves
						// on to the next attempt.
						if(conn.getResponseCode() == 200)
						{
							is = conn.getInputStream();
							bos = new ByteArrayOutputStream();
							while((c = is.read(bytes)) != -1) {
								bos.write(bytes, 0, c);
							}
							
							byte[] dataByte = bos.toByteArray();
							// toByteArray does not return null, so in practice only an empty reply
							// reaches state 5 and a retry.
							if(dataByte != null && dataByte.length > 0) {
								// A fresh RetObj discards the state and message left by earlier
								// failed attempts, so success carries only the reply.
								retObj = new RetObj();
								retObj.setRets(dataByte);
								retObj.setObj(new String(dataByte));
								break;
							}else {
								retObj.setState(5);
								retObj.setMsg("服务器没有返回值！");
								retObj.setRets(null);
								// continue still runs the finally block, so every stream is closed
								// before the next attempt opens a new connection.
								continue;
							}
						}else {
							retObj.setState(3);
							retObj.setMsg("无法连接服务！");
							retObj.setRets(null);
							continue;
						}
					} catch (SocketException e) {
						// SocketException is caught before the general handler so that it gets
						// state 4; the loop then tries again.
						retObj.setRets(null);
						retObj.setMsg("连接超时！");
						Log.e(TAG, e.toString(), e);
						Log.e("GIMIS", "connection time out");
						retObj.setState(4);
						
						System.out.println("*********************************");
						System.out.println(" socket ：The operation timed out");
						System.out.println("*********************************");
					
					} catch (Exception e) {
						// Any other failure, including an IOException from opening the file,
						// records state 6 and allows a retry.
						Log.e(TAG, e.toString(), e);
						retObj.setState(6);
						retObj.setMsg("网络连接不可用，请稍后重试");
						retObj.setRets(null);
					} finally {
						
						// Each close has its own try, so a failing close does not skip the rest;
						// the connection is disconnected last.
						if(fis != null ){
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if(os != null) {
							try {
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if( is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if ( bos != null) {
							try {
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if(conn != null) {
							conn.disconnect();
						}
					} 

				}
			}else{
				Log.e("GIMIS", "no network connection");
				retObj.setState(2);
				retObj.setMsg("您的手机不存在网络连接，请进行网络连接的设置！");
				retObj.setRets(null);
			}
		}else{
			retObj.setState(1);
			retObj.setMsg("文件未找到");
			retObj.setRets(null);
		}
		// If every attempt failed, the result describes only the last failure.
		return retObj;
	}


    /**
     * Makes one attempt with no retry, and IOExceptions reach the caller; an empty reply body
     * returns "".
     */
    public static String post(String uploadUrl, File files) throws IOException {
        String RequestURL = uploadUrl;
        DataOutputStream dos;
        String result = "";
        String path = files.getPath();
        URL uri;
        uri = new URL(RequestURL);
        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
        // The later setChunkedStreamingMode(0) replaces this 128 KB chunk size, so the default
        // chunk length is used.
        conn.setChunkedStreamingMode(128 * 1024);
        conn.setDoInput(true);// 允许输入
        conn.setDoOutput(true);// 允许输出
        conn.setUseCaches(false);
        conn.setChunkedStreamingMode(0); // 分块传输，使用默认块大小
        conn.setRequestMethod("POST"); // Post方式
        conn.setRequestProperty("Charset", "UTF-8");
        // Sanitized the same way as in upload, so the server sees the same name for the same file.
        conn.setRequestProperty("File-Name", URLEncoder.encode(files.getName().replaceAll("\"", "").replaceAll("'", "").replaceAll("\\?", "").replaceAll(" ", "")));
        conn.setRequestProperty("Content-Length", String.valueOf(files.length()));
        conn.setRequestProperty("Content-Type", "application/octet-stream");

        dos = new DataOutputStream(conn.getOutputStream());
        FileInputStream fis = new FileInputStream(path);
        int len;
        byte[] bytes = new byte[8 * 1024];
        while ((len = fis.read(bytes)) != -1) {
            dos.write(bytes, 0, len);
        }

        fis.close();
        dos.flush();

        // HttpURLConnection throws IOException here for status 400 or above, so error replies
        // surface as exceptions, not as result text.
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c = -1;
        while((c = is.read(bytes)) != -1) {
            bos.write(bytes, 0, c);
        }

        byte[] dataByte = bos.toByteArray();
        if(dataByte != null && dataByte.length > 0) {
            // Decoded with the platform default charset.
            result = new String(dataByte);
        }
        dos.close();
        is.close();
        bos.close();

        return result;

    }

	/**
	 * 
	 * <p>Title: uploadImage</p>  
	 * @param url 上传的地址
	 * @param bytes 图片数据
	 * @param reCount 重试次数
	 * @return
	 * RetObj
	 */ 
	public static RetObj uploadImage(String url, byte[] bytes, Context mContext, int ctout, int rtout, int reCount) {
		
		// Unlike upload, this method checks no file and sends no token, name or bind headers; only
		// the content type is set.
		RetObj retObj = new RetObj();
		
		if(NetWorkUtil.isNetworkAvailable(mContext)) {
			
			// As in upload, a reCount of zero or less skips every attempt and returns an empty
			// RetObj.
			for(int i = 0; i < reCount; i++ ) {
				HttpURLConnection conn = null;
				OutputStream os = null;
				InputStream is = null; 
				InputStream fis = null;
				ByteArrayOutputStream bos = null;
				try {
					conn = NetWorkUtil.BestNetConnection(mContext, url);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setConnectTimeout(600 * 1000);
					conn.setReadTimeout(600 * 1000);
					conn.setRequestProperty("Content-Type", imageData);
					
					conn.connect();
					
					os = conn.getOutputStream();
					
					// Wrapping the array lets the same chunked copy loop send it; for example,
					// 20,000 bytes go out as 8192, 8192 and then 3616.
					fis = new ByteArrayInputStream(bytes);
					
					byte[] bb = new byte[8192];
					int c = -1;
					
					while((c = fis.read(bb)) != -1 ) {
						
						os.write(bb, 0, c);
						os.flush();
					}
					
					// Status handling matches upload: a non-200 status gives state 3 and an empty
					// reply gives state 5, each followed by a retry.
					if(conn.getResponseCode() == 200)
					{
						is = conn.getInputStream();
						bos = new ByteArrayOutputStream();
						while((c = is.read(bb)) != -1) {
							bos.write(bb, 0, c);
						}
						
						byte[] dataByte = bos.toByteArray();
						if(dataByte != null && dataByte.length > 0) {
							retObj = new RetObj();
							retObj.setRets(dataByte);
							retObj.setObj(new String(dataByte));
							break;
						}else {
							retObj.setState(5);
							retObj.setMsg("服务器没有返回值！");
							retObj.setRets(null);
							continue;
						}
					}else {
						retObj.setState(3);
						retObj.setMsg("无法连接服务！");
						retObj.setRets(null);
						continue;
					}
				} catch (SocketException e) {
					retObj.setRets(null);
					retObj.setMsg("连接超时！");
					Log.e(TAG, e.toString(), e);
					Log.e("GIMIS", "connection time out");
					retObj.setState(4);
					
					System.out.println("*********************************");
					System.out.println(" socket ：The operation timed out");
					System.out.println("*********************************");
				
				} catch (Exception e) {
					Log.e(TAG, e.toString(), e);
					retObj.setState(6);
					// The message is the exception text followed by the URL; a null message yields
					// "null" followed by the URL.
					retObj.setMsg(e.getLocalizedMessage()+url);
					retObj.setRets(null);
				} finally {
					
					if(fis != null ){
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if( is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if ( bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(conn != null) {
						conn.disconnect();
					}
				} 

			}
		}else{
			Log.e("GIMIS", "no network connection");
			retObj.setState(2);
			retObj.setMsg("您的手机不存在网络连接，请进行网络连接的设置！");
			retObj.setRets(null);
		}
		return retObj;
	}

	/**
	 * <p>Title: uploadFile</p>  
	 * 读取url返回的内容，结果放入Map（ret、msg、content）
	 * @return Map<String,Object>
	 */ 
	public static Map<String,Object> uploadFile(Context mContext, String url) {
		
		Map<String,Object> map = new HashMap<String, Object>();
		if(!NetWorkUtil.isNetworkAvailable(mContext))
		{

			map.put("ret", 1);
			map.put("msg", "您的手机不存在网络连接，请进行网络连接的设置！");
		}else {
			URLConnection ucon = null;
			InputStream is = null;
			ByteArrayOutputStream baos = null;
			 try {
			    URL myURL = new URL(url);
			   
			    ucon = myURL.openConnection() ;
			    // Connect timeout is 15 s and read timeout is 60 s, much shorter than the upload
			    // methods.
			    ucon.setConnectTimeout(15000);
				
				ucon.setReadTimeout(60000);
		
				is = ucon.getInputStream();
						
				byte[] bytes = new byte[8192];
				int c = -1;
				baos = new ByteArrayOutputStream();
				while((c = is.read(bytes)) != -1) {
					baos.write(bytes, 0, c);
				}
				
				// toString decodes the buffered bytes with the platform default charset.
				String content = baos.toString();
				
				map.put(CONTENT, content);
				map.put("ret", 0);
				map.put("msg", "与服务器交互成功！");
			 } catch (SocketException se) {

				 	se.printStackTrace();
				 	// Every failure sets ret to 1, so callers can tell a timeout from other errors
				 	// only by msg.
				 	map.put("ret", 1);
					map.put("msg", "连接超时！");
				} catch (Exception e) {
				
					e.printStackTrace();
					map.put("ret", 1);
					map.put("msg", e.getLocalizedMessage()+url);
				} finally {
					if (null != is) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (null != baos) {
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			 
		}
		return map;
	}
}
