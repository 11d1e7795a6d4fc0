/*
 * Shows the school-time rules grouped by weekday in an expandable list. Each onResume runs an
 * async load: the prepare step shows the loading bar; the background step asks TimeStrategyFactory
 * for the rules, splits them into seven lists by week index, sorts each list by start time and
 * stores the result under a local key; the post step hides the loading bar and passes the lists to
 * the adapter, or shows a data-error toast.
 */
package com.lanveno.tylw.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.TimeManagerSchoolAdapter;
import com.lanveno.tylw.parent.entity.TimeSchoolEntity;
import com.lanveno.tylw.parent.factory.TimeStrategyFactory;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 上网时间 上学
 * 
 */
public class TimeManageSchoolFragment extends Fragment{
	private LinearLayout mLlyLoading;
	private ExpandableListView elvSchoolTime;
	private TimeManagerSchoolAdapter mSchoolTimeManagerAdapter;
	private Context mContext;
	/**
	 * This key is added to the result map here and is not part of the server's data, which lets
	 * the post step tell whether grouping took place.
	 */
	private static final String RESULT_TIME_SCHOOL_ENTITIES = "resultTimeSchoolEntities";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.time_manage_school, container, false);
		setView(contentView);
		setAdapter();

		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The data is reloaded on every resume, so changes made on other screens show up when the
		// user returns.
		loadSchoolTime();
	}
	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		mSchoolTimeManagerAdapter = new TimeManagerSchoolAdapter(getActivity());
		elvSchoolTime.setAdapter(mSchoolTimeManagerAdapter);
	}

	/**
	 * 设置View
	 */
	private void setView(View view) {
		elvSchoolTime = (ExpandableListView)view.findViewById(R.id.elv_school_time);
		mLlyLoading = (LinearLayout)view.findViewById(R.id.lly_loading);
		// The activity is captured once when the view is created and is used both by the
		// background call and by the toasts.
		mContext = getActivity();
	}
	private void loadSchoolTime() {
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {
					@Override
					public Void call() {
						mLlyLoading.setVisibility(View.VISIBLE);
						return null;
					}
				}, 
				new AsyncTaskEmulate.BackgroundCall<Map<String,Object>>() {
					@Override
					public Map<String,Object> call(AsyncTaskEmulate.IProgressListener listener) {
						Map<String,Object> map = new TimeStrategyFactory().getSchoolTimeStrategy(mContext, null);
						// "ret" is parsed from its string form, so both a numeric 0 and the text
						// "0" count as success.
						if(map != null && map.get("ret") != null && Integer.parseInt(map.get("ret").toString())==0) {
						    Object dataObj = map.get("list");
						    if(dataObj != null) {
						    	ArrayList<ArrayList<TimeSchoolEntity>> resultEntities = new ArrayList<ArrayList<TimeSchoolEntity>>();
						    	// There is one bucket per week index from 0 to 6, and entries with
						    	// any other week value are dropped; for example, week 3 goes into
						    	// the fourth list.
						    	for(int i = 0; i < 7; i++) {
						    	    ArrayList<TimeSchoolEntity> entities = new ArrayList<TimeSchoolEntity>();
						    	    resultEntities.add(entities);
						    	}
						    	ArrayList<TimeSchoolEntity> entities = (ArrayList<TimeSchoolEntity>)dataObj;
							    for(TimeSchoolEntity entity : entities) {
							    	if(entity.getWeek() >= 0 && entity.getWeek() < 7) {
										resultEntities.get(entity.getWeek()).add(entity);
									 }
							    }
							    for(ArrayList<TimeSchoolEntity> sortEntities : resultEntities) {
							    	 // Each day's entries are sorted by begin time using the
							    	 // comparator below.
							    	 Collections.sort(sortEntities, new SchoolTimeComparator());
							    }
							    // The grouped lists are stored only when "ret" is 0 and "list" is
							    // present, so the post step treats a missing value as a data
							    // error.
							    map.put(RESULT_TIME_SCHOOL_ENTITIES, resultEntities);
						    }
						}
						return map;
					}
				}, 
				new AsyncTaskEmulate.PostCall<Map<String,Object>>() {
					@SuppressWarnings("unchecked")
					public void handle(Map<String,Object> map) {
							mLlyLoading.setVisibility(View.GONE);
						    // Both "ret" and "msg" must be present, so a reply without "msg" shows
						    // the error toast even when "ret" is 0, while a non-zero "ret" with a
						    // message shows nothing.
						    if(map != null && map.get("ret") != null && map.get("msg") != null){
						    	if(Integer.parseInt(map.get("ret").toString())==0){
								    Object dataObj = map.get(RESULT_TIME_SCHOOL_ENTITIES);
									if(dataObj == null) {
									    Toast.makeText(mContext, mContext.getString(R.string.str_data_error), Toast.LENGTH_SHORT).show();
									}else {
									    mSchoolTimeManagerAdapter.setChildEntities((ArrayList<ArrayList<TimeSchoolEntity>>)dataObj);
										mSchoolTimeManagerAdapter.notifyDataSetChanged();
									}
								}
						    }else{
						    	Toast.makeText(mContext, mContext.getString(R.string.str_data_error), Toast.LENGTH_SHORT).show();
						    }
					}
				}, null
		);
	 }
	
	/**
	 * This parses "HH:mm" by position: "08:30" gives [8, 30], and any string that is not five
	 * characters long or does not parse gives [0, 0], so it sorts first.
	 */
	private int[] getHourAndMinute(String sStr) {
		int []iTime = new int[2];
		try {
		   if(!StringUtil.isEmpty(sStr) && sStr.length() == 5) {
			   iTime[0] = Integer.parseInt(sStr.substring(0, 2));
			   iTime[1] = Integer.parseInt(sStr.substring(3));
		   }
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return iTime;
	}
	
	class SchoolTimeComparator implements Comparator<TimeSchoolEntity>{  
	    
	    /**
	     * Entries are ordered by hour and then by minute, for example "08:30" after "08:05", and
	     * if either entry is null the result is 0, which counts as equal.
	     */
	    public int compare(TimeSchoolEntity o1, TimeSchoolEntity o2) {  
	        int iResult = 0;
	        if(o1 != null && o2 != null) {
	        	String strBeginTime1 = o1.getBeginTime();
	        	String strBeginTime2 = o2.getBeginTime();
	        	int []iTime1 = getHourAndMinute(strBeginTime1);
	        	int []iTime2 = getHourAndMinute(strBeginTime2);
	        	if(iTime1[0] > iTime2[0]) {
	        	    iResult = 1;
	        	}else if(iTime1[0] < iTime2[0]) {
	        		iResult = -1;
	        	}else { 
	        		if(iTime1[1] > iTime2[1]) {
		        		iResult = 1;
		        	}else if(iTime1[1] < iTime2[1]) {
		        		iResult = -1;
		        	}
	        	}
	        }
	        return iResult;
	    }
	}
}
