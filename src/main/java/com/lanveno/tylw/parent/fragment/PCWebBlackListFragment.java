/*
 * PC variant of the website blacklist screen: it opens a text dialog for a URL, checks and
 * normalises it, and hands it to onPerfromAddOperation, and it mirrors the adapter's select-all
 * state into the host PCBlackManagerActivity's checkbox.
 */
package com.lanveno.tylw.parent.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.PCBlackManagerActivity;
import com.lanveno.tylw.parent.control.WebsiteManageUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.UrlUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogEdit;

public class PCWebBlackListFragment extends WebsiteBlackListFrament {

	@Override
	public void showAddComfirmDialog() {
	    DialogEdit.DialogEditConfig dialogConfig = new DialogEdit.DialogEditConfig(getString(R.string.str_add_blacklist), null, getString(R.string.str_hint_url_template), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addBlackDialog != null) {
                	String url = addBlackDialog.getNewInputText();
                	if(!url.startsWith("http://") && !url.startsWith("https://")) {
                		url = "http://"+url;
                	}
                	String addUrl = UrlUtils.getTopDomain(url);
                	// If no top domain can be found, a toast is shown and the dialog stays open so
                	// the user can correct the input.
                	if(StringUtil.isEmpty(addUrl)) {
                		ToastUtil.ToastLengthShort(getActivity(), getActivity().getString(R.string.str_url_not_legitimate));
                		return;
                	}
                    addBlackDialog.dismiss();
                    // The dialog is closed first, then the prefixed URL, not the extracted domain,
                    // is added only if WebsiteManageUtil accepts it and the activity does not
                    // already list it.
                    if (WebsiteManageUtil.isValidBlackUrl(getActivity(), url) && !((PCBlackManagerActivity)getActivity()).isExitBlack(url)) {
                        onPerfromAddOperation(url);
                    }
                }
            }
        });
        addBlackDialog = new DialogEdit(getActivity(), dialogConfig);
        addBlackDialog.show();
	}

	@Override
	public void onCheckedChanged() {
		FragmentActivity activity = getActivity();
		// The instanceof test guards the cast, so a different host activity or a detached fragment
		// leaves the checkbox alone.
		if(activity != null && activity instanceof PCBlackManagerActivity) {
			((PCBlackManagerActivity)activity).cbSelectAll.setChecked(getEditorAdapter().isSelectAll());
		}
	}
	
}
