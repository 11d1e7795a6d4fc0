package com.lanveno.tylw.parent.secure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.PaymentDisplayActivity;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.FareOrderDetailEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 支付工具类安全处理类
 *
 */
public class PaymentSecureUtils {

	private ProgressDialog mProgress = null;
	private Activity mContext = null;
	
	private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
        	try {
                switch (msg.what) {
                case 1: {
                    Result result = new Result((String) msg.obj);
                    result.parseResult();                    

                    Intent intent = new Intent(PaymentSecureUtils.this.mContext, PaymentDisplayActivity.class);
                    intent.putExtra("pay_status", result.resultStatus.equals("9000"));
                    intent.putExtra("order_entity", entity);
                    PaymentSecureUtils.this.mContext.startActivity(intent);
                }
                    break;
                    
                case 2: {
                	closeCheckAlipayProgress();
                	
                	String cachePath = (String)msg.obj;
                	
                	showInstallConfirmDialog(PaymentSecureUtils.this.mContext, cachePath);
                	break;
                }
                default:
                    break;
                }
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        };
    };
    
    private FareOrderDetailEntity entity;
    
    public PaymentSecureUtils(Activity context, FareOrderDetailEntity entity) {
    	this.mContext = context;
    	this.entity = entity;    	
    }
    
    public FareOrderDetailEntity getOrderEntity() {
    	
    	entity.setOrderId(PaymentAlipay.getOutTradeNo());
    	entity.setTradeNo("");
    	entity.setTradeBuyer("");
    	
    	return entity;
    }
    
    /**
     * 使用 本地 客户端实现支付
     */
    public void payByLocalClient() {
    	
		if (!isAlipayPluginInstalled(mContext)) {
           ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_please_install_alipy_plug));
        }
		else {
			try {
				String info = PaymentAlipay.getClientPayOrderInfo(mContext, entity);
				Log.v("orderInfo:", info);
				MobileSecurePayer msp = new MobileSecurePayer();
				boolean bRet = msp.pay(info, mHandler,
						1, mContext);
				if (bRet) {
					closeCheckAlipayProgress();					
					
					mProgress = DialogUtil.getProgressDialogCancelIsFalse(mContext, "正在支付");
				}
			} catch (Exception ex) {
				ToastUtil.ToastLengthShort(mContext, 
						mContext.getString(R.string.str_pay_remote_call_failed));
			}
		}
    }
    
    /**
     * WebView 后台调用
     * @param year 年数
     */
    public void payByWebView(int year) {
    	int month = year * 12;
    	
    	try {
	        Uri uri = Uri.parse(PaymentAlipay.getWebPayUrl(mContext, entity.getOrderUser(), month));    
	        Intent it = new Intent(Intent.ACTION_VIEW, uri);    
	        mContext.startActivity(it);  
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public boolean isAlipayInstalledOrCache() {
    	
		boolean bInstall = isAlipayPluginInstalled(mContext);  
		
		if (!bInstall) {
			compatibleDeleteOlderSave();
			
			String alipayCachePath = retrieveAlipayCachePath();
			PaymentAlipay.retrieveApkFromAssets(mContext, "alipay_plugin_20120428msp.apk", alipayCachePath);				
			
			//展示版本检测对话框
			showCheckAlipayProgress();
			
			//在线检测是否存在新版本的安全支付服务
			new Thread(new Runnable() {					
				@Override
				public void run() {
					String newApkdlUrl = getAlipayUpgradeUrl(alipayCachePath);
					
					if (null != newApkdlUrl) {
						PaymentAlipay.retrieveApkFromNet(mContext, newApkdlUrl, alipayCachePath);						
					}
					
					Message msg = new Message();
					msg.what = 2;
					msg.obj = alipayCachePath;
					mHandler.sendMessage(msg);
				}
			}).start();
			
			//需要等待安全支付服务安装包的更新， 因此暂时不能进行支付
		}
		
		return bInstall;
    }
    
    private void showCheckAlipayProgress()
	{   	
		mProgress = DialogUtil.getProgressDialogCancelIsFalse(mContext, "正在检测安全支付服务版本");
		mProgress.show();
	}
	
	private void closeCheckAlipayProgress()
	{
		if (mProgress != null)
		{
			DialogUtil.dismissProgressDialog(mContext, mProgress);
		}
	}
	
	/**
	 * 判断手机是否安装了支付宝
	 */
	public static boolean isAlipayPluginInstalled(Context mContext) {
		boolean bInstall = false;
		PackageManager manager = mContext.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {

			PackageInfo pI = pkgList.get(i);
			if ("com.alipay.android.app"
					.equalsIgnoreCase(pI.packageName)) {
				bInstall = true;
				break;
			}
		}
		
		return bInstall;
		
	}
    
    //对以前缓存的旧版本进行清理
    private void compatibleDeleteOlderSave()
    {
    	File cacheDir = mContext.getCacheDir();
    	String cachePath = new StringBuilder(cacheDir.getAbsolutePath()).append("/temp.apk").toString();
    	File cacheFile = new File(cachePath);
    	if (cacheFile.exists())
    		cacheFile.delete();
    }
    
    @SuppressLint("WorldReadableFiles")
    private String retrieveAlipayCachePath()
    {
    	File alipayCache = mContext.getFileStreamPath("alipy_plugin_cache.apk");
    	
    	FileOutputStream fos = null;
 
    	try {
    		if (!alipayCache.exists())
    			fos = mContext.openFileOutput("alipy_plugin_cache.apk", Context.MODE_WORLD_READABLE);
    		
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	finally {
    		if (fos != null) {
    			try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    		
    	}
    	
    	return alipayCache.getAbsolutePath();    	
    }
    
    private void showInstallConfirmDialog(Context context, final String cachePath)
	{
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);		
		tDialog.setIcon(R.drawable.payment_dialog_info);
		tDialog.setTitle(context.getString(R.string.str_pay_confirm_install_hint));
		tDialog.setMessage(context.getString(R.string.str_pay_confirm_install));		
		tDialog.setPositiveButton(R.string.str_pay_dialog_ensure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						ApplicationManageUtil.installApplicationByApkFile(mContext, cachePath);
					}
				});
		tDialog.setNegativeButton(R.string.str_pay_dialog_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						mContext.finish();
						
					}
				});
		tDialog.show();
	}
	
	//查看是否有更新的支付宝安全支付控件apk
	private String getAlipayUpgradeUrl(String alipayCachePath)
	{
		String versionName = ApplicationVersionUtils.getVersionNameOfApkFile(mContext, alipayCachePath);
		if (versionName == null)
			versionName = "1.0.0";
		return PaymentAlipay.checkNewUpdate(mContext, versionName);
	}
}
