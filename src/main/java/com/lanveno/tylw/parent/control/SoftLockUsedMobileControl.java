/*
 * Handles the list of mobile apps that need unlocking and switches whether they may be used while
 * the screen is locked, for SoftLockUsedMobileFragment. The list comes either from cached JSON
 * under "parent_lock_used" or from a paged network query through SoftLockUsedMobileFactory.
 * saveFlagChange uploads one usability value for a list of apps, sends a "screenShowApp" push on
 * success, and shows a loading dialog from its prepare step until its post step. All results go
 * back to the fragment as the raw result map.
 */
package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.SoftLockUsedMobileEntity;
import com.lanveno.tylw.parent.factory.SoftLockUsedMobileFactory;
import com.lanveno.tylw.parent.fragment.SoftLockUsedMobileFragment;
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
 * 待解锁Control控制层
 */
public class SoftLockUsedMobileControl {
	/**
	 * Values passed as ableUse: 0 means the app may not be used, 1 means it may.
	 * SoftDetailMobileControl compares its flag against SCREEN_LOCK_UNUSED.
	 */
	public static final int SCREEN_LOCK_UNUSED = 0;
	public static final int SCREEN_LOCK_CAN_USE = 1;
	private SoftLockUsedMobileFragment mSoftLockUsedMobileFragment;
	/**
	 * Kept between showLoadingDialog in the prepare step and hideLoadingDialog in the post step of
	 * saveFlagChange.
	 */
	private Dialog mLoadingDialog;
	
	/**
	 * 显示加载动画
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
	 * 隐藏加载动画
	 */
	public void hideLoadingDialog() {
		MDialogUtil.hideLoading(mLoadingDialog);
	}
	
	public SoftLockUsedMobileControl(SoftLockUsedMobileFragment softLockUsedMobileFragment) {
		mSoftLockUsedMobileFragment = softLockUsedMobileFragment;
	}

	/**
	 * 从缓存中加载加锁使用数据
	 */
	public void loadLockUsedMobileSoftWithCache() {
		// The list stays null when the cache entry is empty, and the fragment receives that null.
		ArrayList<SoftLockUsedMobileEntity> datalist = null;
		String jsondata = DataCacheUtil.get(mSoftLockUsedMobileFragment.getActivity(),
                "parent_lock_used");
		if (!StringUtil.isEmpty(jsondata)) {
			Type type = new TypeToken<ArrayList<SoftLockUsedMobileEntity>>() {
			}.getType();
			datalist = (ArrayList<SoftLockUsedMobileEntity>) JsonUtils.parseJson2Object(jsondata, type);
		}
		mSoftLockUsedMobileFragment.onLoadCache(datalist);
	}

	/**
	 * 从网络加载加锁使用数据
	 * @param keyword
	 * @param pagenum
	 * @param pagesize
	 */
	public void loadLockUsedMobileSoftWithNet(final String keyword,final int pagenum, final int pagesize) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				// Loading from the network shows no dialog, so there is nothing to prepare.
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				SoftLockUsedMobileFactory softLockUsedMobileFactory = new SoftLockUsedMobileFactory();
				Map<String, Object> retStatus = softLockUsedMobileFactory.getSoftLockUsedMobile(
						mSoftLockUsedMobileFragment.getActivity(), keyword,
						pagenum, pagesize);
				return retStatus;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// If the fragment is no longer attached its activity is null, and the result is
				// dropped rather than delivered.
				if(mSoftLockUsedMobileFragment.getActivity() != null){
					mSoftLockUsedMobileFragment.onLoadComplete(result);
				}
			}
		}, null);
	}

	/**
	 * 应用锁可用性修改
	 * @param softLockUsedMobileEntityList
	 * @param ableUse
	 * @param changeAuditFlag
	 */
	public void saveFlagChange(final List<SoftLockUsedMobileEntity> softLockUsedMobileEntityList,
                               final int ableUse, final boolean changeAuditFlag) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog(mSoftLockUsedMobileFragment.getActivity(), null);
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				SoftLockUsedMobileFactory softLockUsedMobileFactory = new SoftLockUsedMobileFactory();
				Map<String, Object> map = softLockUsedMobileFactory.
						uploadSoftLockUsedMobileState(
						mSoftLockUsedMobileFragment.getActivity(), softLockUsedMobileEntityList,
						ableUse);
				// Only the "screenShowApp" push is sent here; a failed call sends none but still
				// reaches the post step.
				if (RetStatus.isAccessServiceSucess(map)) {
					PushSendControl pushSendControl = new PushSendControl();
					//成功后发送pushsend
					pushSendControl.sendPushMsgNotSms(mSoftLockUsedMobileFragment.getActivity(), "screenShowApp");

				}
				return map;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// The post step has no activity check, so the dialog is hidden and the fragment
				// called even if the screen was left meanwhile.
				hideLoadingDialog();
				mSoftLockUsedMobileFragment.onSaveComplete(result, softLockUsedMobileEntityList,
						ableUse, changeAuditFlag);
			}
		}, null);
	}
}
