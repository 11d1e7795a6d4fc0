/*
 * Drives the list of installed mobile apps and their approval (audit) state for
 * SoftInstalledMobileFragment. Data comes either from the cached JSON under "parent_soft_install"
 * or from a paged network query through SoftInstalledMobileFactory. Either way it is handed to the
 * fragment's onLoadCache or onLoadComplete. saveAuditFlag uploads one flag for a whole list of
 * apps and sends pushes on success, wrapping the request in a loading dialog. Static helpers send
 * broadcasts for blacklist changes, the record count and title updates, so other screens can react
 * without holding a reference to this control.
 */
package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.SoftInstalledMobileEntity;
import com.lanveno.tylw.parent.factory.SoftInstalledMobileFactory;
import com.lanveno.tylw.parent.fragment.SoftInstalledMobileFragment;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用管理列表Control控制层
 */

public class SoftInstalledMobileControl {
	/**
	 * Audit state codes: 0 not approved, 1 approved, 2 awaiting approval, 3 system blacklist, -1
	 * not present. saveAuditFlag receives one of these as auditflag.
	 */
	public static final int AUDIT_FLAG_NOT_APPROVED = 0;
	public static final int AUDIT_FLAG_APPROVED = 1;
	public static final int AUDIT_FLAG_WILL_APPROVE = 2;
	public static final int AUDIT_FLAG_NOT_EXIST = -1;
	public static final int AUDIT_FLAG_SYSTEM_BLACK = 3;
	public static final int PREVENT_ID_APPROVED = 1;
	private SoftInstalledMobileFragment mSoftInstalledMobileFragment;
	private Dialog mLoadingDialog;
	
	public SoftInstalledMobileControl(SoftInstalledMobileFragment softInstalledMobileFragment) {
		mSoftInstalledMobileFragment = softInstalledMobileFragment;
	}

	/**
	 * 显示进度条
	 * @param context
	 * @param msg
	 */
	public void showLoadingDialog(Context context, String msg) {
		if (StringUtil.isEmpty(msg)) {
			msg = context.getString(R.string.str_loading_tip_msg);
		}
		mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, msg);
	}
	
	/**
	 * 隐藏进度条
	 */
	public void hideLoadingDialog() {
		MDialogUtil.hideLoading(mLoadingDialog);
	}
	
	/**
	 * 发送添加黑名单广播
	 * @param context
	 */
	public static void sendAddBlackBroad(Context context) {
		// Unlike the detail screen's version, this broadcast carries no entity, so receivers only
		// learn that something changed.
		Intent intent  = new Intent("com.lanveno.tylw.parent.software.mobile.restraint_add");
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送删除黑名单广播
	 * @param context
	 */
	public static void sendDeleteBlackBroad(Context context) {
		Intent intent  = new Intent("com.lanveno.tylw.parent.software.mobile.restraint_delete");
		context.sendBroadcast(intent);
	}
	
	/**
	 * 发送安装记录广播
	 * @param context
	 * @param size 记录数量
	 */
	public static void sendInstalledCountBroad(Context context, int size) {
		// The count travels under "record_count" as an int.
		Intent intent  = new Intent("com.lanveno.tylw.parent.software.mobile.count");
		intent.putExtra("record_count", size);
		context.sendBroadcast(intent);
	}
	
	/**发送更新标题的广播
	 * @param context
	 * @param title 标题
	 * @param showRight 是否显示编辑按钮
	 */
	public static void sendChangeTitleBroad(Context context, String title, boolean showRight) {
		// The receiver reads the text under "title" and, under "show_right", whether the edit
		// button should appear.
		Intent intent  = new Intent("com.lanveno.tylw.parent.software.mobile.title");
		intent.putExtra("title", title);
		intent.putExtra("show_right", showRight);
		context.sendBroadcast(intent);
	}

	/**
	 * 从网络加载数据
	 * @param keyword
	 * @param pagenum
	 * @param pagesize
	 */
	public void loadInstalledMobileSoft(final String keyword,final int pagenum,final int pagesize) {
		// The network load shows no dialog, so the prepare step does nothing.
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				SoftInstalledMobileFactory softInstalledMobileFactory = new SoftInstalledMobileFactory();
				// The keyword and paging values go unchanged to the factory; this method does no
				// range check on pagenum or pagesize.
				Map<String, Object> retStatus = softInstalledMobileFactory.
						getSoftInstalledMobile(mSoftInstalledMobileFragment.getActivity(),
						keyword, pagenum, pagesize);
				return retStatus;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				mSoftInstalledMobileFragment.onLoadComplete(result);
			}
		}, null);
	}


	/**
	 * 从大缓存中加载数据
	 */
	public void loadInstalledMobileSoftWithCache() {
		ArrayList<SoftInstalledMobileEntity> datalist = null;
		// Null is passed to onLoadCache when nothing is cached under "parent_soft_install", not an
		// empty list.
		String jsondata = DataCacheUtil.get(mSoftInstalledMobileFragment.getActivity(),
				"parent_soft_install");
		if (!StringUtil.isEmpty(jsondata)) {
			Type type = new TypeToken<ArrayList<SoftInstalledMobileEntity>>() {
			}.getType();
			datalist = (ArrayList<SoftInstalledMobileEntity>) JsonUtils.parseJson2Object(jsondata, type);
		}
		mSoftInstalledMobileFragment.onLoadCache(datalist);
	}

	/**
	 * 保存审批状态
	 * @param softInstalledMobileEntityList
	 * @param auditflag
	 * @param changeAuditFlag
     */
	public void saveAuditFlag(final List<SoftInstalledMobileEntity> softInstalledMobileEntityList,
			final int auditflag, final boolean changeAuditFlag) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog(mSoftInstalledMobileFragment.getActivity(), null);
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
				@Override
				public Map<String, Object> call(IProgressListener listener) {
					SoftInstalledMobileFactory softInstalledMobileFactory = new SoftInstalledMobileFactory();
					Map<String, Object> map = softInstalledMobileFactory.uploadAuditState(
							mSoftInstalledMobileFragment.getActivity(),
							softInstalledMobileEntityList, auditflag);
					// On success both "softManage" and "screenShowApp" pushes are sent for every
					// save, whatever auditflag is. The single-app detail screen sends the second
					// only for flag 0.
					if (RetStatus.isAccessServiceSucess(map)) {
						//成功后发送pushsend
						PushSendControl pushSendControl = new PushSendControl();
						pushSendControl.sendPushMsgNotSms(mSoftInstalledMobileFragment.getActivity(), "softManage");
						new PushSendControl().sendPushMsgNotSms(mSoftInstalledMobileFragment.getActivity(), "screenShowApp");
					}
					return map;
				}
			}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
				@Override
				public void handle(Map<String, Object> result) {
					// The original list, flag and changeAuditFlag are returned with the result, so
					// the fragment can apply or roll back its local state based on the map.
					hideLoadingDialog();
					mSoftInstalledMobileFragment.onSaveComplete(result, softInstalledMobileEntityList, auditflag, changeAuditFlag);
				}
			}, null);
	}
}
