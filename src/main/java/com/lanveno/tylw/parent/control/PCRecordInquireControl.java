package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.PcAlertMsgDetailActivity;
import com.lanveno.tylw.parent.activity.RecordSoftDetail;
import com.lanveno.tylw.parent.activity.RecordWebsiteDetail;
import com.lanveno.tylw.parent.activity.ScreenCutActivity;
import com.lanveno.tylw.parent.entity.PCPhotoListEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareBlackAddEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareBlackDeleteEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareBlackListEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareRecordListEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareRecordListEntity.PCSoftwareRecordEntity;
import com.lanveno.tylw.parent.entity.WebBlackListEntity.WebBlackAddEntity;
import com.lanveno.tylw.parent.entity.WebRecordListEntity;
import com.lanveno.tylw.parent.factory.PCRecordInquireFactory;
import com.lanveno.tylw.parent.fragment.PCBlackSoftFragment;
import com.lanveno.tylw.parent.fragment.PCRecordSoftwareFragment;
import com.lanveno.tylw.parent.fragment.PCRecordWebsiteFragment;
import com.lanveno.tylw.parent.utils.VisitRecordUtils;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil.FileLogUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ReflectTypeJsonParse;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;

import java.util.List;
import java.util.Map;

/**
 * Controller that runs each record, screenshot and blacklist request through AsyncTaskEmulate: the
 * prepare step shows progress, the background step makes the network call, and the post step
 * updates the screen only while the owning activity is still alive.
 */
public class PCRecordInquireControl<T> {
	private PCRecordInquireFactory recordInquireFactory;
	private WebsiteManagerControl websiteManagerControl;
	private Activity mContext;
	
	public PCRecordInquireControl(Activity context) {
		this.mContext = context;
		recordInquireFactory = new PCRecordInquireFactory(context);
		websiteManagerControl = new WebsiteManagerControl(context);
	}
	
	/**
	 * 获取上网记录
	 * @param websiteFragment
	 * @param setDate
	 */
	public void getBrowserRecord(final PCRecordWebsiteFragment websiteFragment,  final String setDate){
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<WebRecordListEntity>() {

			@Override
			public WebRecordListEntity call(IProgressListener ipCall) {
				// The date string is widened to the first and last moment of that day, so one
				// day's records are requested page by page.
				return websiteManagerControl.getAllWebRecordListEntity(websiteFragment.getPageNum(),
			      		websiteFragment.getPageSize(), DateTimeUtil.pinFirstTime(setDate), DateTimeUtil.pinLastTime(setDate));
			}
			
		}, new PostCall<WebRecordListEntity>() {

			@Override
			public void handle(WebRecordListEntity result) {
				// The fragment check covers a detached fragment and a finishing activity, because
				// the result can arrive after the user has left the screen.
				if(isActivityRunning(websiteFragment)) {
					websiteFragment.onGetComplete(result);
					if (result != null) {
						//将集合存入单例中
						new VisitRecordUtils<T>();
						// Each loaded page is appended to the shared singleton list, which the
						// blacklist updates later scan by software name.
						VisitRecordUtils.getInstance().addList(result.getList());
					}
				}
			}
		}, null);
	}
	
	/**
	 * 获取应用软件记录
	 * @param softFragment
	 * @param setDate
	 */
	public void getSoftRecord(final PCRecordSoftwareFragment softFragment, final String setDate){
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<PCSoftwareRecordListEntity>() {

			@Override
			public PCSoftwareRecordListEntity call(IProgressListener ipCall) {
				 Map<String, Object> hashMap = recordInquireFactory.getPCSoftwareRecord(softFragment.getPageNum(),softFragment.getPageSize(),
				    		DateTimeUtil.pinFirstTime(setDate),DateTimeUtil.pinLastTime(setDate));
				// A failed access check gives null, and the fragment's onGetComplete must accept
				// null; the singleton cache is only updated when a result exists.
				return treatResultFirst(hashMap) ? (PCSoftwareRecordListEntity)hashMap.get("record_list") : null;
			}
		}, new PostCall<PCSoftwareRecordListEntity>() {

			@Override
			public void handle(PCSoftwareRecordListEntity result) {
				if(isActivityRunning(softFragment)) {
					softFragment.onGetComplete(result);
					if (result != null) {
						//将集合存入单例中
						new VisitRecordUtils<T>();
						VisitRecordUtils.getInstance().addList(result.getList());
					}
				}
			}
		}, null);
	}
	
	/**
	 * 获取照片
	 * @param screenCutActivity
	 * @param setDate
	 */
	public void getPhotoRecord(final ScreenCutActivity screenCutActivity, final String setDate){
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<PCPhotoListEntity>() {

			@Override
			public PCPhotoListEntity call(IProgressListener ipCall) {
				Map<String, Object> hashMap= recordInquireFactory.getPhotoShotsList(screenCutActivity.getPageNum(), screenCutActivity.getPageSize(), DateTimeUtil.pinFirstTime(setDate), DateTimeUtil.pinLastTime(setDate));
				// Same rule as the other lists: any failed access check gives null to
				// onGetComplete.
				return treatResultFirst(hashMap) ? (PCPhotoListEntity)hashMap.get("shot_list") : null;
			}
		}, new PostCall<PCPhotoListEntity>() {

			@Override
			public void handle(PCPhotoListEntity result) {
				if(isActivityRunning(screenCutActivity)) {
					screenCutActivity.onGetComplete(screenCutActivity, result);
				}
			}
		}, null);
	}
	
	/**
	 * 软件黑名单
	 * @param pcSoftBlackFragment
	 */
	public void getPCSoftBlackList(final PCBlackSoftFragment pcSoftBlackFragment) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new BackgroundCall<PCSoftwareBlackListEntity>() {

			@Override
			public PCSoftwareBlackListEntity call(IProgressListener ipCall) {
				Map<String, Object> hashMap = recordInquireFactory.getPCSoftBlackList(pcSoftBlackFragment.getPageNum(),
						pcSoftBlackFragment.getPageSize());
				// A failed page load passes null to the fragment rather than an empty list.
				return treatResultFirst(hashMap) ? (PCSoftwareBlackListEntity)hashMap.get("black_list") : null  ;
			}
		}, new PostCall<PCSoftwareBlackListEntity>() {

			@Override
			public void handle(PCSoftwareBlackListEntity result) {
				if(isActivityRunning(pcSoftBlackFragment)) {
					pcSoftBlackFragment.onGetComplete(result);
				}
			}
		}, null);
	}

	/**
	 * 添加网址黑名单
	 * @param webBlackDetail
	 * @param urlList
	 */
	public void addBlackUrlList(final RecordWebsiteDetail webBlackDetail, final List<WebBlackAddEntity> urlList) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				// The loading progress is shown in the prepare step so it appears before the
				// network call begins; every path of the post step dismisses it while the screen
				// is alive.
				webBlackDetail.showLoadingProgress();
				return null;
			}
		}, new BackgroundCall<Boolean>() {

			@Override
			public Boolean call(IProgressListener ipCall) {
				boolean accessResult = websiteManagerControl.addWebBlackUrl(urlList);
				if (accessResult){
					FileLogUtil.writeLogtoSdcard("parent_push", "添加网址黑名单成功--开始发送push", true);
					PushSendControl pushSendControl = new PushSendControl();
					// The push goes out only after the server accepts the change. A failed push is
					// logged and nothing more, so the toast still reports success.
					Map<String, Object> pushResult = pushSendControl.sendCmdMsg(mContext, "webBlack", false);
					if (ReflectTypeJsonParse.getAccessResult(pushResult)) {
						FileLogUtil.writeLogtoSdcard("parent_push", "添加网站黑名单成功--发送push成功", true);
					}else {
						FileLogUtil.writeLogtoSdcard("parent_push", "添加网站黑名单成功--发送push失败", true);
					}
				}
				// The result comes from the blacklist call alone; the outcome of the push never
				// changes it.
				return accessResult;
			}
		}, new PostCall<Boolean>() {

			@Override
			public void handle(Boolean result) {
				if(isActivityRunning(webBlackDetail)) {
					webBlackDetail.dismissLoadingProgress();
					if (result) {
						ToastUtil.ToastLengthShort(webBlackDetail, webBlackDetail.getString(R.string.str_pc_record_web_toast_add_success) );
						webBlackDetail.addToBlackSuccess();
					}else {
						ToastUtil.ToastLengthShort(webBlackDetail, webBlackDetail.getString(R.string.str_pc_record_web_toast_add_fail) );
					}
					
				}
			}
		}, null);
	}

	
	/**
	 * 移除网址黑名单
	 * @param webBlackDetail
	 * @param delLists
	 */
	public void deleteBlackUrlList(final RecordWebsiteDetail webBlackDetail, final List<WebBlackAddEntity> delLists) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				webBlackDetail.showLoadingProgress();
				return null;
			}
		}, new BackgroundCall<Boolean>() {

			@Override
			public Boolean call(IProgressListener ipCall) {
			    boolean accessResult = websiteManagerControl.delWebBlackUrl(delLists);
			    if (accessResult){
					FileLogUtil.writeLogtoSdcard("parent_push", "删除网址黑名单成功--开始发送push", true);
					PushSendControl pushSendControl = new PushSendControl();
					// The same "webBlack" command as for adding, so the child side refreshes its
					// URL blacklist either way.
					Map<String, Object> pushResult = pushSendControl.sendCmdMsg(mContext, "webBlack", false);
					if (ReflectTypeJsonParse.getAccessResult(pushResult)) {
						FileLogUtil.writeLogtoSdcard("parent_push", "删除网站黑名单成功--发送push成功", true);
					}else {
						FileLogUtil.writeLogtoSdcard("parent_push", "删除网站黑名单成功--发送push失败", true);
					}
					
				}
				return accessResult;
			}
		}, new PostCall<Boolean>() {

			@Override
			public void handle(Boolean result) {
				if(isActivityRunning(webBlackDetail)) {
					webBlackDetail.dismissLoadingProgress();
					if (result) {
						ToastUtil.ToastLengthShort(webBlackDetail, webBlackDetail.getString(R.string.str_pc_record_web_toast_remove_success) );
						// The same callback as after adding, so the detail screen refreshes the
						// same way after an add or a removal.
						webBlackDetail.addToBlackSuccess();
					}else {
						ToastUtil.ToastLengthShort(webBlackDetail, webBlackDetail.getString(R.string.str_pc_record_web_toast_remove_fail) );
					}
					
				}
			}
		}, null);
	}
	
	/**
	 * 添加软件黑名单
	 */
	public void addBlackSoftList(final RecordSoftDetail softDetail, final List<PCSoftwareBlackAddEntity> softList) {
		
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				softDetail.showLoadingProgress();
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener ipCall) {
				Map<String, Object> result =  recordInquireFactory.addPCSoftBlackList(softList);
				// The return value is ignored here; the success check runs again on the next line
				// and in the post step, which receives the whole map so it can read "ret".
				treatResultFirst(result);
	 			boolean accessResult = ReflectTypeJsonParse.getAccessResult(result);
				if (accessResult){
					FileLogUtil.writeLogtoSdcard("parent_push", "添加软件黑名单成功--开始发送push", true);
					PushSendControl pushSendControl = new PushSendControl();
					Map<String, Object> pushResult = pushSendControl.sendCmdMsg(mContext, "softBlack", false);
					if (ReflectTypeJsonParse.getAccessResult(pushResult)) {
						FileLogUtil.writeLogtoSdcard("parent_push", "添加软件黑名单成功--发送push成功", true);
					}else {
						FileLogUtil.writeLogtoSdcard("parent_push", "添加软件黑名单成功--发送push失败", true);
					}
				}
				return result;
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if(isActivityRunning(softDetail)) {
					softDetail.dismissLoadingProgress();
					if(ReflectTypeJsonParse.getAccessResult(result)){
						softDetail.addToBlackSuccess();
						ToastUtil.ToastLengthShort(softDetail, softDetail.getString(R.string.str_pc_record_soft_toast_add_success));
					}else {
						// A "ret" of -39 gets its own message saying the software is already on
						// the blacklist. Any other failure, or a null map, falls through to the
						// generic add-failure toast.
						if (result != null && result.containsKey("ret") && result.get("ret").equals(-39)) {
							ToastUtil.ToastLengthShort(softDetail, softDetail.getString(R.string.str_the_software_has_a_blacklist));
							
						}else {
							ToastUtil.ToastLengthShort(softDetail, softDetail.getString(R.string.str_pc_record_soft_toast_add_fail));
						}
						
					}
				}
			}
		}, null);
	}
	
	/**
	 * 删除多个  软件黑名单
	 */
	public void delBlackSoftList(final PCBlackSoftFragment softFragment,final List<PCSoftwareBlackDeleteEntity> softList) {
		
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				// The dialog opens before the delete request and is closed first thing in the post
				// step, whatever the result.
				softFragment.showDialog();
				return null;
			}
		}, new BackgroundCall<Boolean>() {
			@Override
			public Boolean call(IProgressListener ipCall) {
				Map<String,Object> resultMap = recordInquireFactory.delPCSoftBlackList(softList);
				boolean accessResult = ReflectTypeJsonParse.getAccessResult(resultMap);
				if (accessResult){
					FileLogUtil.writeLogtoSdcard("parent_push", "删除软件黑名单成功--开始发送push", true);
					PushSendControl pushSendControl = new PushSendControl();
					// The fragment's activity is used as the context here, not mContext, so the
					// push uses whichever activity hosts this fragment.
					Map<String, Object> pushResult = pushSendControl.sendCmdMsg(softFragment.getActivity(), "softBlack", false);
					if (ReflectTypeJsonParse.getAccessResult(pushResult)) {
						FileLogUtil.writeLogtoSdcard("parent_push", "删除软件黑名单成功--发送push成功", true);
					}else {
						FileLogUtil.writeLogtoSdcard("parent_push", "删除软件黑名单成功--发送push失败", true);
					}

				}
				return accessResult;
			}
		}, new PostCall<Boolean>() {
			@Override
			public void handle(Boolean result) {
				if (isActivityRunning(softFragment)) {
					softFragment.dismissDialog();
					// The fragment is told the outcome on success and on failure alike, before the
					// toast, so it can reset its list state in both cases.
					softFragment.onSuccessDeleteComplete(result);
					if (result) {
						// On success the cached software records are cleared of their black flag,
						// so the record list matches the blacklist again.
						updateBlackWebState(softList);

						ToastUtil.ToastLengthShort(softFragment.getActivity(),
								softFragment.getActivity().getString(R.string.str_pc_record_toast_del_success));
					}else {
						ToastUtil.ToastLengthShort(softFragment.getActivity(),
								softFragment.getActivity().getString(R.string.str_pc_record_toast_del_fail));
					}
				}
			}
		}, null);
	}
	
	/**
	 * 删除多个  软件黑名单
	 */
	public void delBlackSoftList(final RecordSoftDetail softDetail,final List<PCSoftwareBlackDeleteEntity>softList) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				// The progress shown here is dismissed in the post step before any toast.
				softDetail.showLoadingProgress();
				return null;
			}
		}, new BackgroundCall<Boolean>() {
			@Override
			public Boolean call(IProgressListener ipCall) {
			    Map<String, Object> result = recordInquireFactory.delPCSoftBlackList(softList);
				boolean accessResult = ReflectTypeJsonParse.getAccessResult(result);
				if (accessResult){
					FileLogUtil.writeLogtoSdcard("parent_push", "删除软件黑名单成功--开始发送push", true);
					PushSendControl pushSendControl = new PushSendControl();
					Map<String, Object> pushResult = pushSendControl.sendCmdMsg(softDetail, "softBlack", false);
					if (ReflectTypeJsonParse.getAccessResult(pushResult)) {
						FileLogUtil.writeLogtoSdcard("parent_push", "删除软件黑名单成功--发送push成功", true);
					}else {
						FileLogUtil.writeLogtoSdcard("parent_push", "删除软件黑名单成功--发送push失败", true);
					}
				}
				return accessResult;
			}
		}, new PostCall<Boolean>() {
			@Override
			public void handle(Boolean result) {
				if (isActivityRunning(softDetail)) {
					softDetail.dismissLoadingProgress();
					if (result) {
						updateBlackWebState(softList);
						softDetail.removeBlackSuccess();
						ToastUtil.ToastLengthShort(softDetail, softDetail.getString(R.string.str_pc_record_toast_del_success));
					}else {
						ToastUtil.ToastLengthShort(softDetail, softDetail.getString(R.string.str_pc_record_toast_del_fail));
					}
				}
			}
		}, null);
	}
	
	/**清除黑名单后对列表数据的更新*/
	protected void updateBlackWebState(List<PCSoftwareBlackDeleteEntity> softList) {
		//将集合存入单例中
		new VisitRecordUtils<T>();
		// The singleton list is edited in place and then stored back, so every screen reading
		// VisitRecordUtils sees the cleared black flags without a new request.
		VisitRecordUtils visitRecordUtils =  VisitRecordUtils.getInstance();
		List<PCSoftwareRecordEntity> pcSoftwareRecordEntityies = visitRecordUtils.getArrayList();
		// The size is read once; the loops only change flags and never add or remove entries, so
		// it stays valid for the whole pass.
		int size = pcSoftwareRecordEntityies.size();
		// Matching is by software name only, so every record with that name is cleared, not just
		// the first one. An empty softList leaves every record unchanged.
		for (PCSoftwareBlackDeleteEntity entity : softList) {
			for (int i = 0; i < size; i++) {
				if (entity.getSoftname().equals(pcSoftwareRecordEntityies.get(i).getSoftName())) {
					//pcSoftwareRecordEntityies为原来的集合，取其中的SoftName，更新IsBlack
					pcSoftwareRecordEntityies.get(i).setIsBlack(0);
				}
			}
		}
		visitRecordUtils.retSetList(pcSoftwareRecordEntityies);
	}
	/**
	 * 数据是否访问成功
	 */
	@SuppressWarnings("unchecked")
	private boolean treatResultFirst(Map<String, Object> result) {
		boolean accessResult = ReflectTypeJsonParse.getAccessResult(result);
		return accessResult ;
	}
	
	/**
	 * 获取受限软件记录
	 * @param activity
	 * @param pageindex
	 * @param pageSize
	 * @param startTime
	 * @param endTime
	 */
	public void getLimitSoftRecord(final Activity activity, final int pageindex, final int pageSize, final String startTime, final String endTime) {
		// The dialog is built on the calling thread before the task starts, so the prepare and
		// post steps both use the same instance.
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(activity);
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
			
		}, new BackgroundCall<Map<String,Object>>() {

			@Override
			public Map<String,Object> call(IProgressListener ipCall) {
				// A separate factory bound to the given activity is made here, not the shared
				// field, so the request uses the caller's context.
				PCRecordInquireFactory pcRecordInquireFactory = new PCRecordInquireFactory(activity);
				return pcRecordInquireFactory.getLimitSoftRecord(pageindex, pageSize, startTime, endTime);
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if (isActivityRunning(activity)) {
					progressDialog.dismiss();
					// An empty or null map means no data, and the dialog is then only dismissed.
					// The activity passed in is cast to PcAlertMsgDetailActivity, so only that
					// screen may call this method.
					if (result != null && result.size() > 0) {
						PCSoftwareRecordListEntity pcListEntity = (PCSoftwareRecordListEntity) result.get("record_list");
						//返回内容
						if (pcListEntity != null) {
							((PcAlertMsgDetailActivity) activity).onLoadRecordComplete(pcListEntity.getList());
						}
					}
				}
			}
		}, null);
	}
	
	/**
	 * Returns false for a null fragment, a fragment that is not attached to an activity, or an
	 * activity that is finishing.
	 */
	private boolean isActivityRunning(Fragment fragment) {
		if(fragment == null) {
			return false;
		}
		Activity activity = fragment.getActivity();
		if(activity == null || activity.isFinishing()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns false for a null or finishing activity; post steps use this check so they never
	 * touch a closed screen.
	 */
	private boolean isActivityRunning(Activity activity) {
		if(activity == null || activity.isFinishing()) {
			return false;
		}
		return true;
	}

}
