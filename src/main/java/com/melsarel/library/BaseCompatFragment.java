package com.melsarel.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fragment基类：保存宿主Context，管理异步任务，并通过OnActionCallback通知宿主Activity。
 */
public class BaseCompatFragment extends Fragment {

	/** 宿主Activity */
	protected Activity mContext;
	protected View mRootView;
	protected int mMode;
	protected OnActionCallback mOnActionCallback;
	/** 按tag登记的任务，同一tag的新任务替换旧任务 */
	private HashMap<Object, AsyncTask> mTasks;

	/**
	 * 通知宿主Activity的回调
	 */
	public interface OnActionCallback {
		void onAction(int type, boolean result);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = getActivity();
	}

	@Override
	public void onDestroy() {
		// 页面销毁前取消所有登记的任务，避免结果回到已销毁的页面
		if (mTasks != null) {
			for (Iterator<Map.Entry<Object, AsyncTask>> iter = mTasks.entrySet().iterator(); iter.hasNext();) {
				iter.next().getValue().cancel(true);
			}
			mTasks.clear();
			mTasks = null;
		}
		super.onDestroy();
	}

	public void setOnActionListener(OnActionCallback callback) {
		mOnActionCallback = callback;
	}

	/**
	 * 保存根视图，子类先绑定自己的控件再调用
	 */
	protected void setView(View view) {
		mRootView = view;
	}

	/**
	 * 设置页面模式（如编辑模式），子类按需处理
	 */
	public void setMode(int mode) {
		mMode = mode;
	}

	/**
	 * 是否正在加载或刷新
	 */
	public boolean isBusy() {
		return false;
	}

	public void putTask(Object tag, AsyncTask task) {
		if (mTasks == null) mTasks = new HashMap<Object, AsyncTask>();
		mTasks.put(tag, task);
	}

	/**
	 * 页面跳转
	 */
	protected void startNext(Class<?> next) {
		startActivity(new Intent(mContext, next));
	}

	protected void startNext(Intent intent) {
		startActivity(intent);
	}
}
