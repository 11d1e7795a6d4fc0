/*
 * Downloads a URL into memory and, only after the whole body has been read, writes it to the given
 * file path. It returns true on success and false if the transfer, the write or closing any stream
 * throws.
 */
package com.melsarel.base.utils.httputil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileUtil {

	 public static boolean downLoadFile(String url, String polder) {   
	       File saveFile = new File(polder);
	       ByteArrayOutputStream baos = null;
	       InputStream is = null;
	       FileOutputStream fos = null;
	        try {  
	        	System.out.println("url ==== " + url);
	            URL myURL = new URL(url);  
	            URLConnection ucon = myURL.openConnection();  
	            // Only the connect timeout is set, at 120 seconds; reads can wait without limit.
	            ucon.setConnectTimeout(120*1000);  
	            is = ucon.getInputStream();  
	            // The entire body is buffered before the output file is opened, so a download that
	            // fails midway never creates or truncates the file.
	            baos = new ByteArrayOutputStream();
	        	byte[] bs = new byte[8192];
	        	int i;
	        	while ((i=is.read(bs)) != -1) {
	        		baos.write(bs, 0, i);
	        	}
	        	fos = new FileOutputStream(saveFile);
	        	baos.writeTo(fos);
	        } catch (Exception e) {  
	            e.printStackTrace();  
	            return false;
	        } finally {
	        	try {
	        		if (is != null) {
	        			is.close();
	        		}
	        		if (fos != null) {
	        			fos.close();
	        		}
	        		if (baos != null) {
	        			baos.close();
	        		}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
	      
	        }
	        return true;
	    }  
}
