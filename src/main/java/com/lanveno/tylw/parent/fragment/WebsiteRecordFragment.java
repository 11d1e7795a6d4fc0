/*
 * Fills in two hooks of RecordFragment for website browsing records. loadRecordFromServer asks a
 * lazily created WebsiteManagerAsyncControl for the given date's browser records and passes itself
 * for the reply. getAdapter builds a single WebsiteRecordAdapter over the entity controller's list
 * and the device currently chosen in ParentTemporaryData.
 */
package com.lanveno.tylw.parent.fragment;

import com.lanveno.tylw.parent.adapter.WebsiteRecordAdapter;
import com.lanveno.tylw.parent.control.WebsiteManagerAsyncControl;
import com.lanveno.tylw.parent.entity.WebRecordListEntity;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

public class WebsiteRecordFragment extends RecordFragment<WebRecordListEntity.WebRecordEntity> {
	
	private WebsiteManagerAsyncControl control;
	
	@Override
	public void loadRecordFromServer(String date) {
		if(control == null){
			control = new WebsiteManagerAsyncControl(getActivity());
		}
		control.getBrowserRecord(this, date);
	}
	
	@Override
	protected RefreshAdapter<WebRecordListEntity.WebRecordEntity> getAdapter(){
		if(adapter == null){
			List<WebRecordListEntity.WebRecordEntity> list = entityController.getList();
			// The adapter shares the controller's list, and the chosen device is read only once,
			// when the adapter is first built.
			adapter = new WebsiteRecordAdapter(getActivity(),list,ParentTemporaryData.getInstance().getChooseDeviceEntity());
		}
		return adapter;
	}
}
