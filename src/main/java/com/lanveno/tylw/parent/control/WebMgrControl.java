package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.SparseArray;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.factory.WebTypeFactory;
import com.lanveno.tylw.parent.fragment.WebCategoryFragment;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.entity.WebTypeEntity;
import com.melsarel.library.json.parse.WebTypeJsonParse;
import com.melsarel.library.view.dialog.MDialogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 网址分级：按分级取网址类型列表、取当前分级、保存分级和被限制的类型
 */
public class WebMgrControl {

	/** 两次振动的最小间隔(毫秒) */
	private static final long VIBRATE_GAP = 125;

	private Dialog mLoadingDialog;
	private long mLastVibrate;

	/**
	 * 分级请求的回调，按需重写
	 */
	public static abstract class WebTypeCallback {

		/** 请求开始(主线程) */
		public void onStart() {
		}

		/**
		 * @param datalist 该分级的类型列表；为null时grade是服务器当前的分级
		 * @param grade 分级
		 * @param fromLocal 是否来自本地数据
		 */
		public void onRefreshList(ArrayList<WebTypeEntity> datalist, int grade, boolean fromLocal) {
		}

		/** 保存成功 */
		public void onSuccess() {
		}

		/** 请求结束 */
		public void onEnd(boolean isSuccess) {
		}
	}

	/**
	 * 三个分级各一个空列表，数据到达后替换
	 */
	public SparseArray<ArrayList<WebTypeEntity>> getInitData() {
		SparseArray<ArrayList<WebTypeEntity>> data = new SparseArray<ArrayList<WebTypeEntity>>();
		data.put(WebCategoryFragment.WEB_LEVEL_HIGH, new ArrayList<WebTypeEntity>());
		data.put(WebCategoryFragment.WEB_LEVEL_MIDDLE, new ArrayList<WebTypeEntity>());
		data.put(WebCategoryFragment.WEB_LEVEL_LOW, new ArrayList<WebTypeEntity>());
		return data;
	}

	/**
	 * 取网址类型
	 * @param grade 大于0时取该分级的类型列表，否则取服务器当前的分级
	 */
	@SuppressWarnings("unchecked")
	public AsyncTask<Void, Integer, Map<String, Object>> catchWebType(final Context context, final int grade,
			final WebTypeCallback callback) {
		return AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				callback.onStart();
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				return new WebTypeFactory().catchWebType(context, grade);
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				boolean success = RetStatus.isAccessServiceSucess(result);
				if (success) {
					if (grade > 0) {
						ArrayList<WebTypeEntity> list = (ArrayList<WebTypeEntity>) result.get(WebTypeJsonParse.LIST);
						if (list != null) {
							callback.onRefreshList(list, grade, false);
						}
					} else if (result.get(WebTypeJsonParse.GRADE) != null) {
						callback.onRefreshList(null, (Integer) result.get(WebTypeJsonParse.GRADE), false);
					}
				}
				callback.onEnd(success);
			}
		}, null);
	}

	/**
	 * 保存分级
	 * @param ids 被限制的类型id，逗号分隔
	 */
	public AsyncTask<Void, Integer, Map<String, Object>> updateWebType(final Context context, final int grade,
			final String ids, final WebTypeCallback callback) {
		return AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {
			@Override
			public Void call() {
				callback.onStart();
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(IProgressListener listener) {
				Map<String, Object> result = new WebTypeFactory().updateWebType(context, grade, ids);
				// 成功后通知孩子端更新
				if (RetStatus.isAccessServiceSucess(result)) {
					new PushSendControl().sendPushMsgNotSms(context, "webCategory");
				}
				return result;
			}
		}, new PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				boolean success = RetStatus.isAccessServiceSucess(result);
				if (success) {
					callback.onSuccess();
				} else if (result != null && !StringUtil.isEmpty((String) result.get(RetStatus.MSG))) {
					ToastUtil.ToastLengthShort(context, (String) result.get(RetStatus.MSG));
				} else {
					ToastUtil.ToastLengthShort(context, context.getString(R.string.str_operate_fail));
				}
				callback.onEnd(success);
			}
		}, null);
	}

	/**
	 * 被限制(勾选，标志为0)的类型id，逗号分隔，如"3,7,12"
	 * @param flags 与list一一对应的新标志
	 */
	public String getIds(ArrayList<WebTypeEntity> list, ArrayList<Integer> flags) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (flags.get(i) == 0) {
				if (builder.length() > 0) {
					builder.append(",");
				}
				builder.append(list.get(i).getId());
			}
		}
		return builder.toString();
	}

	/**
	 * 列表的标志与服务器的是否不同
	 */
	public boolean checkListDiff(ArrayList<WebTypeEntity> list, ArrayList<Integer> flags) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAllowed() != flags.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 分级与服务器的是否不同
	 */
	public boolean checkTypeDiff(int serverType, int curType) {
		return serverType != curType;
	}

	public void showLoadingDialog(Context context, String msg) {
		mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, msg);
	}

	public void hideLoadingDialog() {
		MDialogUtil.hideLoading(mLoadingDialog);
	}

	/**
	 * 切换分级时短振动一下
	 */
	public void tryVibrate(Context context) {
		long now = SystemClock.uptimeMillis();
		if (now - mLastVibrate >= VIBRATE_GAP) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(30);
			}
			mLastVibrate = now;
		}
	}
}
