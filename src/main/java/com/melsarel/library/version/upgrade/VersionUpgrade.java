/*
 * Runs one app-version check and decides what to do with the server's answer. startVersionUpgrade
 * takes a process-wide static lock and hands the request to VersionUpgradeControl. The result
 * comes back through onCheckVersionComplete, which validates the status and the entity and then
 * calls handlerVersionEntity. That method either notifies a check-only listener, shows the upgrade
 * dialog, or starts a mandatory download. Every outcome except a started forced download releases
 * the lock through unlockVersionUpgrade.
 */
package com.melsarel.library.version.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.R;
import com.melsarel.library.entity.VersionEntity;

import java.util.Map;

public class VersionUpgrade {
	
	/*
	 * 记录日志的文件名
	 * */
	public static final String UPGRADE_LOG_FILE = "upgrade_version";

	//升级锁定时为true
	public static boolean versionForceUpgrade = false;
	
	//是否运行的更新程序，保证全局唯一
	private static boolean isRunningVersionUpgrade = false;
	
	//是否为强制升级进程
	private boolean isMandatoryTask;
	
	private Context mContext = null;
	
	/**
	 * 0 selects the parent mandatory command in getMandatoryCmd; any other value selects the child
	 * one.
	 */
	private int sceneOfVersionUpgrade;
	public VersionUpgradeControl versionControl;
	
	/**
	 * When set, a new version is only reported to this listener, with no cache handling, dialog or
	 * download.
	 */
	private VersionUpgradeOnlyCheckNotify mOnlyCheckNotify;
	
	public interface VersionUpgradeOnlyCheckNotify{
		public void notify(VersionEntity result, boolean hasNewVersion);
	}
	
	public VersionUpgrade(Context context, int mode, VersionUpgradeOnlyCheckNotify onlyCheckNotify){
		this.mContext = context;
		this.mOnlyCheckNotify = onlyCheckNotify;
		this.versionControl = new VersionUpgradeControl(context, this);
		this.sceneOfVersionUpgrade = mode;
	}
	
	/**
	 * @param context 上下文
	 * @param mode 类型: 家长端 0；儿童端 1。
	 */
	public VersionUpgrade(Context context, int mode){
		// With no listener, handlerVersionEntity runs the full flow of dialog or forced download.
		this.mContext = context;
		this.versionControl = new VersionUpgradeControl(context, this);
		this.sceneOfVersionUpgrade = mode;
	}
	
	/**
	 * 开始升级
	 * @param isShowToast 是否显示吐司
	 * @param deviceId 设备ID
	 */
	public void startVersionUpgrade(boolean isShowToast, String deviceId) {
		// The check and the lock happen under the class monitor, so two concurrent calls cannot
		// both start a check.
		synchronized (VersionUpgrade.class) {
			if (isRunningVersionUpgrade) {
				if (isShowToast) {
					VersionUpgradeControl.writeLogMessage("升级进程正在运行");
					ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_is_running));
				}
			} else {
				// The lock is taken before the request is sent, so a second call made while the
				// server reply is pending is rejected.
				lockVersionUpgrade();
				versionControl.startCheckVersionUpgrade(isShowToast, deviceId);
			}
		}
	}
	
	/**
	 * 检测版本是否有更新 
	 * @param result 结果
	 * @param hint 是否显示Toast
	 */
	public void onCheckVersionComplete(Map<String, Object> result, boolean hint) {
		// The checks run in order: the status code, then the general access result, then whether
		// versionUpgradeConfig is present. Each failure unlocks at once.
		int statusCode = RetStatus.getServiceCode(result);
		if (statusCode == -38) { // 不存在升级信息
			VersionUpgradeControl.writeLogMessage("服务器不存在升级信息");
			if (hint) {
				ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_is_newest));
			}
			unlockVersionUpgrade();
		} else if (!ReflectTypeJsonParse.getAccessResult(result)) { // 状态有问题
			VersionUpgradeControl.writeLogMessage("获取的状态有问题");
			if (hint) {
				ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_server_error));
			}
			unlockVersionUpgrade();
		} else if (!ReflectTypeJsonParse.getAccessResult(result, "versionUpgradeConfig")) { // 不存在升级信息
			VersionUpgradeControl.writeLogMessage("获取的VersionEntity不存在");
			if (hint) {
				ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_server_error));
			}
			unlockVersionUpgrade();
		} else {
			VersionEntity versionEntity = (VersionEntity) result.get("versionUpgradeConfig");
			VersionUpgradeControl.writeLogMessage("升级版本信息:" + versionEntity);
			// handlerVersionEntity returns true only when a forced download has started. In that
			// case the lock stays held; in every other case it is released here.
			if (!handlerVersionEntity(versionEntity, hint, (String)result.get("signature"))) {
				unlockVersionUpgrade();
			}
		}
	}
	
	// 强制命令: 0 普通升级；1 WiFi下强制升级；2 强制升级
	private void getMandatoryCmd(VersionEntity versionEntity) {
		int mandatoryCmd;
		if (sceneOfVersionUpgrade == 0) {
			mandatoryCmd = versionEntity.getParentMandatoryCmd();
		} else {
			mandatoryCmd = versionEntity.getChildMandatoryCmd();
		}
		// Unknown command values fall through to false and are treated as a normal upgrade.
		if (0 == mandatoryCmd) {
			isMandatoryTask = false;
		} else if (1 == mandatoryCmd) {
			// Forced only when NetWorkUtil.getNetType returns 1. Any other network type turns a
			// type-1 command into a normal upgrade.
			isMandatoryTask = NetWorkUtil.getNetType(mContext) == 1 ? true : false;
		} else if (2 == mandatoryCmd) {
			isMandatoryTask = true;
		} else {
			isMandatoryTask = false;
		}
		VersionUpgradeControl.writeLogMessage("获取到的强制命令:" + isMandatoryTask);
	}	
	
	/**
	 * 检测版本是否有更新 
	 * @param versionEntity 结果
	 * @param hint 是否显示Toast
	 * @return 是否已开始强制下载
	 */
	public boolean handlerVersionEntity(VersionEntity versionEntity, boolean hint, String serverSignature) {
		boolean checkResult = false;
		
		// Requires a non-empty server signature. The entity's signature must be empty or equal to
		// it; for example, entity "" with server "abc" passes. On failure the method returns false
		// silently, with no toast and no listener call.
		if (versionEntity != null && !StringUtil.isEmpty(serverSignature) && (StringUtil.isEmpty(versionEntity.getSignature()) || versionEntity.getSignature().equals(serverSignature))) {
			// A false result from the version comparison is treated as already up to date.
			if (!VersionUpgradeUtil.serverVerioncompareToInstallVersion(versionEntity.getLatestVersion(), mContext)) {
				if (hint) {
					ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_is_newest));
				}
				if(mOnlyCheckNotify != null){
					mOnlyCheckNotify.notify(versionEntity, false);
				}
			} else { // 有新版本
				if(mOnlyCheckNotify != null){
					mOnlyCheckNotify.notify(versionEntity, true);
				}else{
					// Cache handling runs before the mandatory command is read, for both the
					// dialog path and the forced path.
					VersionUpgradeUtil.handlerCacheFile(versionEntity, mContext);
					getMandatoryCmd(versionEntity);
					if (!isMandatoryTask) {
						versionControl.showVersionUpgradeDialog(versionEntity);
					} else {
						// Only this branch returns true, so the caller keeps the upgrade lock
						// while the download runs.
						versionControl.beginDownloadTask(versionEntity);
						checkResult = true;
					}	
				}
			}
		}
		return checkResult;
	}
	
	/*
	 * 升级解锁
	 * */
	synchronized void unlockVersionUpgrade() {
		// Clears both static flags together, so versionForceUpgrade always mirrors the running
		// lock.
		VersionUpgradeControl.writeLogMessage("升级解锁");
		versionForceUpgrade = false;
		isRunningVersionUpgrade = false;
	}
	
	/*
	 * 锁定升级
	 * */
	synchronized void lockVersionUpgrade() {
		VersionUpgradeControl.writeLogMessage("锁定升级");
		versionForceUpgrade = true;
		isRunningVersionUpgrade = true;
	}
	
	/**
	 * 设置任务类型
	 * @param isTask -
	 */
	public void setMandatoryTask(boolean isTask) {
		this.isMandatoryTask  = isTask;
	}
	
	/**
	 * 获取任务类型
	 * @return 是否为强制升级
	 */
	public boolean isMandatoryTask() {
		return isMandatoryTask;
	}
	
	/**
	 * 获取签名的MD5
	 * @param context 上下文
	 * @return 签名的MD5
	 */
	public static String  getSignatureMD5(Context context) {
		String s = getSignature(context);
		// Hashes the concatenated signature string. It returns null when getSignature returns null
		// or an empty string.
		return StringUtil.isEmpty(s) ? null : StringUtil.MD5Encode(s);
	}
	
	/**
	 * 获取签名
	 * @param context 上下文
	 * @return 签名
	 */
	public static String getSignature(Context context) {
		try {
			// Builds one string by joining every signature's toCharsString in array order. If the
			// package is not found, the stack trace is printed and null is returned.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			StringBuilder builder = new StringBuilder();
			for (Signature signature : signatures) {
				builder.append(signature.toCharsString());
			}
			return builder.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
