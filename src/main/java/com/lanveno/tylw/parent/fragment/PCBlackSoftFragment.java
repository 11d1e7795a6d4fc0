/*
 * Shows the PC software blacklist on top of EditableFragment and lets the user delete checked
 * entries after confirming. Loads and deletions go through a lazily created
 * PCRecordInquireControl, which is given this fragment. The check state is mirrored to the
 * select-all box of a PCBlackManagerActivity host. The most recently created instance is kept in a
 * static field so other code can reach it through getInstance.
 */
package com.lanveno.tylw.parent.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.PCBlackManagerActivity;
import com.lanveno.tylw.parent.activity.PCSoftwareManagerActivity;
import com.lanveno.tylw.parent.adapter.EditableAdapter;
import com.lanveno.tylw.parent.adapter.PCBlackSoftAdapter;
import com.lanveno.tylw.parent.control.EditableEntityController;
import com.lanveno.tylw.parent.control.PCRecordInquireControl;
import com.lanveno.tylw.parent.control.WebsiteManageUtil;
import com.lanveno.tylw.parent.entity.PCSoftwareBlackDeleteEntity;
import com.lanveno.tylw.parent.entity.PCSoftwareBlackListEntity;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.DialogEdit;

import java.util.ArrayList;
import java.util.List;

public class PCBlackSoftFragment extends EditableFragment<PCSoftwareBlackListEntity.PCSoftwareBlackEntity> {

    /**
     * 当前实例，供外部获取
     */
    private static PCBlackSoftFragment mPCBlackSoftFragment;
    private PCRecordInquireControl control;
    private String addSoftKeywords;
    private DialogEdit addSoftDialog;
    private WebsiteManageUtil websiteManagerDialog;

    /**
     * Returns null until some instance has run onCreate.
     */
    public static PCBlackSoftFragment getInstance() {
        return mPCBlackSoftFragment;
    }

    @Override
    protected void loadDataFromServer() {
        // Passes this fragment along so the controller can hand its results back to it.
        getContoller().getPCSoftBlackList(PCBlackSoftFragment.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPCBlackSoftFragment = this;
    }

    public void reloadDataFromServer() {
        // Clears the held entries first, so the reload starts from an empty list.
        entityManager.clear();
        loadDataFromServer();
    }

    @Override
    public void onPerfromDeleteOperation() {
        List<PCSoftwareBlackListEntity.PCSoftwareBlackEntity> checkedList = entityManager.getCheckedList();
        int size = entityManager.sizeOf(checkedList);
        // With nothing checked, no request is sent.
        if (size > 0) {
            PCSoftwareBlackDeleteEntity deleteEntity;
            List<PCSoftwareBlackDeleteEntity> deleteList = new ArrayList<PCSoftwareBlackDeleteEntity>();
            // Each checked entry is copied into a delete entity carrying its six identifying
            // fields: soft name, process name, author, db name, hash and installed path.
            for (int i = 0; i < size; i++) {
                deleteEntity = new PCSoftwareBlackDeleteEntity();
                deleteEntity.setSoftname(checkedList.get(i).getSoftName());
                deleteEntity.setProcessName(checkedList.get(i).getProcessName());
                deleteEntity.setAuthor(checkedList.get(i).getAuthor());
                deleteEntity.setDbName(checkedList.get(i).getDbName());
                deleteEntity.setHash(checkedList.get(i).getHash());
                deleteEntity.setInstalledPath(checkedList.get(i).getInstalledPath());
                deleteList.add(deleteEntity);
            }
            getContoller().delBlackSoftList(PCBlackSoftFragment.this, deleteList);
        }
    }

    @Override
    public void onPerfromAddOperation(String url) {
    }

    @Override
    public EditableAdapter<PCSoftwareBlackListEntity.PCSoftwareBlackEntity> getEditorAdapter() {
        // Built from the controller's own list, so entityManager must already be set; the base
        // class's setValue ensures this before calling setAdapter.
        if (adapter == null) {
            List<PCSoftwareBlackListEntity.PCSoftwareBlackEntity> list = entityManager.getList();
            adapter = new PCBlackSoftAdapter(getActivity(), list);
        }
        return adapter;
    }

    @Override
    public EditableEntityController<PCSoftwareBlackListEntity.PCSoftwareBlackEntity> getEntityManager() {
        // Returns a new controller on every call; the base class calls it once, on the first load.
        return new EditableEntityController<PCSoftwareBlackListEntity.PCSoftwareBlackEntity>();
    }

    @Override
    public boolean addToEntityManager(Object info) {
        // Returning false means onSuccessAddComplete never redraws the list for this fragment.
        return false;
    }

    private PCRecordInquireControl getContoller() {
        if (control == null) {
            control = new PCRecordInquireControl<PCSoftwareBlackListEntity.PCSoftwareBlackEntity>(getActivity());
        }
        return control;
    }

    public void showDeleteComfirmDialog() {
        // With no checked entries, a toast is shown instead of the dialog.
        if (entityManager.getCheckedSize() == 0) {
            ToastUtil.ToastLengthShort(getActivity(),
                    getActivity().getString(R.string.str_website_black_check_none));
        } else {
            // The dialog helper is created once and reused; the deletion runs only when the user
            // confirms.
            if (websiteManagerDialog == null) {
                websiteManagerDialog = new WebsiteManageUtil(getActivity());
            }
            websiteManagerDialog.showDeleteComfirmDialog(this,
                    getString(R.string.str_web_dialog_del_msg,
                            getString(R.string.str_pc_black_tab_soft)),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onPerfromDeleteOperation();
                        }
                    });
        }
    }

    @Override
    public void onCheckedChanged() {
        FragmentActivity act = getActivity();
        // A null activity means the fragment is detached, and nothing is updated.
        if (act != null) {
            if ((act instanceof PCSoftwareManagerActivity)) {

            } else if (act instanceof PCBlackManagerActivity) {
                ((PCBlackManagerActivity) act).cbSelectAll
                        .setChecked(getEditorAdapter().isSelectAll());
            }
        }
    }
}
