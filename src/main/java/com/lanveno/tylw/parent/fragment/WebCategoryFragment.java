/*
 * Lets the user pick one of three web-filter levels with a snapping seek bar or three labels,
 * shows that level's category list, and saves edits to a server through WebMgrControl.
 * onCreateView wires the views and builds the adapter from local initial data. init then fires
 * four loads: one per level, which fill mTypeData by grade, and a -1 request whose null-list reply
 * reports the server's active grade and moves the slider. Every level change goes through
 * setLevel, which shows the save dialog instead of switching when the shown list has unsaved
 * edits. The dialog either saves via updateData or discards the edits, and the host can call
 * onSaveCheck before leaving the page.
 */
package com.lanveno.tylw.parent.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.WebTypeAdapter;
import com.lanveno.tylw.parent.control.WebMgrControl;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.library.base.BaseFragment;
import com.melsarel.library.entity.WebTypeEntity;
import com.melsarel.library.view.dialog.MaterialDialog;
import com.melsarel.library.view.layout.ExpandableLayout;
import com.melsarel.library.view.layout.MultiStateView;
import com.melsarel.library.view.recycler.BaseLinearManager;
import com.melsarel.library.view.recycler.divider.LinearDivDecoration;

import java.util.ArrayList;

public class WebCategoryFragment extends BaseFragment implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Type codes used as keys into mTypeData; getWebType and getLevel map them to seek bar
	 * progress 0, 50 and 100 respectively.
	 */
	public static final int WEB_LEVEL_HIGH  = 1;
	public static final int WEB_LEVEL_MIDDLE= 2;
	public static final int WEB_LEVEL_LOW   = 3;
	
	private SeekBar mLevelBar;
	
	private TextView mTvLevelHigh;
	private TextView mTvLevelMiddle;
	private TextView mTvLevelLow;
	
	private TextView mTvHint;
	
	private RecyclerView mRvList;
	
	private WebTypeAdapter mAdapter;
	
	private WebMgrControl mCtrl;
	
	private ExpandableLayout mViewExpand;
	private ImageView mIvExpand;
	
	/**
	 * Built on the first showSaveDialog call and reused afterwards.
	 */
	private MaterialDialog mSaveDialog;
	
	/**
	 * Progress the user last asked for; it is kept even when the switch is held back by the save
	 * dialog, so Cancel can still apply it.
	 */
	private int mTargetLevel;
	/**
	 * Progress (0, 50 or 100) whose list is actually shown; it changes only once setLevel commits
	 * a switch.
	 */
	private int mCurProgress;
	/**
	 * Lists per type code, seeded by getInitData and overwritten as each load returns.
	 */
	private SparseArray<ArrayList<WebTypeEntity>> mTypeData;
	
	/**
	 * Type the server reports as active; it stays 0 until the -1 load or a save sets it, and
	 * onSaveCheck skips checking while it is 0.
	 */
	private int mServerType;
	private int mCurType;
	
	/**
	 * Set by onSaveCheck so the dialog's Cancel button knows whether to revert to the server level
	 * and notify the host, rather than just switching level.
	 */
	private boolean mIsPageChanged;
	
	private MultiStateView mBaseView;
	
	@Override
	public Drawable getRightImg() {
		return null;
	}
	
	@Override
	public void onRightBtnClickListener(ImageView img, Button btn) {
		
	}
	
	@Override
	public void onRightImgClickListener(ImageView img, Button btn) {

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setShowRightBtn(false);
		setShowRightImg(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web_category, container, false);
		
		setView(view);
		setValue();
		setListener();
		
		init();
		
		return view;
	}
	
	@Override
	protected void setView(View view) {
		mBaseView = (MultiStateView) view.findViewById(R.id.base_view);
		
		mLevelBar = (SeekBar) view.findViewById(R.id.seekbar);
		
		mTvLevelHigh = (TextView) view.findViewById(R.id.tv_level_high);
		mTvLevelMiddle = (TextView) view.findViewById(R.id.tv_level_middle);
		mTvLevelLow = (TextView) view.findViewById(R.id.tv_level_low);
		
		mRvList = (RecyclerView) view.findViewById(R.id.list);
		
		mTvHint = (TextView) view.findViewById(R.id.tv_hint);
		
		mViewExpand = (ExpandableLayout) view.findViewById(R.id.ll_expand);
		mIvExpand = (ImageView) mViewExpand.findViewById(R.id.iv_expand);
	}

	private void setValue() {
		BaseLinearManager linearMgr = new BaseLinearManager(mContext);
		
		mRvList.setLayoutManager(linearMgr);
		mRvList.setHasFixedSize(true);
		
		mCtrl = new WebMgrControl();
		mTypeData = mCtrl.getInitData();
		
		// Starts at the strict level; the server's actual grade arrives later through the -1 load
		// and moves the slider.
		mCurProgress = 0;
		mCurType = WEB_LEVEL_HIGH;
		
		updateHint();
		
		mAdapter = new WebTypeAdapter(getWebType(mCurProgress), mTypeData.get(mCurType));
		mRvList.setAdapter(mAdapter);
		mRvList.addItemDecoration(new LinearDivDecoration(mContext));
	}
	
	private void setListener() {
		mLevelBar.setOnSeekBarChangeListener(this);
		
		mTvLevelHigh.setOnClickListener(this);
		mTvLevelMiddle.setOnClickListener(this);
		mTvLevelLow.setOnClickListener(this);
		// error state view: tapping it reloads
		mBaseView.getView(1).setOnClickListener(this);
		
		mViewExpand.setOnStateChanged(new ExpandableLayout.OnStateChanged() {
			@Override
			public void onExpand(boolean isExpand) {
				mIvExpand.setImageResource(isExpand?R.drawable.ic_web_unexpand:R.drawable.ic_web_expand);
			}
		});
	}
	
	/**
	 * Returns true and shows the save dialog when the server level is known and either the shown
	 * type or its list differs from what was saved. The flag is stored after showSaveDialog
	 * because that method resets it to false; reversing the order would lose it.
	 */
	public boolean onSaveCheck(boolean isPageChanged) {
		boolean isDiff = mServerType > 0 && checkAllDiff();
		
		if (isDiff) {
			showSaveDialog();
			mIsPageChanged = isPageChanged;
		}
		
		return isDiff;
	}
	
	private void init() {
		// loading state
		mBaseView.setViewState(3);
		// Each request is keyed by its level in putTask; the -1 request only reports the active
		// grade.
		loadData(WEB_LEVEL_HIGH, true);
		loadData(WEB_LEVEL_MIDDLE, true);
		loadData(WEB_LEVEL_LOW, true);
		loadData(-1, true);
	}
	
	private void loadData(final int webLevel, final boolean isInit) {
		WebMgrControl.WebTypeCallback webTypeCallback = new WebMgrControl.WebTypeCallback() {
			
			@Override
			public void onStart() {
				if (!isInit) {
					mCtrl.showLoadingDialog(mContext, getString(R.string.tips_saveing));
				}
			}
			
			@Override
			public void onRefreshList(ArrayList<WebTypeEntity> datalist, int grade, boolean fromLocal) {
				// A null list carries only the server's active grade: it is recorded and the
				// slider is moved without a save check, so no dialog appears while loading.
				if (datalist == null) {
					if (grade > 0) {
						mServerType = grade;
						setLevel(getLevel(grade), false);
					}
				} else {
					// SparseArray.append replaces an existing entry for the same grade, so a
					// reload overwrites the cached list.
					mTypeData.append(grade, datalist);
					
					// Only the visible type refreshes the adapter; other grades just update the
					// cache.
					if (grade == mCurType) {
						mAdapter.setData(mCurType, datalist, true);
						mRvList.scrollToPosition(0);
					}
				}
			}
			
			@Override
			public void onEnd(boolean isSuccess) {
				// Only the reload after a save uses the loading dialog. During init any failed
				// request shows the error state, while only the -1 request (webLevel below
				// WEB_LEVEL_HIGH) switches to content on success.
				if (!isInit) {
					mCtrl.hideLoadingDialog();
				} else {
					if (!isSuccess) {
						// error state
						mBaseView.setViewState(1);
					} else if (webLevel < WEB_LEVEL_HIGH){
						// content state
						mBaseView.setViewState(0);
					}
				}
			}
			
		};
		
		putTask(webLevel, mCtrl.catchWebType(mContext, webLevel, webTypeCallback));
	}
	
	private void updateData() {
		// ids is built from the cached list for the current type and the adapter's edited data;
		// the save runs under task key 0.
		String ids = mCtrl.getIds(mTypeData.get(mCurType), mAdapter.getNewData());
		putTask(0, mCtrl.updateWebType(mContext, mCurType, ids, new WebMgrControl.WebTypeCallback() {
			
			@Override
			public void onStart() {
				mCtrl.showLoadingDialog(mContext, getString(R.string.tips_saveing));
			}
			
			@Override
			public void onSuccess() {
				// On success the saved type becomes the server type, and the list is reloaded with
				// isInit false, so the loading dialog shows again.
				mServerType = mCurType;
				loadData(mCurType, false);
			}
			
			@Override
			public void onEnd(boolean isSuccess) {
				mCtrl.hideLoadingDialog();
			}
			
		}));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Snaps the released thumb to a level: 0 to 25 gives 0, 26 to 75 gives 50, 76 to 100 gives
		// 100. For example, releasing at 60 selects 50, the middle level.
		int progress = seekBar.getProgress();
		
		if (progress <= 25) {
			setLevel(0);
		} else if (progress <= 75) {
			setLevel(50);
		} else if (progress <= 100) {
			setLevel(100);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Each label logs an event and then switches level with a save check.
		if (id == R.id.tv_level_high) {
			UMengUtil.onEvent(mContext, getString(R.string.str_umeng_internet_set_strictly_button));
			setLevel(0);
		} else if (id == R.id.tv_level_middle) {
			UMengUtil.onEvent(mContext, getString(R.string.str_umeng_internet_set_standard_button));
			setLevel(50);
		} else if (id == R.id.tv_level_low) {
			UMengUtil.onEvent(mContext, getString(R.string.str_umeng_internet_set_relaxed_button));
			setLevel(100);
		} else if (id == R.id.view_error) {
			init();
		}
	}
	
	private boolean checkAllDiff() {
		// The list comparison only runs when the types match.
		return mCtrl.checkTypeDiff(mServerType, mCurType) ||
				mCtrl.checkListDiff(mTypeData.get(mCurType), mAdapter.getNewData());
	}
	
	private void showSaveDialog() {
		// Reset here so a level-switch dialog never inherits a page-leave flag; onSaveCheck sets
		// it again after this call.
		mIsPageChanged = false;
		
		if (mSaveDialog == null) {
			mSaveDialog = new MaterialDialog.Builder(mContext)
					.title(R.string.txt_dialog_title_hint)
					.content(R.string.tips_web_type_change)
					.positiveTxt(R.string.str_save)
					.negativeTxt(R.string.str_cancel)
					.setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
						
						@Override
						public void onPositive(MaterialDialog dialog) {
							updateData();
						}
						
						@Override
						public void onNegative(MaterialDialog dialog) {
							// Leaving the page: discard edits by forcing a reload of the server
							// level's cached list, even if that level is already shown, then tell
							// the host.
							if (mIsPageChanged) {
								setLevel(getLevel(mServerType), false, true);
								
								mOnActionCallback.onAction(2, true);
							} else {
								// Switching level: apply the level the user asked for, skipping
								// the save check so the dialog does not reopen.
								setLevel(mTargetLevel, false);
							}
						}
						
					}).show();
		} else {
			mSaveDialog.show();
		}
	}
	
	private void updateHint() {
		// Defaults to the strict label and its color; progress 50 and 100 pick the other two
		// labels.
		String txtColor = "#d848b1";
		CharSequence text = mTvLevelHigh.getText();
		
		if (mCurProgress == 50) {
			txtColor = "#0b84d8";
			text = mTvLevelMiddle.getText();
		} else if (mCurProgress == 100) {
			txtColor = "#04c7bc";
			text = mTvLevelLow.getText();
		}
		
		String hint = "<font color='"+ txtColor +"'>"+ text +"</font> "+
				getString(R.string.tips_web_type_hint);
		mTvHint.setText(Html.fromHtml(hint));
	}
	
	private void setLevel(int level) {
		setLevel(level, true);
	}
	
	private void setLevel(int level, boolean checkSave) {
		setLevel(level, checkSave, false);
	}
	
	private void setLevel(int level, boolean checkSave, boolean forceRefresh) {
		// Negative levels are ignored.
		if (level >= 0) {
			mTargetLevel = level;
			// The bar jumps to the request at once; if the switch is held back, it is set back to
			// mCurProgress below.
			mLevelBar.setProgress(level);
			
			// forceRefresh lets the dialog reload the same level to drop edits.
			if (forceRefresh || mCurProgress != level) {
				// Only list edits block a switch here; type differences are checked by
				// onSaveCheck.
				boolean hasDiff = checkSave && mCtrl.checkListDiff(mTypeData.get(mCurType), mAdapter.getNewData());
				
				if (hasDiff) {
					showSaveDialog();
					mLevelBar.setProgress(mCurProgress);
				} else {
					mCurProgress = level;
					mCtrl.tryVibrate(mContext);
					updateHint();
					
					mCurType = getWebType(mCurProgress);
					// Loads the cached list for the new type, which replaces any unsaved edits in
					// the adapter.
					mAdapter.setData(mCurType, mTypeData.get(mCurType), true);
					mRvList.scrollToPosition(0);
				}
			}
		}
	}
	
	private int getWebType(int level) {
		// Progress values other than 0, 50 and 100 fall back to WEB_LEVEL_HIGH.
		int type = WEB_LEVEL_HIGH;
		
		switch (level) {
		case 0:
			type = WEB_LEVEL_HIGH;
			break;
		case 50:
			type = WEB_LEVEL_MIDDLE;
			break;
		case 100:
			type = WEB_LEVEL_LOW;
			break;
		}
		
		return type;
	}

	private int getLevel(int type) {
		// Unknown types map to progress 0.
		int level = 0;
		
		switch (type) {
		case WEB_LEVEL_HIGH:
			level = 0;
			break;
		case WEB_LEVEL_MIDDLE:
			level = 50;
			break;
		case WEB_LEVEL_LOW:
			level = 100;
			break;
		}
		
		return level;
	}

}
