/*
 * Connects to the app market service and keeps its API token in AppMarketSharedPreference.
 * reConnect does this synchronously and reports success as a boolean. connect runs the same
 * AppMarketLoginFactory.connect call through AsyncTaskEmulate: a prepare step shows the progress
 * dialog, and a background step fetches the result map. A post step then stores the token and
 * connected flag or shows the server message, calls the ICallBack and dismisses the dialog. The
 * progressDialog field links showProgressDialog to that post step.
 */
package com.melsarel.app.market.lib.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.factory.AppMarketLoginFactory;
import com.melsarel.app.market.lib.util.AppMarketSharedPreference;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.Map;

public class LoginControl
{
	private static final String TAG = LoginControl.class.getName();
	/**
	 * Created on the first showProgressDialog call and reused after that, so repeated connects
	 * show and dismiss the same dialog.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * 重连应用市场服务
	 * @param mContext
	 * @return
	 */
	public boolean reConnect( Context mContext )
	{
		// Stays true unless RetStatus rejects the result map; the token is stored only on success.
		boolean isSuccess = true;
		AppMarketLoginFactory loginFactory = new AppMarketLoginFactory();
		Map<String, Object> retMap = loginFactory.connect( mContext, mContext.getString( R.string.str_oem_type ) );
		//数据访问成功
		if( RetStatus.isAccessServiceSucess( retMap ) )
		{
			//得到API token
			String token =  retMap.get( "token" ).toString();
			AppMarketSharedPreference.setTokenStringValue( mContext, token );
			FileUtil.FileLogUtil.writeLogtoSdcard( TAG, "ReConnect Server Interface Success", true );
		}
		else
		{
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * 登录应用市场服务
	 * @param activity
	 * @param iCallBack
	 */
	public void connect( final Activity activity, final ICallBack iCallBack )
	{
		AsyncTaskEmulate.startAsyncTask( new AsyncTaskEmulate.PrepareCall<Void>()
		{
			@Override
			public Void call( )
			{
				showProgressDialog( activity, activity.getString( R.string.msg_tip_init_ing ) );
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>()
		{
			
			@Override
			public Map<String, Object> call( AsyncTaskEmulate.IProgressListener progressListener )
			{
				AppMarketLoginFactory loginFactory = new AppMarketLoginFactory();
				Map<String, Object> retMap = loginFactory.connect( activity, activity.getString( R.string.str_oem_type ) );
				return retMap;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
		{
			@Override
			public void handle( Map<String, Object> retMap )
			{
				// A ret of 0 marks success; any other value clears the connected flag and shows
				// the map's msg as a toast.
				int ret = Integer.parseInt( retMap.get( "ret" ).toString() );
				// 连接成功
				if( ret == 0 )
				{
					// 得到API token
					String token = retMap.get( "token" ).toString();
					AppMarketSharedPreference.setTokenStringValue( activity, token );
					AppMarketSharedPreference.setIsConnected( activity, true );
				}
				// 连接失败
				else
				{
					AppMarketSharedPreference.setIsConnected( activity, false );
					ToastUtil.ToastLengthShort( activity, retMap.get( "msg" ).toString() );
				}
				//回调函数
				iCallBack.callBack( retMap );
				// Dismissed after the callback returns, so the dialog stays up while the caller
				// handles retMap.
				DialogUtil.dismissProgressDialog( activity, progressDialog );
			}
		}, null );
	}
	
	
	/**
	 * 显示Dialog
	 */
	public void showProgressDialog( Activity activity, String message )
	{
		if( progressDialog == null )
		{
			progressDialog = DialogUtil.getProgressDialogCancelIsFalse( activity, message );
			progressDialog.show();
		}
		else
		{
			progressDialog.show();
		}
	}
	/**
	 *回调函数，事件接口
	 */
	public interface ICallBack
	{
		void callBack( Map<String, Object> retMap );
	}
}
