/*
 * Looks up the user's OEM type in the background and then fetches that OEM's details, with a
 * progress dialog shown while it runs. The OEM type is saved to preferences before the second
 * request, so it is stored even if fetching the details fails. A nonzero "ret" from either step is
 * shown to the user as the server's "msg" text.
 */
package com.melsarel.library.control;

import android.app.ProgressDialog;
import android.content.Context;

import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

public class OemInfoControl {
	
	/**
	 * Control-type codes: -1 all, 0 all used, 1 PC, 2 Android.
	 */
	public static final int CONTROL_TYPE_ALL = -1;
	public static final int CONTROL_TYPE_ALL_USED = 0;
	public static final int CONTROL_TYPE_PC = 1;
	public static final int CONTROL_TYPE_ANDROID = 2;
	
	public void getOemType(final Context context,final String userName){
		
		@SuppressWarnings("deprecation")
		final ProgressDialog dialog = DialogUtil.getProgressDialog(context);
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			public Void call() {
				dialog.show();
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				Map<String, Object> requestMap = new OemInfoFactory().getOemType(context,userName);
				// The "ret" value is parsed from its string form. On 0 the type is persisted and
				// the info response replaces the type response, so the post stage sees the result
				// of whichever step ran last.
				if(Integer.valueOf(requestMap.get("ret").toString()) == 0){
					String oemType = requestMap.get("oem_type").toString();
					OemConstantSharedPreference.setOemType(context, oemType);
					requestMap = new OemInfoFactory().getOemInfo(context,oemType);
				}
				return requestMap;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				dialog.dismiss();
				// Only failures are reported; on success the dialog is dismissed and nothing else
				// happens.
				if(Integer.valueOf(result.get("ret").toString()) != 0){
					ToastUtil.ToastLengthLong(context, result.get("msg").toString());
				}
			}
		}, null);
	}
}
