/*
 * Base for date-filtered, paged record lists. onCreateView inflates the layout and runs setView,
 * setValue and setListener in that order. On the first creation, setValue builds the
 * RefreshEntityController and requests today's first page. Subclasses implement
 * loadRecordFromServer and getAdapter, and each request is expected to end in onGetComplete, which
 * appends the page and refreshes the list. Load-more moves the page number forward unless the
 * previous page failed, and picking another date clears the data and starts again from the new
 * date.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lanveno.tylw.parent.R;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.library.adapter.RefreshAdapter;
import com.melsarel.library.control.RefreshEntityController;
import com.melsarel.library.entity.CommonListEntity;
import com.melsarel.library.util.DialogDatePicker;
import com.melsarel.library.view.PageListView;

public abstract class RecordFragment<T> extends Fragment {
	/**
	 * The flag keeps the controller and its loaded data when only the view is recreated, such as
	 * after the fragment returns from the back stack.
	 */
	private boolean isFirstLoad = true;
	public RefreshEntityController<T> entityController;
	public RefreshAdapter<T> adapter;
	protected PageListView plvRecord;
	private PageListView.OnRefreshListener onRefreshListener;
	private String chooseQueryDate;
	private DialogDatePicker timePickerDialog;
	private View emptyView;
	private ProgressDialog loadingDialog;
	/**
	 * This value is saved from the old list view in onDestroyView, so setAdapter on the new view
	 * does not mark paging as finished while a request is still pending.
	 */
	protected boolean isRefreshing;
	/** The last page request failed, so the next load-more asks for the same page again. */
	private boolean lastPageFailed;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.website_record, container, false);
		setView(contentView);
		setValue();
		setListener();
		return contentView;
	}

	protected void setView(View v) {
		plvRecord = (PageListView) v.findViewById(R.id.plv_record);
		emptyView = v.findViewById(R.id.rl_no_info);

	}

	/**
	 * 设置值
	 */
	private void setValue() {
		if (this.isFirstLoad) {
			this.isFirstLoad = false;
			this.entityController = new RefreshEntityController<T>();
			// The call is made for its side effect, which fills chooseQueryDate with today's date.
			this.getChooseQueryDate();
			this.plvRecord.prepareForRefreshMore();
			this.loadRecordFromServer(this.chooseQueryDate);
		}
		// This runs on every view creation so the new PageListView gets the adapter that already
		// exists.
		setAdapter();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		if (this.onRefreshListener == null) {
			this.onRefreshListener = new PageListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// The page number is moved forward before the request, so the load-more
					// request asks for the next page, unless the last page failed.
					if (!lastPageFailed) {
						entityController.addPageNum();
					}
					// For example, after page 1 loads, scrolling asks for page 2, and if page 2
					// fails the next scroll asks for page 2 again instead of 3.
					loadRecordFromServer(chooseQueryDate);
				}
			};
		}
		this.plvRecord.setOnLoadMoreListener(this.onRefreshListener);
	}

	public String getChooseQueryDate() {
		if (this.chooseQueryDate == null) {
			// The date defaults to today in yyyy-MM-dd format, and this format is what
			// loadRecordFromServer receives.
			this.chooseQueryDate = DateTimeUtil.getNowTime("yyyy-MM-dd");
		}
		return this.chooseQueryDate;
	}

	protected abstract void loadRecordFromServer(String queryTime);

	public void onGetComplete(CommonListEntity<T> data) {
		this.isRefreshing = false;
		// A null result is the failure signal that keeps the page number in place for the next
		// load-more.
		this.lastPageFailed = data == null;
		this.entityController.addAll(data);
		this.setAdapter();
		this.plvRecord.onLoadMoreComplete();
	}

	protected abstract RefreshAdapter<T> getAdapter();

	/**
	 * 设置适配器
	 */
	protected void setAdapter() {
		if (this.adapter == null) {
			// The subclass's getAdapter is asked only once, and its result is kept in the field it
			// also assigns.
			this.adapter = getAdapter();
			this.plvRecord.setAdapter(this.adapter);
		}
		// After the view is recreated, plvRecord is a new view with no adapter, so the existing
		// one is attached; otherwise the adapter is refreshed from the controller's list.
		if (this.plvRecord.getAdapter() == null) {
			this.plvRecord.setAdapter(this.adapter);
		} else {
			this.adapter.refresh(this.entityController.getList());
		}
		// For example, if the total is 45 and the adapter holds 45 rows, the footer is hidden and
		// paging stops, unless a request from a destroyed view is still running.
		if (!this.isRefreshing && this.entityController.getTotalNumber() <= this.adapter.getCount()) {
			this.plvRecord.hideFotterMoreView();
			this.plvRecord.setIsNoMore(true);
		}
		// A total of zero shows the "no info" view in place of the empty list.
		if (this.entityController.getTotalNumber() == 0) {
			this.plvRecord.setEmptyView(emptyView);
		}
	}

	
	/**
	 * 弹出加载对话框
	 */
	public void showDialog() {
		// Any earlier dialog is closed first so two progress dialogs never stack, and nothing is
		// shown while the activity is finishing.
		this.dismissDialog();
		if (!getActivity().isFinishing()) {
			this.loadingDialog = DialogUtil.getProgressDialog(getActivity(), getString(R.string.str_web_loading));
			this.loadingDialog.show();
		}
	}

	/**
	 * 关闭对话框
	 */
	public void dismissDialog() {
		// The reference is cleared only after a real dismiss, so a dialog that is not showing is
		// kept.
		if (this.loadingDialog != null && this.loadingDialog.isShowing() && !getActivity().isFinishing()) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}
	}

	/**
	 * 弹出选择日期对话框
	 */
	public void popupSelectDateDialog(final Button btnRight, final int limitDays) {
		// The picker is built only once, so the button and limitDays from the first call stay in
		// effect for later calls.
		if (this.timePickerDialog == null) {
			Toast toast = Toast.makeText(getActivity(), getString(R.string.str_only_allow_query_record_within_seven_days, limitDays), Toast.LENGTH_SHORT);
			DialogDatePicker.DialogDatePickerConfig config = new DialogDatePicker.DialogDatePickerConfig();
			config.setBtnConfirmContent(getString(R.string.str_confirm))
					.setBtnCancelContent(getString(R.string.str_cancel))
					.setLimitedIntervalDay(-(limitDays - 1))
					.setOnConfirmListener(new DialogDatePicker.OnConfirmListener() {
						@Override
						public void onResetCall(String date) {
							btnRight.setText(date);
						}

						@Override
						public void onConfirmCall(String date) {
							btnRight.setText(date);
							// Only confirm reloads the data, while reset just updates the button
							// text.
							refreshSinceSelectOtherDate(date);
						}
					}).setTitle(getString(R.string.str_select_query_date))
					.setToastWhenLimitDay(toast);
			this.timePickerDialog = new DialogDatePicker(getActivity(), config);
		}
		this.timePickerDialog.show();
	}
	
	/**
	 * 选择其它日期后的刷新
	 * 
	 * @param date
	 */
	public void refreshSinceSelectOtherDate(String date) {
		this.chooseQueryDate = date;
		// The old rows are cleared and the adapter is emptied before the request, and the footer
		// and no-more flag are reset so paging starts again for the new date.
		this.entityController.clear();
		this.adapter.refresh(this.entityController.getList());
		this.plvRecord.prepareForRefreshMore();
		this.plvRecord.showFooterMoreView();
		this.plvRecord.setIsNoMore(false);
		loadRecordFromServer(this.chooseQueryDate);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		this.isRefreshing = this.plvRecord.isRefreshing();
		super.onDestroyView();
	}

	/**
	 * Subclasses' controls read the page number and page size through these methods when they
	 * build a request.
	 */
	public int getPageNum() {
		return entityController.getPageNum();
	}
	
	public int getPageSize() {
		return entityController.getPageSize();
	}
}
