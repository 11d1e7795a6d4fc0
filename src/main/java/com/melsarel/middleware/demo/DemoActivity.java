/*
 * Shows a list whose first row binds the middleware service and whose other rows appear only once
 * binding succeeds. The bind callback rebuilds the rows: after a bind, the names from
 * DemoUtil.getFuncName follow the bind row, and rows 1–28 also show the module's ON/OFF state. A
 * click on one of those rows toggles that module. A click on row 29 or higher runs a one-shot
 * device action through DemoUtil.actionOthers. The adapter wraps mDatas itself, so every change
 * edits that list in place and then calls notifyDataSetChanged; onDestroy unbinds.
 */
package com.melsarel.middleware.demo;

import android.app.ListActivity;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melsarel.middleware.MiddlewareHelper;

import java.util.ArrayList;

public class DemoActivity extends ListActivity {

	private ArrayList<String> mDatas;
	private ArrayAdapter<String> mAdapter;
	private String[] mFuncName;
	
	/**
	 * An unbind resets the list to the single bind row, while a bind appends the function rows
	 * after it.
	 */
	private MiddlewareHelper.IBindCallback callback = new MiddlewareHelper.IBindCallback() {
		
		@Override
		public void onUnBinded(ComponentName className) {
			initDatas();
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onBinded(ComponentName className, IBinder service) {
			initFuncList();
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onDestroy() {
		DemoUtil.unbind();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String funcName = mDatas.get(position);
		
		// Row 0 binds, rows 1–28 use their position as the module id, and rows 29 and up pass
		// their position as the action id matched by actionOthers.
		if( position == 0 ){
			DemoUtil.init(this, callback);
		}else if( position < 29 ){
			action( position , funcName );
		}else{
			DemoUtil.actionOthers(this, position);
		}
	}

	private void init() {
		// mFuncName is loaded here because initFuncList, run later on bind, reads it.
		mFuncName = DemoUtil.getFuncName(this);
		
		initDatas();

		mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_expandable_list_item_1, mDatas);
		setListAdapter(mAdapter);
	}
	
	private void action(int moduleId, String funcName) {

		int state = DemoUtil.switchModuleState(moduleId);
		
		// The returned state is reused for the row text, so a toggled "Name=ON" row becomes
		// "Name=OFF" when state is 0, with no second state query.
		if( state == -1 ){
			DemoUtil.showTip(this , "Action - " + DemoUtil.splitName(funcName) + " - Failed");
		}else{
			DemoUtil.showTip(this , "Action - " + DemoUtil.splitName(funcName) + " - Succeed");
			//通知列表项更新显示
			mDatas.set(moduleId, DemoUtil.getFuncWithStateName(moduleId, mDatas.get(moduleId), state));
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initDatas() {
		// The same list instance is kept because the adapter holds it; replacing it would leave
		// the adapter showing a stale list.
		if (mDatas == null) {
			mDatas = new ArrayList<String>();
		} else {
			mDatas.clear();
		}
		mDatas.add(">> Start Bind Service……");
	}
	
	private void initFuncList() {

		int count = mFuncName.length;
		
		// Starting at 1 keeps each row position equal to its array index, which action relies on
		// when it updates mDatas at moduleId.
		for (int i = 1; i < count; i++) {//0 位置，挪到绑定服务事项
			mDatas.add(  i < 29 ? DemoUtil.getFuncWithStateName(i, mFuncName[i]) : mFuncName[i]);
		}
	}
}
