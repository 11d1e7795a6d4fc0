/*
 * Supplies the website whitelist screen's server calls and add and delete flows on top of
 * EditableFragment. Adding runs in stages: showAddComfirmDialog normalizes and checks the typed
 * URL, and onPerfromAddOperation queries the site's info. onQueryComplete then sends the add
 * request with the returned type. addToEntityManager turns an add entity into a list entry placed
 * at the front. Deleting goes through a confirm dialog, after which onPerfromDeleteOperation
 * converts the checked entries into add entities for the delete request. As in the keyword screen,
 * checkbox changes are mirrored into WebManagerActivity's select-all box.
 */
package com.lanveno.tylw.parent.fragment;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.WebManagerActivity;
import com.lanveno.tylw.parent.adapter.EditableAdapter;
import com.lanveno.tylw.parent.adapter.WebsiteBlackWhiteListAdapter;
import com.lanveno.tylw.parent.control.EditableEntityController;
import com.lanveno.tylw.parent.control.WebsiteManageUtil;
import com.lanveno.tylw.parent.control.WebsiteManagerAsyncControl;
import com.lanveno.tylw.parent.entity.WebBlackListEntity;
import com.lanveno.tylw.parent.entity.WebBlackListEntity.WebBlackAddEntity;
import com.lanveno.tylw.parent.entity.WebBlackListEntity.WebBlackEntity;
import com.lanveno.tylw.parent.entity.WebsiteQueryInfo;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UrlUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * 网址管理：白名单
 */
public class WebsiteWhiteListFragment extends EditableFragment<WebBlackListEntity.WebBlackEntity> {
	private static final String TAG_PUSH = "PushSendLog";
	private WebsiteManagerAsyncControl control;
	private WebsiteManageUtil dialog;
	/**
	 * A new dialog is created on each showAddComfirmDialog call.
	 */
	private DialogEdit addWhiteDialog;

	/**
	 * 从服务器加载白名单
	 */
	@Override
	protected void loadDataFromServer() {
		getController().getWhiteUrlList(this);
	}

	/**
	 * 删除白名单
	 */
	@Override
	public void onPerfromDeleteOperation() {
		// Each checked entry becomes a WebBlackAddEntity with the same URL and category id; an
		// empty type is replaced by the localized unknown-type text.
		List<WebBlackEntity> list = entityManager.getCheckedList();
		int size = entityManager.sizeOf(list);
		if (size > 0){
			List<WebBlackAddEntity> temp = new ArrayList<WebBlackAddEntity>();
			String typeUnkown = getString(R.string.str_website_type_unkown);
			for (int i = 0; i < size; i++) {
				WebBlackAddEntity entity = new WebBlackAddEntity();
				String urlStr = list.get(i).getUrl();
				String typeStr = list.get(i).getType();
				int typeIDInt = list.get(i).getCategoryId();

				entity.setType(TextUtils.isEmpty(typeStr) ? typeUnkown : typeStr);
				entity.setTypeId(typeIDInt);
				entity.setUrl(urlStr);

				temp.add(entity);
			}
			getController().deleteWhiteUrlList(this, temp);
		}
	}
	@Override
	public void onPerfromAddOperation(String url) {
		// The URL arriving here already has a scheme; the add request is sent later, from
		// onQueryComplete, once the site info is back.
		getController().queryWebsiteInfo(this, url);
	}
	@Override
	public EditableAdapter<WebBlackListEntity.WebBlackEntity> getEditorAdapter() {
		// Built once over entityManager's list, so entries added to that list appear after a
		// refresh.
		if (adapter == null) {
			List<WebBlackEntity> list = entityManager.getList();
			adapter = new WebsiteBlackWhiteListAdapter(getActivity(), list);
		}
		return adapter;
	}
	@Override
	public EditableEntityController<WebBlackListEntity.WebBlackEntity> getEntityManager() {
		return new EditableEntityController();
	}
	@Override
	public boolean addToEntityManager(Object targetEntity) {
		// Any argument other than a WebBlackAddEntity is ignored and gives false, leaving the list
		// unchanged.
		boolean success = false;
		if (targetEntity instanceof WebBlackAddEntity) {
			WebBlackAddEntity temp = (WebBlackAddEntity) targetEntity;

			WebBlackEntity entity = new WebBlackEntity();
			entity.setCategoryId(temp.getTypeId());
			entity.setType(temp.getType());
			entity.setUrl(temp.getUrl());

			// getListIfNullCreated lets the first entry be added when no list exists yet.
			List<WebBlackEntity> list = entityManager.getListIfNullCreated();
			list.add(0, entity);// 最新的放在前面

			success = true;
		}
		return success;
	}

	public boolean existWhiteUrl(String url) {
		return super.isLocalExist(url);
	}

	/**
	 * 查询网址信息完成后添加白名单
	 */
	public void onQueryComplete(WebsiteQueryInfo result) {
		String typeName = null;
		if (result != null) {
			typeName = result.getWebTypeName();
		}
		// Falls back to the unknown-type text when the lookup gave no result or an empty type
		// name.
		if (TextUtils.isEmpty(typeName)) {
			typeName = getString(R.string.str_website_type_unkown);
		}

		List<WebBlackAddEntity> list = new ArrayList<>();
		WebBlackAddEntity temp = new WebBlackAddEntity();
		temp.setType(typeName);
		// The type id and URL come from the query result, not from the text the user typed.
		temp.setTypeId(result.getWebType());
		temp.setUrl(result.getWebsiteUrl());
		list.add(temp);
		getController().addWhiteUrlList(this, list);
	}
	public void showAddComfirmDialog() {
		DialogEdit.DialogEditConfig configT = new DialogEdit.DialogEditConfig(
				getString(R.string.str_add_whitelist), null,
				getString(R.string.str_hint_url_template),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (addWhiteDialog != null) {
							String str = addWhiteDialog.getNewInputText();
							if (!str.startsWith("http://") && !str.startsWith("https://")) {
								str = "http://" + str;
							}
							String domainName = UrlUtils.getTopDomain(str);
							// An input with no top domain only shows a toast, and the dialog stays
							// open.
							if (StringUtil.isEmpty(domainName)) {
								ToastUtil.ToastLengthShort(
										getActivity(),getActivity().getString(R.string.str_url_not_legitimate));
							} else {
								// The dialog closes before the validity and duplicate checks, so a
								// failure at either check still closes it.
								addWhiteDialog.dismiss();
								if (WebsiteManageUtil.isValidWhiteUrl(getActivity(), str)) {
									// The duplicate check compares the top domain, not the full
									// URL.
									if (isLocalExist(domainName)) {
										ToastUtil.ToastLengthShort(getActivity(),
												getString(R.string.str_white_is_exist));
									} else {
										onPerfromAddOperation(str);
									}
								}
							}
						}
					}
				});
		addWhiteDialog = new DialogEdit(getActivity(), configT);
		addWhiteDialog.show();
	}

	private WebsiteManageUtil getWebsiteDialog() {
		if (dialog == null) {
			dialog = new WebsiteManageUtil(getActivity());
		}
		return dialog;
	}

	/**
	 * 删除白名单配置
	 */
	public void showDeleteComfirmDialog() {
		// With nothing checked, only a toast is shown and no dialog opens.
		if (entityManager.getCheckedSize() == 0) {
			ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_website_white_check_none));
		} else {
			getWebsiteDialog().showDeleteComfirmDialog(this,
					getString(R.string.str_web_dialog_del_msg, getString(R.string.str_whitelist)),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onPerfromDeleteOperation();
						}
					});
		}
	}

	private WebsiteManagerAsyncControl getController() {
		if (control == null) {
			control = new WebsiteManagerAsyncControl(getActivity());
		}
		return control;
	}
	
	@Override
	public void onCheckedChanged(){
		FragmentActivity activity = getActivity();
		// Syncs the select-all box only when the host is WebManagerActivity.
		if(activity != null && activity instanceof WebManagerActivity){
			((WebManagerActivity) activity).cbSelectAll.setChecked(getEditorAdapter().isSelectAll());
		}
	}
}
