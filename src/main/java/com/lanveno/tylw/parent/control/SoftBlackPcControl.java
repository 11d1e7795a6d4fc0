/*
 * Loads and deletes entries of a software blacklist for SoftBlackPcFragment and hands each result
 * map to the fragment's onLoadComplete or onDeleteComplete. Network work runs through
 * AsyncTaskEmulate, which shows a loading dialog in the prepare step and closes it in the post
 * step. Loaded maps are tagged with "data_source": 0 for a network load and 1 for the copy cached
 * under the fragment name in DataCacheUtil. Static helpers send blacklist add and delete
 * broadcasts.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.SoftBlackPcEntity;
import com.lanveno.tylw.parent.factory.SoftBlackPcFactory;
import com.lanveno.tylw.parent.fragment.SoftBlackPcFragment;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.ArrayList;
import java.util.Map;

public class SoftBlackPcControl {

	private Activity mActivity;
	private SoftBlackPcFragment mSoftBlackPcFragment;
	private Dialog mLoadingDialog;
	
	
	
	/**
	 * The activity is read once here, so the fragment must already be attached when this control
	 * is created.
	 */
	public SoftBlackPcControl( SoftBlackPcFragment mSoftBlackPcFragment) {
		super();
		this.mSoftBlackPcFragment = mSoftBlackPcFragment;
		this.mActivity=mSoftBlackPcFragment.getActivity();
	}


	/**
	 * Empty or null msg uses the default loading text; the dialog's cancelable setting is left as
	 * MDialogUtil creates it.
	 */
	public void showLoadingDialog(Context mContext,String msg){
		if(StringUtil.isEmpty(msg)){
			msg = mContext.getString(R.string.str_loading_tip_msg);
		}
		mLoadingDialog = MDialogUtil.showLoading(mContext, mLoadingDialog, msg);
	}


	public void hideLoadingDialog(){
		MDialogUtil.hideLoading(mLoadingDialog);
	}
	
	/**
	 * Sends the action with no extras, so receivers learn only that something changed and must
	 * reload.
	 */
	public static void sendAddBlackBroad(Context context) {
		Intent settingIntent = new Intent(
				"com.lanveno.tylw.parent.software.black_add");
		context.sendBroadcast(settingIntent);
	}

	public static void sendDeleteBlackBroad(Context context) {
		Intent settingIntent = new Intent(
				"com.lanveno.tylw.parent.software.black_delete");
		context.sendBroadcast(settingIntent);
	}

	
	/**
	 * Joins the entity ids with a trailing comma: ids 3 and 7 become "3,7,". An empty list sends
	 * no request and returns null, so the fragment receives null. After a successful delete a
	 * "softBlack" push is sent from the background step.
	 */
	public void deleteSoftBlack(final ArrayList<SoftBlackPcEntity> list ){
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				showLoadingDialog(mSoftBlackPcFragment.getActivity(), null);
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listenter) {

				Map<String, Object> map=null;
				StringBuilder id=new StringBuilder();
				for (SoftBlackPcEntity softBlackPcEntity : list) {
					id.append(softBlackPcEntity.getId()).append(",");
				}
				if(StringUtil.isEmpty(id.toString())){
					return map;
				}
				SoftBlackPcFactory factory=new SoftBlackPcFactory();
				map =factory.deleteSoft(mSoftBlackPcFragment.getActivity(),0,id.toString());
				if(RetStatus.isAccessServiceSucess(map)){
					new PushSendControl().sendPushMsgNotSms(mSoftBlackPcFragment.getActivity(),"softBlack");
				}
				return map;

			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				// The dialog closes before the fragment handles the result.
				hideLoadingDialog();
				mSoftBlackPcFragment.onDeleteComplete(result);
			}
		}, null);
	}

	
	
	/**
	 * Loads one page from the server; pagenum 1 is marked as the first page. The fragment gets the
	 * result only while its activity is alive and not finishing, but the loading dialog is hidden
	 * in every case.
	 */
	public void loadSoftBlack(final int pagenum, final int pagesize, final String fragmentName, final boolean isUseCache, final boolean isShowProgress) {

		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				if(isShowProgress){
					showLoadingDialog(mActivity, null);
				}
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listenter) {
				boolean isFirst=false;
				if(pagenum==1){
					isFirst=true;
				}
				return getSoftBlackData(pagenum, pagesize, isFirst, fragmentName);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				if(mSoftBlackPcFragment.getActivity()!=null && !mSoftBlackPcFragment.getActivity().isFinishing()) {
					mSoftBlackPcFragment.onLoadComplete(result);
				}

				hideLoadingDialog();

			}
		}, null);
	}

	//自定义方法部分

	public void getSoftBlackDataCache(String fragmentName){
		// Reads the cached string for fragmentName and parses it with isFirst false, tagging the
		// map 1. An empty cache passes null to onLoadComplete. This runs on the caller's thread,
		// with no loading dialog.
		Map<String, Object> map =null;
		String result=DataCacheUtil.get(mActivity,fragmentName);
		if(!StringUtil.isEmpty(result)){
			SoftBlackPcFactory mFactory=new SoftBlackPcFactory();
			map =mFactory.parseSoftBlackData(mActivity, result, false, fragmentName);
			map.put("data_source", 1);
		}
		mSoftBlackPcFragment.onLoadComplete(map);
	}

	/**
	 * Called from the background step. The map gets "data_source" 0 so the fragment can tell
	 * network data from cached data.
	 */
	private Map<String, Object> getSoftBlackData(int pagenum,int pagesize,boolean isFirst,String fragmentName){
		SoftBlackPcFactory mFactory=new SoftBlackPcFactory();
		Map<String, Object>	map =mFactory.getSoftBlackRecord(mActivity, pagenum, pagesize, isFirst, fragmentName);
		map.put("data_source", 0);
		return map;
	}
}
