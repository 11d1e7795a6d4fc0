/*
 * Lists software usage records for a date on top of RecordFragment, whose list view, adapter and
 * controller fields it uses. Tapping a row opens RecordSoftDetail with that record. The tapped
 * record and its position are also stored in the shared VisitRecordUtils instance. Loading goes
 * through a lazily created PCRecordInquireControl that is given this fragment and the date.
 */
package com.lanveno.tylw.parent.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanveno.tylw.parent.activity.RecordSoftDetail;
import com.lanveno.tylw.parent.adapter.PCSoftwareAdapter;
import com.lanveno.tylw.parent.control.PCRecordInquireControl;
import com.lanveno.tylw.parent.entity.PCSoftwareRecordListEntity;
import com.lanveno.tylw.parent.utils.VisitRecordUtils;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

/**
 * 软件上网记录
 */
public class PCRecordSoftwareFragment extends RecordFragment<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> {

    private PCRecordInquireControl control;

    private VisitRecordUtils visitRecordUtils;

    private AdapterView.OnItemClickListener itemClickListener;

    @Override
    protected void setView(View rootView) {
        // The base setup runs first, because plvRecord must exist before the listener is attached.
        super.setView(rootView);
        new VisitRecordUtils<PCSoftwareRecordListEntity.PCSoftwareRecordEntity>();
        visitRecordUtils = VisitRecordUtils.getInstance();
        if (itemClickListener == null) {
            // The listener is created once and reused when the view is rebuilt.
            itemClickListener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), RecordSoftDetail.class);
                    intent.putExtra("entity",
                            (PCSoftwareRecordListEntity.PCSoftwareRecordEntity) adapter.getItem(position));
                    // The tapped record and its position are kept in VisitRecordUtils, along with
                    // the copy sent in the intent.
                    visitRecordUtils.setChooseEntity((PCSoftwareRecordListEntity.PCSoftwareRecordEntity) adapter
                            .getItem(position));
                    visitRecordUtils.setPosition(position);
                    getActivity().startActivity(intent);
                }
            };
        }
        plvRecord.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void loadRecordFromServer(String date) {
        // The controller is created on the first request and reused for later dates and pages.
        if (control == null) {
            control = new PCRecordInquireControl<PCSoftwareRecordListEntity.PCSoftwareRecordEntity>(getActivity());
        }
        control.getSoftRecord(this, date);
    }

    @Override
    protected RefreshAdapter<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> getAdapter() {
        // Built from the controller's list only when no adapter exists yet; later calls return the
        // same one.
        if (adapter == null) {
            List<PCSoftwareRecordListEntity.PCSoftwareRecordEntity> list = entityController.getList();
            adapter = new PCSoftwareAdapter(getActivity(), list);
        }
        return adapter;
    }

}
