/*
 * Sends one HTTP request to a backend and returns the outcome as a RetObj holding a state code, a
 * message, the raw response bytes and a decoded object. conn loads the crypt key and token from
 * shared preferences into static fields, checks that a network is available, then makes up to
 * three attempts. Each attempt opens a connection, sets the method and timeouts, and lets
 * setRequestProperty choose the headers and body bytes for the content-type code. It writes the
 * body and, on a 200 response, reads the whole stream and passes it to dataParsing, which decrypts
 * and inflates crypto-JSON responses and turns the others into a String. prepareParam separately
 * builds a URL-encoded query string.
 */
package com.melsarel.app.market.lib.util.http;

import android.content.Context;
import android.util.Log;

import com.melsarel.app.market.lib.util.AppMarketSharedPreference;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.httputil.CryptUtil;
import com.melsarel.base.utils.httputil.HttpTipUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.rsautil.RSACoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppMarketHttpUtils {
	
	/**
	 * State code for success; conn also sets codes 2 to 7 for the failure paths, with messages
	 * taken from HttpTipUtil except for code 2.
	 */
	public static final int HTTP_CONNECT_OK                 = 0;
	public static String CErrorStart                        = "Error:";
	public static String CSucessStart                       = "OK:";
	/**
	 * Both are overwritten at the start of every conn call, so setRequestProperty and dataParsing
	 * always see the values loaded by the most recent call.
	 */
	public static String passwordCryptkey                   = "";
	public static String token                              = "";
	
	private static final String Encode                        = "utf-8";
	
	public final static String GET = "GET";
	public final static String POST = "POST";
	
	/**
	 * Header values: the first and last are sent by setRequestProperty, and cryptoJson is only
	 * compared against the response Content-Type in dataParsing.
	 */
	private static String rsaJson                            = "application/rsa-json";
	private static String cryptoJson                         = "application/crypto-json";
	private static String xcryptoJson                        = "application/x-crypto-json";
	private static String json                               = "application/json";
	
    /**
     * Values for the contentType argument of conn; a value outside 0 to 3 matches no case in
     * setRequestProperty, so no header is set and no body is sent.
     */
    public final static int rsaContentType                   = 0;
    public final static int xcryptoContentType                  = 1;
    public final static int jsonContentType                  = 2;
    public final static int jsonContentTypeNoToken                  = 3;

	public AppMarketHttpUtils(){
		
	}	
    
	/**
	 * 连接网络
	 * @param url 后台接口地址或者文件接口地址
	 * @param params 上传的参数
	 * @param mContext 上下文
	 * @param contentType 请求数据类型
	 * @param ctout 连接超时时间 0-默认为15秒
	 * @param rtout 收发超时时间 0-默认为15秒
	 * @param reCount 未使用，固定最多尝试3次
	 * @param requestMethod 传入两个参数值
	 * 第一个传 AppMarketHttpUtils.GET 表示get请求
	 * 第二个传 AppMarketHttpUtils.POST 表示post请求
	 */
	public static RetObj conn(String url, Map<String, Object> params, Context mContext, int contentType,int ctout, int rtout, int reCount, String requestMethod)
	{
	    // Loaded before any connection is made because the helper methods read these static fields
	    // rather than taking them as arguments.
	    passwordCryptkey = AppMarketSharedPreference.getPasswordCryptkey(mContext);
	    token = AppMarketSharedPreference.getTokenStringValue(mContext);
        
		RetObj retObj = new RetObj();	
		if (NetWorkUtil.isNetworkAvailable(mContext))
		{
		    // Every attempt overwrites retObj, so the caller gets the state of the last attempt
		    // run. Example: a timeout sets state 4, the second attempt gets 200 with a body and
		    // sets state 0, and setting i to 3 ends the loop. Non-200 responses, empty bodies and
		    // exceptions all lead to another attempt.
		    for (int i = 0; i < 3; i++)
		    {
		        HttpURLConnection        hc = null;
		        OutputStream os = null;
		        InputStream is = null;
		        ByteArrayOutputStream bos = null;
		        
		        try
		        {
		            hc = NetWorkUtil.BestNetConnection(mContext, url);
		            
		            if(requestMethod.equals(POST)){
		                hc.setDoInput(true);
		                hc.setDoOutput(true);
		                hc.setRequestMethod(POST);
		                hc.setUseCaches(false);
		            }
		            
		            // Zero selects 15000 ms; any other value is passed through as milliseconds.
		            hc.setConnectTimeout(ctout == 0 ? 15000 : ctout);
		            hc.setReadTimeout(rtout == 0 ? 15000 : rtout);
		            
		            // Headers must be set here, before getOutputStream or getResponseCode open the
		            // connection, because request properties cannot be changed once connected.
		            byte[] data = setRequestProperty(mContext,hc,params,contentType);
		            
		            // Only the parameter keys are logged, not their values; a null params map
		            // throws here and ends up in the generic catch with state 6.
		            FileUtil.FileLogUtil.writeLogtoSdcard("markethttp", "url--->" + url
		                    +"  params---->"+params.keySet()
		                    +"--->Content-Type--->"+hc.getRequestProperty("Content-Type")
		                    , true);
		            
		            // data is null when params is null or empty, serialization failed, or the
		            // content-type code is unknown; in those cases no body is written.
		            if (data != null)
		            {
		                hc.setDoOutput(true);		                
		                os = hc.getOutputStream();
		                os.write(data);
		                os.flush();
		            }
		            // Only exactly 200 is treated as success; any other code, including other 2xx
		            // codes, gives state 3.
		            if (hc.getResponseCode() == 200)
		            {
		                is = hc.getInputStream();
		                bos = new ByteArrayOutputStream();
		                byte[] buffer = new byte[8192];
		                int rc = 0;

		                // Reads 8 KB chunks until end of stream, so bodies of any length are
		                // collected in full.
		                while ((rc = is.read(buffer)) != -1)
		                {
		                    bos.write(buffer, 0, rc);
		                }

		                byte[] dataByte = bos.toByteArray();
		               
		                if (dataByte != null && dataByte.length > 0)
		                {
		                    // A null result gives state 7, but the raw bytes are still stored and
		                    // the loop still stops retrying.
		                    Object queryObj = dataParsing(hc, dataByte);

		                    if (queryObj == null)
		                    {
		                        retObj.setState(7);
		                        retObj.setMsg(HttpTipUtil.getMessage(7));
		                        FileUtil.FileLogUtil.writeLogtoSdcard("BaseHttpUtils", "url--->" + url
		                                +"  返回的结果---->"
		                                , true);
		                    }
		                    else
		                    {
		                        retObj.setState(HTTP_CONNECT_OK);
		                        retObj.setMsg(HttpTipUtil.getMessage(HTTP_CONNECT_OK));
		                        FileUtil.FileLogUtil.writeLogtoSdcard("BaseHttpUtils", "url--->" + url
		                                +"  返回的结果---->"
		                                +dataByte.length
		                                , true);
		                    }
		                    retObj.setRets(dataByte);
		                    retObj.setObj(queryObj);

		                    // 成功取得数据后不再重试
		                    i = 3;
		                }
		                else
		                {
		                    // A 200 with an empty body gives state 5 and the next attempt runs.
		                    retObj.setState(5);
		                    retObj.setMsg(HttpTipUtil.getMessage(5));
		                    retObj.setRets(null);
		                }
		            }
		            else
		            {
		                retObj.setState(3);
		                retObj.setMsg(HttpTipUtil.getMessage(3));
		                retObj.setRets(null);
		            }
		        }
		        catch (SocketTimeoutException tE)
		        {
		            Log.e("GIMIS", "connection time out");
		            tE.printStackTrace();
		            retObj.setState(4);
		            retObj.setMsg(HttpTipUtil.getMessage(4));
		            retObj.setRets(null);
		            System.out.println("*********************************");
		            System.out.println(" socket ：The operation timed out");
		            System.out.println("*********************************");
		        }
		        catch (SocketException e)
		        {
		            Log.e("GIMIS", "connection failed");
		            e.printStackTrace();
		            retObj.setState(4);
		            retObj.setMsg(HttpTipUtil.getMessage(4));
		            retObj.setRets(null);
		            System.out.println("*********************************");
		            System.out.println(" socket ：The operation failed");
		            System.out.println("*********************************");
		        }
		        catch (Exception e)
		        {
		            e.printStackTrace();
		            retObj.setState(6);
		            retObj.setMsg(HttpTipUtil.getMessage(6));
		            retObj.setRets(null);
		        }
		        finally
		        {
		            if (os != null)
		            {
		                try
		                {
		                    os.close();
		                }
		                catch (IOException e)
		                {
		                    e.printStackTrace();
		                }
		            }
		            if (is != null)
		            {
		                try
		                {
		                    is.close();
		                }
		                catch (IOException e)
		                {
		                    e.printStackTrace();
		                }
		            }
		            if (bos != null)
		            {
		                try
		                {
		                    bos.close();
		                }
		                catch (IOException e)
		                {
		                    e.printStackTrace();
		                }
		            }
		            
		            if(hc != null){
		                hc.disconnect();
		            }
		        }
		    }
		}
		else
		{
		    // Without a network no attempt is made and state 2 is returned with a fixed message.
		    Log.e("GIMIS", "No Network Connection");
		    retObj.setState(2);
		    retObj.setMsg("\u60a8\u7684\u624b\u673a\u4e0d\u5b58\u5728\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
		    retObj.setRets(null);
		}
		return retObj;		
	}
	
    /**
     * Returns the request body bytes and sets headers as a side effect. Codes 1 and 2 both send
     * the token header with plain JSON, code 3 sends plain JSON without the token, and code 0
     * sends the UTF-8 JSON encrypted with the RSA public key. Any exception is printed and null is
     * returned, possibly after the Content-Type header was already set.
     */
    private static byte[] setRequestProperty(Context mContext, HttpURLConnection hc, Map<String, Object> params, int contentType)
    {
        byte[] data = null;
        if (params != null && params.size() > 0)
        {
            try
            {
                switch (contentType)
                {
                    case rsaContentType:
                        hc.setRequestProperty("Content-Type", rsaJson);
                        data = RSACoder.encryptByPublicKey(JsonUtils.parseObj2Json(params).getBytes(Encode));
                        break;
                    case xcryptoContentType:                    	
                        hc.setRequestProperty("token", token);
                    	hc.setRequestProperty("Content-Type", json);
                    	data = JsonUtils.parseObj2Json(params).getBytes(Encode);
                        break;
                    case jsonContentType:                    	
                        hc.setRequestProperty("token", token);
                    	hc.setRequestProperty("Content-Type", json);
                        data = JsonUtils.parseObj2Json(params).getBytes(Encode);
                        break;
                    case jsonContentTypeNoToken:                        
                        hc.setRequestProperty("Content-Type", json);
                        data = JsonUtils.parseObj2Json(params).getBytes(Encode);
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return data;
    }
	
	/**
	 * Builds key=value pairs joined by "&", URL-encoding only the values and ordering them by the
	 * map's key set. Example: {a=1, b="x y"} gives "a=1&b=x+y". A null value throws and the
	 * exception reaches the caller.
	 */
	public static String prepareParam(Map<String, Object> paramsMap)
            throws Exception {
        Set<String> keys = paramsMap.keySet();
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            String keyValue = URLEncoder.encode(
                    paramsMap.get(key).toString(), Encode);
            // After the first pair the buffer is longer than one character, so every later pair
            // gets a separator.
            if (sb.length() > 1) {
                sb.append("&");
            }
            sb.append(key).append("=").append(keyValue);
        }
        return sb.toString();
    }
    
	/**
	 * Chooses decoding from the response Content-Type and returns null when the header map is
	 * empty or any step throws.
	 */
	private static Object dataParsing(HttpURLConnection hc, byte[] rets)
	{
		Object retObject = null;
        try{	        
            Map<String, List<String>> map = hc.getHeaderFields();
            for (int i = 0; i < map.size(); i++)
            {
            	// Tries the header name in both capitalizations; the value must equal cryptoJson
            	// exactly, so a value with extra parameters such as a charset takes the plain
            	// branch.
            	List<String> tempList = map.get("Content-Type");
            	if(tempList == null || tempList.size() == 0){
            		tempList = map.get("content-type");
            	}
                // Both branches return, so only the first Content-Type value is ever examined.
                for (int j = 0; j < tempList.size(); j++)
                {
                	String contentType = tempList.get(j);
					if (contentType.equals(cryptoJson))
                    {
						// Decrypts with the key loaded by conn, then inflates, then builds a
						// String using the platform default charset.
						byte[] endData = CryptUtil.decrypt(rets, passwordCryptkey);
						byte[] releaseData = CryptUtil.Inflate(endData);
                        retObject = (new String(releaseData));                   
                        return retObject;
                    }else
                    {
                        retObject = new String(rets);
                        
                        return retObject;
                    }
                }
            }		
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		return null;
	}


}
