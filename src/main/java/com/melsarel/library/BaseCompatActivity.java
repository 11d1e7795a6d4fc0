/*
 * Base activity that manages an optional toolbar and a set of tagged AsyncTasks. initToolbar looks
 * up the toolbar views and sets mHasToolbar. The title, left-button and action-button setters act
 * only once that flag is true, while the show/hide methods use the views directly. Tasks
 * registered with putTask are cancelled and dropped in onDestroy. The back key and the toolbar's
 * left area both call onBack, which finishes the activity unless a subclass overrides it.
 */
package com.melsarel.library;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 支持Toolbar Fragment的Activity。
 * 
 */
public class BaseCompatActivity extends BaseFragmentActivity {
	private static final String TAG = BaseCompatActivity.class.getSimpleName();
	protected TextView    mTitle;
	protected View        mViewStatus;
	protected View        mViewToolbar;
	protected ImageView   mIvLeftBtn;
	protected View        mLeft;
	protected Button      mBtnAction;
	protected Button      mBtnAction2;
	protected ImageView   mIvNewsTips;
	protected ImageView   mIvTitleTips;
	private boolean       mHasToolbar;
	/**
	 * Created lazily by putTask and keyed by tag, so a second task put under the same tag replaces
	 * the first, and only the latest one is cancelled in onDestroy.
	 */
	private HashMap<Object,AsyncTask> mTasks;
	
	@Override
	protected void onDestroy() {
		if(mTasks != null){
			for(Iterator<Map.Entry<Object, AsyncTask>> iter = mTasks.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<Object, AsyncTask> entry = iter.next();
				// cancel(true) lets a running doInBackground be interrupted. The map is then
				// nulled, so a later putTask would start a new map.
				entry.getValue().cancel(true);
			 }
			mTasks.clear();
			mTasks = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back-key event is handled here; auto-repeat events, whose repeat count is
		// above zero, go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	public void putTask(Object tag, AsyncTask task){
		if(mTasks == null) mTasks = new HashMap<Object, AsyncTask>();
		mTasks.put(tag, task);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setTransparentStatusBar() {
		// FLAG_TRANSLUCENT_STATUS needs API 19, so on older versions this method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Once the status bar is translucent, the content view is padded down by the status
			// bar height so its views do not sit under the bar. The status_bar view is shown only
			// after initToolbar has succeeded.
			int statusHeight = getStatusHeight();
			View view = getWindow().getDecorView().findViewById(android.R.id.content);
			view.setPadding(0, statusHeight, 0, 0);
			if(mHasToolbar){
				mViewStatus.setVisibility(View.VISIBLE);
			}
			showDiv();
		}
	}
	
	/**
	 * Hook run after the translucent status bar is applied; it is empty here so that subclasses
	 * can override it.
	 */
	protected void showDiv(){
		
	}
	
	public void initToolbar() {
		initToolbar(false);
	}

	public void initToolbar(boolean isTransparent) {

		mTitle       = (TextView) findViewById(R.id.tv_title);
		// If the layout has no tv_title, setup stops here and mHasToolbar stays false, so every
		// guarded setter below does nothing.
		if (mTitle == null) {
            Log.e(TAG, "Pls make sure u have include the toolbar layout in this activity");
            return;
        }
		mViewStatus  = findViewById(R.id.status_bar);
		mViewToolbar = findViewById(R.id.toolbar);

		mLeft        = (View) findViewById(R.id.layout_left);
		mIvLeftBtn   = (ImageView) findViewById(R.id.iv_back);
		mBtnAction   = (Button) findViewById(R.id.btn_action);
		mBtnAction2  = (Button) findViewById(R.id.btn_action2);
		mIvNewsTips  = (ImageView) findViewById(R.id.iv_news_tips);
		mIvTitleTips = (ImageView) findViewById(R.id.iv_title_tips);
		// 标题栏背景透明
		if (isTransparent) {
			mViewToolbar.setBackgroundResource(android.R.color.transparent);
		}
		// Default left-area click goes to onBack; setLeftBtn can replace this listener.
		mLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		mHasToolbar = true;
	}
	
	public int getActBtnResId() {
		return R.id.btn_action;
	}

	public int getActBtn2ResId() {
		return R.id.btn_action2;
	}

	public int getLeftBtnResId() {
		return R.id.layout_left;
	}

	public int getTitleResId() {
		return R.id.tv_title;
	}
	
	/**
	 * Ignored until initToolbar has found the toolbar.
	 */
	public void setTopTitle(@NonNull String title) {
		if (mHasToolbar) {
			mTitle.setText(title);
		}
	}
	
	public void setTopTitle(@StringRes int id) {
		String title = getResources().getString(id);
		setTopTitle(title);
	}
	
	public void setLeftBtn(Drawable drawable, OnClickListener clickListener) {
		if (mHasToolbar) {
			mIvLeftBtn.setImageDrawable(drawable);

			if (clickListener != null) {
				mLeft.setOnClickListener(clickListener);
			}
		}
	}

	public void setLeftBtn(@DrawableRes int id, OnClickListener clickListener) {
		Drawable drawable = ResourcesCompat.getDrawable(getResources(), id, null);
		setLeftBtn(drawable, clickListener);
	}
	
	public void setActBtn(Drawable drawable, String txt, OnClickListener clickListener) {
		if (mHasToolbar) {
			// Null or empty text clears the label, so the button can show only its drawable.
			if (!TextUtils.isEmpty(txt)) {
				mBtnAction.setText(txt);
			} else {
				mBtnAction.setText("");
			}
			// The drawable goes on the left side of the button, and a null drawable removes any
			// existing one. A null clickListener keeps the listener already set.
			mBtnAction.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			if (clickListener != null) {
				mBtnAction.setOnClickListener(clickListener);
			}
			mBtnAction.setVisibility(View.VISIBLE);
		}
	}

	public void setActBtn(@DrawableRes int id, String txt, OnClickListener clickListener) {
		Drawable drawable = ResourcesCompat.getDrawable(getResources(), id, null);
		setActBtn(drawable, txt, clickListener);
	}

	public void setActBtn2(Drawable drawable, String txt, OnClickListener clickListener) {
		if (mHasToolbar) {
			if (!TextUtils.isEmpty(txt)) {
				mBtnAction2.setText(txt);
			} else {
				mBtnAction2.setText("");
			}
			mBtnAction2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			if (clickListener != null) {
				mBtnAction2.setOnClickListener(clickListener);
			}
			mBtnAction2.setVisibility(View.VISIBLE);
		}
	}

	public void setActBtn2(@DrawableRes int id, String txt, OnClickListener clickListener) {
		Drawable drawable = ResourcesCompat.getDrawable(getResources(), id, null);
		setActBtn2(drawable, txt, clickListener);
	}

	/**
	 * Unlike the setters, the show/hide methods do not check mHasToolbar, so they need initToolbar
	 * to have found these views first.
	 */
	public void showActBtn() {
		mBtnAction.setVisibility(View.VISIBLE);
	}

	public void hideActBtn() {
		mBtnAction.setVisibility(View.GONE);
	}

	public void showActBtn2() {
		mBtnAction2.setVisibility(View.VISIBLE);
	}

	public void hideActBtn2() {
		mBtnAction2.setVisibility(View.GONE);
	}

	public void showLeftBtn() {
		mLeft.setVisibility(View.VISIBLE);
	}

	public void hideLeftBtn() {
		mLeft.setVisibility(View.GONE);
	}
	
	public boolean hasToolbar() {
		return mHasToolbar;
	}
	
	/**
	 * 页面跳转
	 * 
	 * @param next
	 */
	protected void startNext(Class<?> next) {
		Intent intent = new Intent(this, next);
		startActivity(intent);
	}
	/**
	 * 返回时关闭当前页面
	 */
	protected void onBack() {
		finish();
	}
	/**
	 * 获得状态栏高度
	 * @return 状态栏高度
	 */
	private int getStatusHeight(){
		// The top edge of the window's visible display frame is taken as the status bar height.
		Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
	}	
}
