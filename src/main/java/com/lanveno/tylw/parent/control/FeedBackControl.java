/*
 * Validates and submits user feedback. isOKToUpload requires non-empty content and a contact that
 * is a cellphone number, email or QQ number, and it toasts the first problem it finds.
 * uploadFeedBackInfo shows a progress dialog, runs FeedBackFactory in the background, toasts the
 * server result and then finishes the calling activity.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.factory.FeedBackFactory;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.Map;

public class FeedBackControl {

	public boolean isOKToUpload(String content,String way,Context context) {
		boolean isOKToUpload = false;
		if(!StringUtil.isEmpty(content)){
			if(!StringUtil.isEmpty(way)){
				// A contact passes if it matches any one of the three formats.
				if (StringUtil.isCellphone(way) || StringUtil.checkEmail(way) || StringUtil.isQQ(way)) {
					isOKToUpload = true;
				}else{
					//填写有误,请重新填写
					ToastUtil.ToastLengthLong(context,context.getString(R.string.str_pattern_wrong));
				}
			}else{
				//联系方式不能为空
				ToastUtil.ToastLengthLong(context,context.getString(R.string.str_feed_back_way_null));
			}
		}else{
			//反馈内容不能为空
			ToastUtil.ToastLengthLong(context,context.getString(R.string.str_feed_back_content_null));
		}
		return isOKToUpload;
	}
	
	/**
	 * 根据输入的内容判断属于哪种类型
	 * @param way
	 * @return
	 * 0-手机
	 * 1-邮箱
	 */
	public int contentWayType(String way) {
		// Starts at 0, so a contact matching neither cellphone nor email, such as one accepted
		// only as a QQ number, also yields 0.
		int type = 0;
		if(StringUtil.isCellphone(way)){
			type = 0;
		}else if(StringUtil.checkEmail(way)){
			type = 1;
		}
		return type;
	}
	
	/**
	 * 上传用户的反馈信息到后台
	 * @param context
	 * @param contentMessage
	 * @param wayMessage
	 * @param type
	 */
	public void uploadFeedBackInfo(final Activity context,final String contentMessage,final String wayMessage,final int type){
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context);

		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				// The prepare step shows the progress dialog before the background upload starts.
				progressDialog.show();
				return null;
			}

		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				FeedBackFactory factory = new FeedBackFactory();
				return factory.uploadFeedBack(context, contentMessage, wayMessage, type);
			}

		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				// A "ret" value of 0 means success; otherwise the server's "msg" is shown as is.
				if(Integer.valueOf(result.get("ret").toString()) == 0){
					ToastUtil.ToastLengthLong(context,context.getString(R.string.str_commit_feed_back_successed));
				}else{
					ToastUtil.ToastLengthLong(context,result.get("msg").toString());
				}
				DialogUtil.dismissProgressDialog(context, progressDialog);
				// The activity is finished whether or not the upload succeeded.
				context.finish();
			}

		}, null);
	}
	

}
