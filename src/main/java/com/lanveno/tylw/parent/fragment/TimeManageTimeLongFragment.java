/*
 * Lets the user pick a daily time length on two cyclic wheels, hours 0 to 24 and minutes 0 to 59,
 * and submits it to the server in minutes. Wheel listeners keep the hour and min fields and the
 * notice text in step with the wheels. The submit button turns those fields into a total minute
 * count and runs submitLongTime. submitLongTime shows a progress dialog, sends the value in the
 * background, sends a push notice on success and then updates TimeManagerActivity. changeTime
 * splits a minute count into the fields, and setWheelValue moves both wheels and the text.
 */
package com.lanveno.tylw.parent.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.TimeManagerActivity;
import com.lanveno.tylw.parent.control.PushSendControl;
import com.lanveno.tylw.parent.control.TimeManagerControl;
import com.lanveno.tylw.parent.utils.CommonUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.wheel.widget.OnWheelChangedListener;
import com.melsarel.library.wheel.widget.OnWheelScrollListener;
import com.melsarel.library.wheel.widget.WheelView;
import com.melsarel.library.wheel.widget.adapter.NumericWheelAdapter;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class TimeManageTimeLongFragment extends Fragment {
    private WheelView wheelHour;
    private WheelView wheelMins;
    private TextView timeNotify;
    private Button btnSubmit;
    /**
     * Hours and minutes last read from the wheels or written by changeTime; the submit button
     * reads these fields, not the wheels.
     */
    private int hour = 0;
    private int min = 0;
    private boolean timeChanged;
    /**
     * True while a wheel is being dragged or flung, so the change listener skips step-by-step
     * updates and the scroll-finished listener does one update at the end.
     */
    private boolean timeScrolled;
    public static Context context;
    private static final String TIME_TOTAL = "time_total";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pc_long_time_fragment, container, false);
        // setView must run first, because setAdapter and setListener use the views it looks up.
        setView(rootView);
        setAdapter();
        setListener();
        return rootView;
    }
    
    private void setListener() {
        btnSubmit.setOnClickListener(new WidgetOnClickListener());
        addChangingListener(wheelHour, getString(R.string.str_time_hour));
        addChangingListener(wheelMins, getString(R.string.str_time_min));
        
        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only changes that happen outside a scroll are handled here; during a scroll
                // onScrollingFinished does the update once.
                if (!timeScrolled) {
                    timeChanged = true;
                    hour = wheelHour.getCurrentItem();
                    
                    min = wheelMins.getCurrentItem();
                    setNotifyValue(hour, min);
                    timeChanged = false;
                }
            }
        };
        wheelHour.addChangingListener(wheelListener);
        wheelMins.addChangingListener(wheelListener);
        
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            
            @Override
            public void onScrollingStarted(WheelView wheel) {
                timeScrolled = true;
            }
            
            @Override
            public void onScrollingFinished(WheelView wheel) {
                timeScrolled = false;
                timeChanged = true;
                hour = wheelHour.getCurrentItem();
                min = wheelMins.getCurrentItem();
                // The hour wheel's range ends at 24, so at 24 hours the minutes wheel is moved
                // back to 0.
                if (hour == 24) {
                    wheelMins.setCurrentItem(0);
                }
                setNotifyValue(hour, min);
                timeChanged = false;
            }
        };
        wheelHour.addScrollingListener(scrollListener);
        wheelMins.addScrollingListener(scrollListener);
    }
    
    
    /**
     * 设置滚动条的值
     */
    public void setWheelValue(int hour, int min) {
        // Moves both wheels and rewrites the notice text; the hour and min fields are not changed
        // by this method.
        wheelHour.setCurrentItem(hour);
        wheelMins.setCurrentItem(min);
        setNotifyValue(hour, min);
    }
    
    /**
     * 设置提示时间
     */
    public void setNotifyValue(int hour, int min) {
        // Text is the notice prefix, then hour and hour unit, then minutes and minute unit, each
        // number passed through CommonUtil.convertNum first.
        timeNotify.setText(new StringBuilder(String.valueOf(getString(R.string.str_time_notify)))
        .append(CommonUtil.convertNum(hour)).append(getString(R.string.str_time_hour))
        .append(CommonUtil.convertNum(min)).append(getString(R.string.str_time_min)).toString());
    }
    
    private void setAdapter() {
        // The hour range is 0 to 24 inclusive, 25 items, so a full day can be chosen; the minutes
        // wheel formats values with two digits, such as 05.
        wheelHour.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 24));
        wheelHour.setLabel(getString(R.string.str_time_hour));
        // Cyclic wheels wrap from the last item back to the first when scrolled past it.
        wheelHour.setCyclic(true);
        wheelMins.setViewAdapter(new NumericWheelAdapter(getActivity(), 0,
            59, "%02d"));
        wheelMins.setLabel(getString(R.string.str_time_min));
        wheelMins.setCyclic(true);
    }
    
    private void setView(View rootView) {
        wheelHour = (WheelView) rootView.findViewById(R.id.wheel_timeset_hour);
        wheelMins = (WheelView) rootView.findViewById(R.id.wheel_timeset_mins);
        timeNotify = (TextView) rootView.findViewById(R.id.TextView_time_notify);
        btnSubmit = (Button) rootView.findViewById(R.id.textview_timeslot_submit);
    }
    
    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Value 1 gets the bare label; any other value, for example 0 or 2, gets the label
                // followed by one space.
                wheel.setLabel(newValue != 1 ? label + " " : label);
            }
        });
    }
    
    /**
     * Splits a minute count into hours and minutes, e.g. 135 gives {2, 15}; it also writes both
     * into the hour and min fields, so a later submit sends this value even if the wheels are
     * never moved.
     */
    public int[] changeTime(int timeLength) {
        int[] hm = new int[2];
        hour = timeLength / 60;
        min = timeLength % 60;
        hm[0] = hour;
        hm[1] = min;
        return hm;
    }
    
    private class WidgetOnClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Sent as a string of total minutes, e.g. 1 hour 30 minutes becomes "90" and 24 hours
            // 0 minutes becomes "1440".
            map.put(TIME_TOTAL, String.valueOf(hour * 60 + min));
            submitLongTime(map);
        }
    }
    
    public void submitLongTime(final Map<String, Object> map) {
        // Created on the calling thread and captured by the callbacks: shown in the prepare step
        // and dismissed in the post step.
        final ProgressDialog dialoag = DialogUtil.getProgressDialog(getActivity());
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                dialoag.show();
                return null;
            }
            
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                // Runs in the background step; the push notice is sent only when the server
                // reports ret 0, and the result map is passed on to the post step as returned.
                TimeManagerControl control = new TimeManagerControl();
                Map<String, Object> resultMap = control.submitTimeFamily(getActivity(), map);
                if(resultMap != null){
                    if(resultMap.get("ret") != null){
                        if(Integer.parseInt(resultMap.get("ret").toString()) == 0){
                            new PushSendControl().sendFamilyTimeMsg(getActivity());
                        }
                    }
                }
                return resultMap;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {
                dialoag.dismiss();
                if (result != null && result.get("ret") != null) {
                    // A result without "ret" is ignored; "msg" is shown when ret is not 0.
                    if(Integer.parseInt(result.get("ret").toString()) != 0){
                        // getActivity() returns null once the fragment is detached, which can
                        // happen while the request runs, so the toast is skipped then.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), result.get("msg").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The static timeTotal takes the minute count that was submitted, not a
                        // value from the server reply.
                        TimeManagerActivity.timeTotal = Integer.valueOf(map.get(TIME_TOTAL).toString());
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.str_modify_success), Toast.LENGTH_SHORT).show();
                            TimeManagerActivity.setTimeLongValue(TimeManageTimeLongFragment.this);
                        }
                    }
                }
            }
        }, null);
    }
}
