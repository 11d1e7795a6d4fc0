package mellerex.edu.sdk.oauth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 授权登录页面：在 WebView 中打开登录地址，页面跳转到回调地址（redirect）时从地址中取出参数
 * （access_token、expires_in、refresh_token 或 error）交给监听者并关闭。
 */
public class EduBaseDialog extends Dialog
{
	private final String mUrl;
	private final EduBaseAuthListener mListener;
	private WebView mWebView;

	public EduBaseDialog(Context context, String url, EduBaseAuthListener listener)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mUrl = url;
		mListener = listener;
	}

	/** 登录完成后页面跳转到的地址 */
	protected String redirectUri()
	{
		return EduBase.redirecturl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				mListener.onCancel();
			}
		});
		mWebView = new WebView(getContext());
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return handleRedirect(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				if (handleRedirect(url))
				{
					view.stopLoading();
					return;
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				mListener.onError(new EduBaseDialogError(description, errorCode, failingUrl));
				dismiss();
			}
		});
		setContentView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mWebView.loadUrl(mUrl);
	}

	/** url 是回调地址时交出结果并关闭，返回 true */
	private boolean handleRedirect(String url)
	{
		String redirect = redirectUri();
		if (redirect == null || redirect.length() == 0 || !url.startsWith(redirect) || !isShowing())
		{
			return false;
		}
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		putParams(values, uri.getEncodedQuery());
		putParams(values, uri.getEncodedFragment());
		dismiss();
		String error = values.getString("error");
		if (error == null)
		{
			mListener.onComplete(values);
		}
		else
		{
			mListener.onWeiboException(new EduBaseException(error));
		}
		return true;
	}

	private static void putParams(Bundle values, String params)
	{
		if (params == null)
		{
			return;
		}
		for (String pair : params.split("&"))
		{
			int index = pair.indexOf('=');
			if (index > 0)
			{
				values.putString(Uri.decode(pair.substring(0, index)), Uri.decode(pair.substring(index + 1)));
			}
		}
	}
}
