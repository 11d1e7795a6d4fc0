/*
 * Sends HTTP requests through OkHttp and wraps the outcome in a RetObj holding a numeric state, a
 * message, the raw response bytes and the decoded text. baseConn asks setRequestProperty for the
 * headers and body, runs the call synchronously, then hands successful bodies to dataParsing. The
 * request body can be RSA-encrypted JSON, deflated and encrypted JSON, or plain JSON; dataParsing
 * decrypts and inflates a response only when its Content-Type marks it as crypto JSON. The static
 * token and passwordCryptkey are shared by every instance and must be set before the token or
 * crypto modes are used. respCode is per-instance state written during a call and read in its
 * error handler, so one instance should not serve overlapping calls.
 */
package com.melsarel.base.utils.httputil;

import android.content.Context;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.melsarel.base.utils.ExceptionUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.rsautil.RSACoder;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseHttpUtils {

	private static final String TAG = BaseHttpUtils.class.getSimpleName();

	public static final String POST = "POST";
	public static final String GET = "GET";
	public static final String PUT = "PUT";
	public static final String DELETE = "DELETE";

	public static final int HTTP_CONNECT_OK = 0;

	public static String CErrorStart = "Error:";
	public static String CSucessStart = "OK:";

    public static final int rsaContentType = 0;
    public static final int xcryptoContentType = 1;
    public static final int jsonContentType = 2;
    public static final int jsonContentTypeNoToken = 3;

	public static String passwordCryptkey = "";
	public static String token = "";

    private static String rsaJson ="application/rsa-json";
    private static String cryptoJson ="application/crypto-json";
    private static String cryptoJsonUTF8 ="application/crypto-json;charset=UTF-8";
    private static String xcryptoJson ="application/x-crypto-json";
    private static String json ="application/json";
	private static final String Encode = "utf-8";

    private static final MediaType JSON = MediaType.parse(json);
    private static final MediaType RSA_JSON = MediaType.parse(rsaJson);
    private static final MediaType CRYPTO_JSON = MediaType.parse(cryptoJson);
    private static final MediaType CRYPTY_JSON_UTF8 = MediaType.parse(cryptoJsonUTF8);
    private static final MediaType X_CRYPTO_JSON = MediaType.parse(xcryptoJson);

    private OkHttpClient client;
    private int respCode;

	public BaseHttpUtils(){
        client = new OkHttpClient();
	}

	/**
     * 请求服务器
	 * @param responseType
	 *          0=rsa 1=crypto 2=json 3=json(不带token)
	 * @param ctout 未使用，连接超时固定为15秒
	 * @param rtout 未使用，接收超时固定为15秒
	 * @param reCount 未使用
	 */
	public RetObj baseConn(String url, Map<String, Object> map, Context mContext, int responseType, int ctout, int rtout,
						   int reCount, String requestMethod, String moduleCryptkey, String moduleToken) {
		RetObj retObj = new RetObj();
        // These settings go onto the instance's client and stay there, so every later call on this
        // instance also uses 15-second timeouts.
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);
        client.setWriteTimeout(15, TimeUnit.SECONDS);
        try {
            // 连接地址
            Request.Builder builder = new Request.Builder().url(url);
            // setRequestProperty returns null for a null or empty map, for an unrecognized type
            // code, or when encoding fails, so an empty JSON object body is used instead.
            RequestBody requestBody = setRequestProperty(mContext, builder, map, responseType);

            if(requestBody == null){
                requestBody = RequestBody.create(JSON, "{}");
            }

            // Only POST sends the body; any other method string, including PUT and DELETE, is sent
            // as a GET.
            if (POST.equals(requestMethod)) {
                builder.post(requestBody);
            }else{
                builder.get();
            }

            Request request = builder.build();
            // This value is the state reported when execute throws an IOException not matched by a
            // more specific catch. For a non-2xx reply it is replaced by the HTTP status, so a 404
            // ends up as state 404.
            respCode = 6;
            Call call = client.newCall(request);
            Response response = call.execute();
            if(response.isSuccessful()){
                byte[] rets = response.body().bytes();
                if(rets != null && rets.length > 0){
                    // A null result means decoding failed. The state becomes 7, but the raw bytes
                    // are still stored.
                    Object data = dataParsing(response, rets);
                    if(data == null){
                        retObj.setState(7);
                        retObj.setMsg(HttpTipUtil.getMessage(7));
                    }else{
                        retObj.setState(0);
                        retObj.setMsg(HttpTipUtil.getMessage(0));
                    }
                    retObj.setRets(rets);
                    retObj.setObj(data);
                }else {
                    // A 2xx reply with an empty body gives state 5 and no bytes.
                    retObj.setState(5);
                    retObj.setMsg(HttpTipUtil.getMessage(5));
                    retObj.setRets(null);
                }
            }else{
                respCode = response.code();
                // This exception is caught by the IOException handler below, which turns respCode
                // into the state.
                throw new IOException("Unexpected code " + response);
            }

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            retObj.setState(3);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "ConnectTimeoutException " + ExceptionUtil.getThrowableMessage(e), true);
        }catch (SocketTimeoutException e) {
            e.printStackTrace();
            retObj.setState(4);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "SocketTimeoutException " + ExceptionUtil.getThrowableMessage(e), true);
		} catch (ConnectException e) {
			e.printStackTrace();
            retObj.setState(8);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "ConnectException " + ExceptionUtil.getThrowableMessage(e), true);
		} catch (IOException e) {
			e.printStackTrace();
            retObj.setState(respCode);
            retObj.setMsg(HttpTipUtil.getMessage(retObj.getState()));
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "IOException " + ExceptionUtil.getThrowableMessage(e), true);
		}
		return retObj;
	}

    /**
     * Sets the Content-Type and, for the crypto and plain JSON modes, appends a token header, then
     * returns the encoded body. header replaces an existing value, while addHeader appends one.
     * Any exception is swallowed and yields null.
     */
    private RequestBody setRequestProperty(Context mContext, Request.Builder builder, Map<String, Object> map,
                                           int reponseType){
        try {
            if (null != map && map.size() > 0) {
                switch (reponseType) {
                    case rsaContentType:
                        builder.header("Content-Type", rsaJson);
                        //rsa
                        byte[] data = RSACoder.encryptByPublicKey(JsonUtils.parseObj2Json(map).getBytes(Encode));
                        return RequestBody.create(RSA_JSON, data, 0, data.length);

                    case xcryptoContentType:
                        builder.addHeader("token", token);
                        builder.header("Content-Type", cryptoJson);
                        //xcrypto
                        byte[] data1 = CryptUtil.encrypt(CryptUtil.Deflate(JsonUtils.parseObj2Json(map).getBytes(Encode)), passwordCryptkey.getBytes());
                        return RequestBody.create(CRYPTO_JSON, data1, 0, data1.length);

                    case jsonContentType:
                        builder.addHeader("token", token);
                        builder.header("Content-Type", json);
                        byte[] data2 = JsonUtils.parseObj2Json(map).getBytes(Encode);
                        return RequestBody.create(JSON, data2, 0, data2.length);

                    case jsonContentTypeNoToken:
                        builder.header("Content-Type", json);
                        byte[] data3 = JsonUtils.parseObj2Json(map).getBytes(Encode);
                        return RequestBody.create(JSON, data3, 0, data3.length);

                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

	// 处理参数
	public String prepareParam(Map<String, Object> paramMap) throws Exception {
		Set<String> set = paramMap.keySet();
		StringBuffer sb = new StringBuffer();
		for (String key : set) {
			String value = URLEncoder.encode(paramMap.get(key).toString(),
					Encode);
			if (sb.length() > 1) {
				sb.append("&");
			}
            sb.append(key).append("=").append(value);
		}
		return sb.toString();

	}

    /**
     * Returns the response body as text, or null on any failure. A missing Content-Type header
     * causes a NullPointerException, which is caught here and leads baseConn to report state 7.
     */
    private Object dataParsing(Response response, byte[] rets){
        Object retObj = null;
        try {
            String cType = response.header("Content-Type");
            // This matches the bare crypto type exactly, or any header ending in the UTF-8
            // variant. The body is decrypted with passwordCryptkey and then inflated.
            if (cType.equals(cryptoJson) || cType.endsWith(cryptoJsonUTF8)) {
                // 解密并解压响应数据
                retObj = new String(CryptUtil.Inflate(CryptUtil.decrypt(rets, passwordCryptkey)));
            } else {
                retObj = new String(rets);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retObj;
    }

}
