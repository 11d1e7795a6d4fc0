/*
 * Shows the website blacklist as an editable list and sends adds and deletes to the server through
 * one lazily created WebsiteManagerAsyncControl. Adding starts in showAddComfirmDialog, which
 * normalises and checks the typed URL. onPerfromAddOperation then asks the controller for the
 * site's info, and onQueryComplete turns that info into a single add request. Deleting runs
 * through showDeleteComfirmDialog and onPerfromDeleteOperation, which turn the checked rows into
 * delete requests. addToEntityManager puts a newly added site at the top of the entity list, and
 * the last created instance is kept in a static field for getInstance.
 */
package com.lanveno.tylw.parent.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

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
import com.melsarel.library.util.DialogEdit.DialogEditConfig;

import java.util.ArrayList;
import java.util.List;

public class WebsiteBlackListFrament extends EditableFragment<WebBlackEntity> {
    
    private static final String TAG_PUSH = "PushSendLog";
    private WebsiteManageUtil dialog;
    protected DialogEdit addBlackDialog;
    
    private WebsiteManagerAsyncControl control;
    
    private static WebsiteBlackListFrament mWebsiteBlackListFrament;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance replaces the static one, so getInstance returns the most recently
        // created fragment, or null before any onCreate has run.
        mWebsiteBlackListFrament = this;
    }
    public static WebsiteBlackListFrament getInstance() {
        return mWebsiteBlackListFrament;
    }
    
    @Override
    protected void loadDataFromServer() {
        getController().getBlackUrlList(this);
    }
    
    @Override
    public void onPerfromDeleteOperation() {
        List<WebBlackEntity> checkedList = entityManager.getCheckedList();
        int checkSize = entityManager.sizeOf(checkedList);
        
        // Nothing is sent when no row is checked.
        if (checkSize > 0) {
            List<WebBlackAddEntity> deleteList = new ArrayList<WebBlackListEntity.WebBlackAddEntity>();
            String unknownType = getString(R.string.str_website_type_unkown);
            for (int i = 0; i < checkSize; i++) {
                WebBlackAddEntity addEntity = new WebBlackAddEntity();
                String url = checkedList.get(i).getUrl();
                String type = checkedList.get(i).getType();
                int typeId = checkedList.get(i).getCategoryId();
                // A row without a type name is sent with the unknown-type label, so every delete
                // entry carries a type.
                if (type == null)
                    type = unknownType;
                addEntity.setType(type);
                addEntity.setTypeId(typeId);
                addEntity.setUrl(url);
                deleteList.add(addEntity);
            }
            getController().deleteBlackUrlList(this, deleteList);
        }
    }
    
    @Override
    public void onPerfromAddOperation(String blackUrl) {
        // Only a lookup starts here; the add request itself is built in onQueryComplete from the
        // looked-up site info.
        getController().queryWebsiteInfo(this, blackUrl);
    }
    
    @Override
    public EditableAdapter<WebBlackEntity> getEditorAdapter() {
        // Built once, over the list entityManager returns at that moment.
        if (adapter == null) {
            List<WebBlackEntity> list = entityManager.getList();
            adapter = new WebsiteBlackWhiteListAdapter(getActivity(), list);
        }
        return adapter;
    }
    
    @Override
    public EditableEntityController<WebBlackEntity> getEntityManager() {
        // Returns a new controller on every call.
        return new EditableEntityController<WebBlackEntity>();
    }
    
    
    @Override
    public boolean addToEntityManager(Object obj) {
        boolean result = false;
        // Only WebBlackAddEntity objects are accepted; anything else leaves the list as it was and
        // returns false.
        if (obj instanceof WebBlackAddEntity) {
            WebBlackAddEntity addEntity = (WebBlackAddEntity) obj;
            WebBlackEntity entity = new WebBlackEntity();
            entity.setCategoryId(addEntity.getTypeId());
            entity.setType(addEntity.getType());
            entity.setUrl(addEntity.getUrl());
            List<WebBlackEntity> list = entityManager.getListIfNullCreated();
            // Inserted at index 0 so the newest site comes first; getListIfNullCreated makes the
            // list when there is none yet.
            list.add(0, entity);
            result = true;
        }
        return result;
    }
    
    
    public void reloadDataFromServer() {
        // Empties the local list before asking the server for it again.
        entityManager.clear();
        loadDataFromServer();
    }
    
    public void onQueryComplete(WebsiteQueryInfo result) {
        String type = null;
        if (result != null) {
            type = result.getWebTypeName();
        }
        // An empty or missing type name falls back to the unknown-type label.
        if (TextUtils.isEmpty(type)) {
            type = getString(R.string.str_website_type_unkown);
        }
        List<WebBlackAddEntity> list = new ArrayList<WebBlackListEntity.WebBlackAddEntity>();
        WebBlackAddEntity dto = new WebBlackAddEntity();
        dto.setType(type);
        dto.setTypeId(result.getWebType());
        dto.setUrl(result.getWebsiteUrl());
        list.add(dto);
        getController().addBlackUrlList(this, list);
    }
    
    public void showAddComfirmDialog() {
        DialogEditConfig config = new DialogEditConfig(getString(R.string.str_add_blacklist), null,
                getString(R.string.str_hint_url_template), new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (addBlackDialog != null) {
                            String text = addBlackDialog.getNewInputText();
                            if (!text.startsWith("http://") && !text.startsWith("https://")) {
                                text = "http://" + text;
                            }
                            String topDomain = UrlUtils.getTopDomain(text);
                            // When no top domain is found the dialog stays open and a toast asks
                            // for a valid URL; otherwise the dialog is closed before the remaining
                            // checks.
                            if (StringUtil.isEmpty(topDomain)) {
                                ToastUtil.ToastLengthShort(getActivity(), getActivity()
                                        .getString(R.string.str_url_not_legitimate));
                            } else {
                                addBlackDialog.dismiss();
                                if (WebsiteManageUtil.isValidBlackUrl(getActivity(), text)) {
                                    // isLocalExist is given the top domain, not the full URL, so
                                    // the duplicate check runs on the domain before any request is
                                    // sent.
                                    if (isLocalExist(topDomain)) {
                                        ToastUtil.ToastLengthShort(getActivity(), getString(R.string.str_black_web_is_exist));
                                    } else {
                                        onPerfromAddOperation(text);
                                    }
                                }
                            }
                        }
                    }
                });
        addBlackDialog = new DialogEdit(getActivity(), config);
        addBlackDialog.show();
    }
    
    private WebsiteManageUtil getWebsiteDialog() {
        if (dialog == null) {
            dialog = new WebsiteManageUtil(getActivity());
        }
        return dialog;
    }
    
    private WebsiteManagerAsyncControl getController() {
        if (control == null) {
            control = new WebsiteManagerAsyncControl<WebsiteBlackListFrament>(getActivity());
        }
        return control;
    }
    
    public void showDeleteComfirmDialog() {
        // With nothing checked only a toast is shown; otherwise the confirm dialog's button runs
        // onPerfromDeleteOperation.
        int checkedSize = entityManager.getCheckedSize();
        if (checkedSize == 0) {
            ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_website_black_check_none));
        } else {
            getWebsiteDialog().showDeleteComfirmDialog(this,
                    getString(R.string.str_web_dialog_del_msg, getString(R.string.str_blacklist)),
                    new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            onPerfromDeleteOperation();
                        }
                    });
        }
    }
    @Override
    public void onCheckedChanged() {
        FragmentActivity activity = getActivity();
        // Keeps the activity's select-all checkbox in step with the adapter; in any other host
        // activity nothing happens.
        if (activity != null && activity instanceof WebManagerActivity) {
            ((WebManagerActivity)activity).cbSelectAll.setChecked(getEditorAdapter().isSelectAll());
        }
    }
}
