package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.SinaWeiBoLoginActivity;
import com.lanveno.tylw.parent.entity.TokensEntity;
import com.lanveno.tylw.parent.share.util.AccessServerErrorException;
import com.lanveno.tylw.parent.share.util.AccessServerManager;
import com.lanveno.tylw.parent.share.util.WeiboParameters;
import com.lanveno.tylw.parent.utils.TokenUtils;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.view.dialog.MDialogUtil;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博分享：用微博账号取得access_token（OAuth2 password方式），再发带图片的微博。
 * 接口地址和应用的key/secret取自配置(str_weibo_api_address, str_weibo_app_key, str_weibo_app_secret)
 */
public class SinaWeiBoControl {

	private static final String API_ACCESS_TOKEN = "/oauth2/access_token";
	private static final String API_UPDATE = "/2/statuses/update.json";
	private static final String API_UPLOAD = "/2/statuses/upload.json";
	private static final String PIC_FILE_NAME = "weibo_share.png";

	private Dialog mLoadingDialog;

	/**
	 * 取得token，成功后保存到TokenUtils并进入分享页面
	 */
	public void getAuthorize(final Context context, String userName, String password) {
		final AccessServerManager.AccessServerParams params = new AccessServerManager.AccessServerParams();
		params.context = context;
		params.url = context.getString(R.string.str_weibo_api_address) + API_ACCESS_TOKEN;
		params.weiboParams = new WeiboParameters();
		params.weiboParams.add("client_id", context.getString(R.string.str_weibo_app_key));
		params.weiboParams.add("client_secret", context.getString(R.string.str_weibo_app_secret));
		params.weiboParams.add("grant_type", "password");
		params.weiboParams.add("username", userName);
		params.weiboParams.add("password", password);
		request(params, new AsyncTaskEmulate.PostCall<AccessServerManager.AccessServerResult>() {

			@Override
			public void handle(AccessServerManager.AccessServerResult result) {
				if (result.resultData == null) {
					showError(context, result);
					return;
				}
				JSONObject obj = (JSONObject) result.resultData;
				TokensEntity token = new TokensEntity();
				token.setAccessToken(obj.optString("access_token"));
				token.setExpireAt(System.currentTimeMillis() + obj.optLong("expires_in") * 1000);
				TokenUtils.getInstance().setWeiBoTokens(token);
				SinaWeiBoLoginActivity.weiboToken = token;
				((SinaWeiBoLoginActivity) context).onGetTokenComplete();
			}
		});
	}

	/**
	 * 发微博
	 * @param content 内容
	 * @param picId 图片的资源id
	 */
	public void uploadShareContent(final Context context, String content, String picId) {
		final AccessServerManager.AccessServerParams params = new AccessServerManager.AccessServerParams();
		params.context = context;
		params.accessToken = TokenUtils.getInstance().getWeiBoToken().getAccessToken();
		params.weiboParams = new WeiboParameters();
		params.weiboParams.add("status", content);
		params.picFile = savePicture(context, Integer.parseInt(picId));
		params.url = context.getString(R.string.str_weibo_api_address) + (params.picFile == null ? API_UPDATE : API_UPLOAD);
		request(params, new AsyncTaskEmulate.PostCall<AccessServerManager.AccessServerResult>() {

			@Override
			public void handle(AccessServerManager.AccessServerResult result) {
				if (result.resultData == null) {
					showError(context, result);
					return;
				}
				ToastUtil.ToastLengthShort(context, context.getString(R.string.str_share_success));
				((Activity) context).finish();
			}
		});
	}

	private void request(final AccessServerManager.AccessServerParams params,
			final AsyncTaskEmulate.PostCall<AccessServerManager.AccessServerResult> postCall) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				mLoadingDialog = MDialogUtil.showLoading(params.context, mLoadingDialog, params.context.getString(R.string.str_loading_tip_msg));
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<AccessServerManager.AccessServerResult>() {

			@Override
			public AccessServerManager.AccessServerResult call(AsyncTaskEmulate.IProgressListener listener) {
				return access(params);
			}
		}, new AsyncTaskEmulate.PostCall<AccessServerManager.AccessServerResult>() {

			@Override
			public void handle(AccessServerManager.AccessServerResult result) {
				MDialogUtil.hideLoading(mLoadingDialog);
				postCall.handle(result);
			}
		}, null);
	}

	/**
	 * POST到微博接口；成功时resultData为返回的JSON，失败时e为异常，服务器的错误码和错误信息放入errorCode/errorMsg
	 */
	private AccessServerManager.AccessServerResult access(AccessServerManager.AccessServerParams params) {
		AccessServerManager.AccessServerResult result = new AccessServerManager.AccessServerResult();
		try {
			RequestBody body;
			if (params.picFile == null) {
				FormEncodingBuilder form = new FormEncodingBuilder();
				for (int i = 0; i < params.weiboParams.size(); i++) {
					form.add(params.weiboParams.getKey(i), params.weiboParams.getValue(i));
				}
				if (params.accessToken != null) {
					form.add("access_token", params.accessToken);
				}
				body = form.build();
			} else {
				MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
				for (int i = 0; i < params.weiboParams.size(); i++) {
					multipart.addFormDataPart(params.weiboParams.getKey(i), params.weiboParams.getValue(i));
				}
				if (params.accessToken != null) {
					multipart.addFormDataPart("access_token", params.accessToken);
				}
				File pic = new File(params.picFile);
				multipart.addFormDataPart("pic", pic.getName(), RequestBody.create(MediaType.parse("image/png"), pic));
				body = multipart.build();
			}
			Response response = new OkHttpClient().newCall(new Request.Builder().url(params.url).post(body).build()).execute();
			String text = response.body().string();
			if (!response.isSuccessful()) {
				throw new AccessServerErrorException(text, response.code());
			}
			result.resultData = new JSONObject(text);
		} catch (AccessServerErrorException e) {
			result.e = e;
			try {
				JSONObject error = new JSONObject(e.getErrorResult());
				result.errorCode = error.optString("error_code");
				result.errorMsg = error.optString("error");
			} catch (JSONException je) {
				je.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.e = e;
		}
		return result;
	}

	/**
	 * 把图片资源存为缓存目录下的png文件，不是图片时返回null
	 */
	private String savePicture(Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			return null;
		}
		File file = new File(context.getCacheDir(), PIC_FILE_NAME);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showError(Context context, AccessServerManager.AccessServerResult result) {
		String msg = context.getString(R.string.str_operate_fail);
		if (!StringUtil.isEmpty(result.errorMsg)) {
			msg = result.errorMsg;
		}
		ToastUtil.ToastLengthShort(context, msg);
	}
}
