/*
 * Shows the website-management keyword list in a paged list and lets the user add keywords or
 * delete checked ones. Server calls go through a lazily created WebsiteManagerAsyncControl, which
 * is handed this fragment and answers through onGetComplete, onSuccessAddComplete and
 * onSuccessDeleteComplete. EntityManager holds the list, page number and total count, and the
 * adapter is built over that same list, so changes made through entityManager show up after
 * setAdapter refreshes the adapter. onCreateView has to run setView before setValue, because
 * setValue and setListener use plvKeywords. Checkbox selection is mirrored into the host
 * WebManagerActivity's select-all box.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.WebManagerActivity;
import com.lanveno.tylw.parent.adapter.EditableAdapter;
import com.lanveno.tylw.parent.adapter.WebsiteKeywordsAdapter;
import com.lanveno.tylw.parent.control.EditableEntityController;
import com.lanveno.tylw.parent.control.WebsiteManageUtil;
import com.lanveno.tylw.parent.control.WebsiteManagerAsyncControl;
import com.lanveno.tylw.parent.entity.WebKeywordsListEntity;
import com.lanveno.tylw.parent.entity.WebKeywordsListEntity.WebKeywordsEntity;
import com.lanveno.tylw.parent.entity.WebKeywordsListEntity.WebKeywordsUpdateEntity;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网址管理：关键词
 */
public class WebsiteKeywordsFragment extends Fragment{
	
	//删除标识
	public static final int STATUS_DELETE = 1;
	//一般标识
	public static final int STATUS_NORMAL = 0;
	/**
	 * When true, item clicks toggle selection; when false, item clicks do nothing.
	 */
	private boolean showCheckBox;
	
	/**
	 * Holds only the last value passed to selectedAllItem; individual item clicks do not update
	 * it.
	 */
	private boolean isSelectAll;
	
	private PageListView plvKeywords;
	//暂无数据View
	private View emptyView;
	
	/**
	 * Built once over entityManager's list; the same instance is reattached when the view is
	 * recreated.
	 */
	private EditableAdapter<WebKeywordsEntity> adapter;
	
	private AdapterView.OnItemClickListener onItemClickListener;
	//列表控件回调
	private PageListView.OnRefreshListener onRefreshListener;
	
	private ProgressDialog loadingDialog;
	
	private WebsiteManageUtil dialog;
	
	/**
	 * A new dialog is created on each showAddConfirmDialog call; dismissDialog closes it and
	 * clears the field.
	 */
	private DialogEdit addKeywordsDialog;
	//是否正在加载刷新
	private boolean isRefreshing;
	//是否是第一次加载
	private boolean isFirstLoad = true;
	//上一次请求的页没有取到数据，下次加载仍请求该页
	private boolean isPageNotLoaded;
	
	private WebsiteManagerAsyncControl control;
	
	/**
	 * Created only on the first setValue, so the list and paging state outlive a recreated view.
	 */
	private EntityManager entityManager;
	private static final String TAG_PUSH = "PushSendLog";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// setView must come first, because setValue and setListener both read plvKeywords.
		View rootView = inflater.inflate(R.layout.website_keywords,container,false);
		setView(rootView);
		setValue();
		setListener();
		return rootView;
	}

	private void setView(View rootView) {
		plvKeywords = (PageListView) rootView.findViewById(R.id.plv_keywords);
		emptyView = rootView.findViewById(R.id.rl_no_info);
	}
	/**
	 * 1、设置值
	 * 2、网络请求关键词（第一次显示列表时）
	 * 3、初始化适配器
	 */
	private void setValue(){
		// When the view is recreated, the existing entityManager is reused and no new request is
		// sent; only the adapter is reattached.
		if(isFirstLoad){
			entityManager = new EntityManager();
			plvKeywords.prepareForRefreshMore();
			getController().getKeywords(this);
			
			isFirstLoad = false;
		}
		setAdapter();
	}
	/**
	 * 设置监听器
	 */
	private void setListener(){
		// The listener is created once and reused by every later view.
		if(onItemClickListener == null){
			onItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Clicks matter only in edit mode; after toggling, onCheckedChanged syncs the
					// activity's select-all box.
					if(showCheckBox){
						adapter.select(view, position);
						onCheckedChanged();
					}
				}
			};
		}
		plvKeywords.setOnItemClickListener(onItemClickListener);
		if(onRefreshListener == null){
			onRefreshListener = new PageListView.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					//先判断是否已经数据全部显示完毕
					if(!plvKeywords.getIsNoMore()){
						// After a failed page, the page number is not advanced, so the same page
						// is requested again. Example: page 2 returns null, onGetComplete sets the
						// flag, and the next load-more skips addPageNum, requests page 2 again and
						// clears the flag.
						if(!isPageNotLoaded){
							entityManager.addPageNum();
						}
						isPageNotLoaded = false;
						getController().getKeywords(WebsiteKeywordsFragment.this);
					}
				}
			};
		}
		plvKeywords.setOnLoadMoreListener(onRefreshListener);
	}
	
	/**
	 * 设置适配器
	 */
	private void setAdapter(){
		// On first creation the adapter is attached here, so the check below then finds an adapter
		// and refreshes it. A recreated PageListView has no adapter and gets the existing one.
		if(adapter == null){
			adapter = getAdapter();
			plvKeywords.setAdapter(adapter);
		}
		if(plvKeywords.getAdapter() == null){
			plvKeywords.setAdapter(adapter);
		}else{
			adapter.refresh(entityManager.getList());
		}
		//getTotalNumber() 全部的网络请求得到的条目数
		if(!isRefreshing && entityManager.getTotalNumber() <= adapter.getCount()){
			plvKeywords.hideFotterMoreView();
			plvKeywords.setIsNoMore(true);
		}
		if(entityManager.getTotalNumber() == 0){
			plvKeywords.setEmptyView(emptyView);
		}
		onCheckedChanged();
	}
	/**
	 * 显示加载
	 */
	public void showDialog() {
		// A new progress dialog is created on every call; getActivity must be non-null here.
		if(!getActivity().isFinishing()){
			loadingDialog = DialogUtil.getProgressDialog(getActivity(), getString(R.string.str_web_loading));
			loadingDialog.show();
		}
	}
	
	/**
	 * 取消加载
	 */
	public void dismissDialog() {
		// Closes both the loading dialog and the add dialog. The add dialog's own click handler
		// never closes it, so it stays open while input is rejected.
		if (loadingDialog != null && loadingDialog.isShowing() && !getActivity().isFinishing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if(addKeywordsDialog != null && addKeywordsDialog.isShowing() && !getActivity().isFinishing()){
			addKeywordsDialog.dismiss();
			addKeywordsDialog = null;
		}
	}
	private WebsiteManagerAsyncControl getController(){
		if(control == null){
			control = new WebsiteManagerAsyncControl(getActivity());
		}
		return control;
	}
	protected EditableAdapter<WebKeywordsEntity> getAdapter(){
		if(adapter == null){
			List<WebKeywordsEntity> list = entityManager.getList();
			adapter = new WebsiteKeywordsAdapter(getActivity(),list);
		}
		return adapter;
	}
	/**
	 * Used before sending an add request, so that a keyword already in the list is refused
	 * locally.
	 */
	public boolean existKeywords(String keywords) {
		return entityManager.existUniqueKey(keywords);
	}

	/**
	 * 设置列表数据全选/全清
	 */
	public void selectedAllItem(boolean mIsAll) {
		isSelectAll = mIsAll;
		if(mIsAll) adapter.selectAll();
		else adapter.deSelectAll();
	}
	public boolean isSelectAll(){
		return isSelectAll;
	}

	/**
	 * 设置用不用显示选择框
	 * @param mShowCheckBox true:显示 false:不显示
	 */
	public void showCheckBox(boolean mShowCheckBox) {
		showCheckBox=mShowCheckBox;
		// The select-all box is synced before the checkboxes appear. If no adapter exists yet,
		// only the flag is stored.
		if(mShowCheckBox){
			if(adapter != null){
				onCheckedChanged();
				adapter.setShowCheckBox(true);
			}
		}else{
			if(adapter != null){
				adapter.setShowCheckBox(false);
			}
		}
	}
	public boolean isShowCheckBox(){
		return showCheckBox;
	}

	/**
	 * 添加关键词
	 */
	public void onPerfromAddKeywords(String keywords){
		List<WebKeywordsUpdateEntity> keywordsList = new ArrayList<WebKeywordsUpdateEntity>();
		WebKeywordsUpdateEntity temp = new WebKeywordsUpdateEntity();
		temp.setKeywords(keywords);
		// Sends filter mode -1; onSuccessAddComplete stores the same value in the local entry.
		temp.setFilterMode(-1);
		keywordsList.add(temp);
		getController().addKeywords(this, keywordsList);
	}
	/**
	 * 删除关键词
	 */
	public void onPerfromDeleteKeywords(){
		List<WebKeywordsUpdateEntity> updateKeywordsList = entityManager.getCheckedListKeywords();
		// getCheckedListKeywords returns null for an empty list and an empty list when nothing is
		// checked; both give size 0, and then no request is sent.
		int size = updateKeywordsList == null ? 0 : updateKeywordsList.size();
		if(size > 0){
			getController().deleteKeywords(this, updateKeywordsList);
		}
	}
	/**
	 * 添加成功后把关键词放到列表最前面
	 * @param keywords
	 */
	public void onSuccessAddComplete(String keywords) {
		ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_pc_toast_add_success));
		
		// The new entry is inserted straight into the list that the adapter shares, and setAdapter
		// then refreshes the adapter from it.
		List<WebKeywordsEntity> list = entityManager.getList();
		
		WebKeywordsEntity temp = new WebKeywordsEntity();
		temp.setKeywords(keywords);
		temp.setFilterMode(-1);
		list.add(0, temp);
		setAdapter();
		// Ends the list's loading state, as every server callback here does.
		plvKeywords.onLoadMoreComplete();
	}
	
	public void onSuccessDeleteComplete(){
		// Checked entries are dropped locally only after the server reports success.
		entityManager.removeCheckedList();
		setAdapter();
		plvKeywords.onLoadMoreComplete();
	}
	/**
	 *获得结果集  ：结合页面刷入数据
	 * @param result
	 */
	public void onGetComplete(WebKeywordsListEntity result) {
		// A null result marks the page as not loaded for the retry in onRefresh. A real result
		// clears isRefreshing so the no-more check in setAdapter applies again.
		if(result != null){
			isRefreshing = false;
			entityManager.addAll(result);
			setAdapter();
		}else{
			isPageNotLoaded = true;
		}
		plvKeywords.onLoadMoreComplete();
	}
	/**
	 * 添加关键词
	 */
	public void showAddConfirmDialog(){
		final Activity activity = getActivity();
		if(activity != null){
			DialogEdit.DialogEditConfig configT = new DialogEdit.DialogEditConfig(
					getString(R.string.str_add_keyword), 
					null, 
					getString(R.string.str_hint_keywords_template), 
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(addKeywordsDialog != null){
								String str = addKeywordsDialog.getNewInputText();
								if(StringUtil.isEmpty(str)){
									ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_keywords_cannot_null));
									return;
								}
								// Both limits must hold: at most 16 chars, and a weighted length
								// of 4 to 16 from inputKeywords. For example, "ab" weighs 2 and is
								// rejected.
								if(str.length() <= 16 && inputKeywords(str)){
									if(existKeywords(str)){
										ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_keyword_is_exist));
									}else{
										onPerfromAddKeywords(str);
									}
								}else{
									ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_keywords_lessen_four));
									return;
								}
							}
						}
					},null,18);
			addKeywordsDialog = new DialogEdit(activity,configT);
			addKeywordsDialog.show();
		}
	}
	// 三字节字符按2计长，总长度须在4到16之间
	private boolean inputKeywords(String keywords) {
		// Each char that encodes to 3 bytes with the default charset counts 2, and every other
		// char counts 1. For example, two letters plus one such char weigh 2 + 2 = 4 and are
		// accepted, while three letters weigh 3 and are rejected.
		int length = 0;
		int chineseLength = 0;
	    char chars[] = keywords.toCharArray();
	    for(char c : chars){
	    	if(String.valueOf(c).getBytes().length == 3){
	    		chineseLength += 2;
	    	}else{
	    		length++;
	    	}
	    }
	    if(chineseLength <= 16){
	    	if(chineseLength+length >= 4 && chineseLength + length <= 16){
	    		return true;
	    	}
	    }
	    return false;
	}
	private WebsiteManageUtil getWebsiteDialog(){
		if(dialog == null){
			dialog = new WebsiteManageUtil(getActivity());
		}
		return dialog;
	}
	/**
	 * 删除关键词
	 */
	public void showDeleteComfirmDialog(){
		// With nothing checked, only a toast is shown and no dialog opens.
		if(entityManager.getCheckedSize() == 0){
			ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_website_keywords_check_none));
		}else{
			getWebsiteDialog().showDeleteComfirmDialog(this, getString(R.string.str_web_dialog_del_msg, getString(R.string.str_website_keyword)), new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onPerfromDeleteKeywords();
				}
			});
		}
	}

	/**
	 * Adds conversion of the checked entries into the update entities that the delete request
	 * takes.
	 */
	protected static class EntityManager extends EditableEntityController<WebKeywordsEntity> {

		protected List<WebKeywordsUpdateEntity> getCheckedListKeywords() {
			List<WebKeywordsEntity> list = getList();
			int totalListSize = sizeOf(list);
			if(totalListSize > 0){
				List<WebKeywordsUpdateEntity> temp = new ArrayList<WebKeywordsUpdateEntity>();
				// Copies only the keyword and filter mode of each checked row, in list order.
				for(int i=0; i<totalListSize; ++i){
					if(list.get(i).isCheck()){
						WebKeywordsUpdateEntity entity = new WebKeywordsUpdateEntity();
						entity.setKeywords(list.get(i).getKeywords());
						entity.setFilterMode(list.get(i).getFilterMode());
						
						temp.add(entity);
					}
				}
				return temp;
			}
			return null;
		}
	}
	public int getPageNum() {
		return entityManager.getPageNum();
	}
	public int getPageSize() {
		return entityManager.getPageSize();
	}

	@Override
	public void onDestroyView() {
		// Records the refresh state before the view goes away, so that setAdapter on the next view
		// does not mark the list complete while a request is still pending.
		isRefreshing = plvKeywords.isRefreshing();
		super.onDestroyView();
	}

	public void onCheckedChanged(){
		FragmentActivity activity = getActivity();
		// Does nothing unless the host is WebManagerActivity.
		if(activity != null && activity instanceof WebManagerActivity){
			((WebManagerActivity) activity).cbSelectAll.setChecked(adapter.isSelectAll());
		}
	}
}
