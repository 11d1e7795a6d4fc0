/*
 * Drives the parent-side list of internet time periods for a TimePage. It loads family or school
 * periods from the server on a background task, or from the local cache, and hands the results
 * back through the TimePage callbacks. It listens on LocalBroadcastManager for add, remove and
 * update broadcasts and forwards each one to the page, so registerReceiver and unregisterReceiver
 * must be called as a pair on the same instance. It also shows the daily-length dialog and the
 * open-period prompt, which share one click listener. It submits daily totals or single periods
 * through TimeManageFactory and then sends a push message through PushSendControl.
 */
package com.lanveno.tylw.parent.control;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.ParentSettingsActivity;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.lanveno.tylw.parent.entity.TimeSchoolEntity;
import com.lanveno.tylw.parent.factory.TimeManageFactory;
import com.lanveno.tylw.parent.utils.DataCacheUtil;
import com.lanveno.tylw.parent.view.DialogTimeLength;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.DialogConfirm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TimeManageControl {

    /**
     * Action strings and extra keys shared with TimeMgrControl, which sends these broadcasts after
     * a successful add, update or remove; the receiver below reads the same keys back.
     */
    public static final String ACTION_ADD_TIME_SET = "com.melsarel.time_set.add";
    public static final String ACTION_REMOVE_TIME_SET = "com.melsarel.time_set.remove";
    public static final String ACTION_UPDATE_TIME_SET = "com.melsarel.time_set.update";
    public static final String KEY_ENTITY = "entity";
    public static final String KEY_ID = "id";

    /**
     * The list page the control serves: TimeFamilyFragment, or TimeManageFamilyFragment of the
     * older time screens.
     */
    public interface TimePage {
        FragmentActivity getActivity();

        void onLoadCache(ArrayList<TimeFamilyEntity> list);

        void onLoadDataComplete(Map<String, Object> retMap);

        void stopRefresh(boolean success, boolean isNetError);

        void onRemoveTimeSet(int id);

        void onAddTimeSet(TimeFamilyEntity entity);

        void onUpdateTimeSet(TimeFamilyEntity entity);

        void updateTimeLimit(int duration);

        int getTimeMode();
    }

    /**
     * Page that every result is delivered to; its getActivity() supplies the Context for the
     * cache, the factory calls, the dialogs and the strings.
     */
    private TimePage fragment;

    /**
     * Replaced on each submitTimeFamily call, so the post step dismisses whichever progress dialog
     * was shown last.
     */
    private ProgressDialog mProgressDialog;

    public TimeManageControl(TimePage fragment) {
        this.fragment = fragment;
    }

    /**
     * Dispatches by action: remove carries only an int id, which defaults to -1 when the extra is
     * missing, while add and update carry a serialized TimeFamilyEntity under KEY_ENTITY. Any
     * other action is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_REMOVE_TIME_SET.equals(intent.getAction())) {
                int id = intent.getIntExtra(KEY_ID, -1);
                fragment.onRemoveTimeSet(id);
            } else if (ACTION_ADD_TIME_SET.equals(intent.getAction())) {
                TimeFamilyEntity entity = (TimeFamilyEntity) intent
                        .getSerializableExtra(KEY_ENTITY);
                fragment.onAddTimeSet(entity);
            } else if (ACTION_UPDATE_TIME_SET.equals(intent.getAction())) {
                TimeFamilyEntity entity = (TimeFamilyEntity) intent
                        .getSerializableExtra(KEY_ENTITY);
                fragment.onUpdateTimeSet(entity);
            }
        }
    };

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REMOVE_TIME_SET);
        filter.addAction(ACTION_ADD_TIME_SET);
        filter.addAction(ACTION_UPDATE_TIME_SET);
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // process reach the page.
        LocalBroadcastManager.getInstance(fragment.getActivity()).registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        // Must be given the same receiver instance that registerReceiver added.
        LocalBroadcastManager.getInstance(fragment.getActivity()).unregisterReceiver(receiver);
    }

    /**
     * 获取时段控制信息
     */
    public AsyncTask<Void, Integer, Map<String, Object>> getTimeFamilyEntities(final boolean type) {
        // Starts the load and returns the running task to the caller; the prepare step does
        // nothing.
        AsyncTask<Void, Integer, Map<String, Object>> asyncTask = AsyncTaskEmulate
                .startAsyncTask(
                        new AsyncTaskEmulate.PrepareCall<Void>() {
                            @Override
                            public Void call() {
                                return null;
                            }
                        },
                        new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

                            @Override
                            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                                // true selects family periods; false selects school periods, which
                                // are regrouped into family-style entries.
                                if (type) {
                                    // 时段管理：家庭时段
                                    return getTimeSetFamily();
                                } else {
                                    // 时段管理：学校时段
                                    return getTimeSetSchool();
                                }
                            }
                        },
                        new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

                            @Override
                            public void handle(Map<String, Object> result) {
                                boolean isSuccess = false;
                                boolean isNetError = false;
                                // If the page or its activity has gone by the time the result
                                // arrives, nothing is delivered and stopRefresh is not called
                                // either.
                                if (fragment == null
                                        || fragment.getActivity() == null) {
                                    return;
                                }

                                if (RetStatus.isAccessServiceSucess(result)) {
                                    // 获取服务端数据成功
                                    fragment.onLoadDataComplete(result);
                                    isSuccess = true;
                                } else {
                                    // A ret equal to Integer 2 is treated as a server-side
                                    // refusal, and its msg is shown. Any other failure, including
                                    // a null result, is reported to the page as a network error.
                                    if (result != null
                                            && result.get("ret").equals(2)) {
                                        ToastUtil.ToastLengthShort(fragment.getActivity(), result.get("msg").toString());
                                    } else {
                                        isNetError = true;
                                    }
                                }
                                fragment.stopRefresh(isSuccess, isNetError);
                            }
                        },
                        null
                );
        return asyncTask;
    }

    /**
     * 获取缓存中的上网时段
     */
    @SuppressWarnings("unchecked")
    public void getTimeFamilyEntitiesFromCache(boolean type) {
        // Each type has its own cache key, but both caches are parsed as a list of
        // TimeFamilyEntity.
        String key;
        if (type) {
            key = "parent_time_family";
        } else {
            key = "parent_time_school";
        }

        ArrayList<TimeFamilyEntity> datalist = null;
        String cache = DataCacheUtil.get(fragment.getActivity(), key);
        // An empty or missing cache leaves datalist null, and the page still receives
        // onLoadCache(null).
        if (!StringUtil.isEmpty(cache)) {
            Type types = new TypeToken<ArrayList<TimeFamilyEntity>>() {
            }.getType();
            datalist = (ArrayList<TimeFamilyEntity>) JsonUtils.parseJson2Object(cache, types);
        }

        fragment.onLoadCache(datalist);
    }

    /**
     * 时段管理：获取家庭的时段 家长方
     */
    public Map<String, Object> getTimeSetFamily() {
        // Runs synchronously on the calling thread, which is why getTimeFamilyEntities calls it
        // from its background step.
        Map<String, Object> result = new TimeManageFactory().getFamilyTimeStrategy(fragment.getActivity());
        return result;
    }

    /**
     * 时段管理：获取学校时段 家长方
     */
    public Map<String, Object> getTimeSetSchool() {
        Map<String, Object> result = new TimeManageFactory().getSchoolTimeStrategy(fragment.getActivity());

        // On success, entries in list that share the same begin and end time are merged into one
        // TimeFamilyEntity whose days collect each entry's week. list is then replaced by the
        // sorted merged list. On failure the result is returned untouched.
        if (RetStatus.isAccessServiceSucess(result)) {
            @SuppressWarnings("unchecked") ArrayList<TimeSchoolEntity> times = (ArrayList<TimeSchoolEntity>) result.get("list");
            if (times == null) {
                return result;
            }

            HashMap<String, TimeFamilyEntity> map = new HashMap<String, TimeFamilyEntity>();
            for (TimeSchoolEntity entity : times) {
                // The key is begin and end joined by a dash. For example, a begin of 480 and an
                // end of 540 give "480-540", so two entries with that span on different weeks map
                // to the same key.
                String strKey = new StringBuilder(String.valueOf(entity.getBeginTime())).append("-").append(entity.getEndTime()).toString();

                TimeFamilyEntity family = map.get(strKey);
                if (family == null) {
                    family = new TimeFamilyEntity(entity);
                    map.put(strKey, family);
                } else {
                    // A repeated span adds this entry's week to the existing entity's days instead
                    // of creating a second row.
                    family.setDays(family.weekdayToString(family.getDays(), entity.getWeek()));
                }
            }

            ArrayList<TimeFamilyEntity> timeFamilyEntities = new ArrayList<>();
            // HashMap iteration order does not follow the time of day, which is why the list is
            // sorted afterwards.
            Set<String> setKeys = map.keySet();
            Iterator<String> iterator = setKeys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                TimeFamilyEntity entity = map.get(key);
                timeFamilyEntities.add(entity);
            }

            Collections.sort(timeFamilyEntities, new SchoolTimeComparator());
            // Overwrites the raw school list in the same map, so callers find TimeFamilyEntity
            // items under list.
            result.put("list", timeFamilyEntities);
        }

        return result;
    }

    /**
     * 将分钟转化为时分格式
     */
    public String getTime(int minute) {
        // Splits the minutes into hours and a remainder. For example, 135 gives 2 plus the hour
        // string, then 15 plus the minute string. 45 gives only the minute part, because the hour
        // part is skipped below one hour.
        StringBuilder builder = new StringBuilder();
        int hour = minute / 60;
        minute = minute % 60;
        if (hour >= 1) {
            builder.append(hour).append(fragment.getActivity().getString(R.string.str_hour));
        }
        builder.append(minute).append(fragment.getActivity().getString(R.string.str_minute));
        return builder.toString();
    }

    /**
     * Orders periods by start minute, then by end minute, each converted by
     * ParentManageControl.getMinuteNum; equal starts and equal ends compare as 0.
     */
    private class SchoolTimeComparator implements Comparator<TimeFamilyEntity> {

        @Override
        public int compare(TimeFamilyEntity s1, TimeFamilyEntity s2) {
            int result = -1;
            String startTime1 = s1.getStartTime();
            String startTime2 = s2.getStartTime();
            int startMinute1 = ParentManageControl.getMinuteNum(startTime1);
            int startMinute2 = ParentManageControl.getMinuteNum(startTime2);


            if (startMinute1 < startMinute2) {
                result = -1;
            } else if (startMinute1 > startMinute2) {
                result = 1;
            } else {
                String endTime1 = s1.getEndTime();
                String endTime2 = s2.getEndTime();

                int endMinute1 = ParentManageControl.getMinuteNum(endTime1);
                int endMinute2 = ParentManageControl.getMinuteNum(endTime2);

                if (endMinute1 < endMinute2) {
                    result = -1;
                } else if (endMinute1 > endMinute2) {
                    result = 1;
                } else {
                    result = 0;
                }
            }

            return result;
        }
    }


    /**
     * Set by showTimeLengthDialog and showOpenTimePeriodDialog and read by the shared click
     * listener, so each button can only be handled after its own dialog has been shown.
     */
    private DialogTimeLength dialog;
    private DialogConfirm openTimePeriodDialog;

    /**
     * 每天上网时长
     */
    public void showTimeLengthDialog(int total) {
        DialogTimeLength.Config config = new DialogTimeLength.Config();
        config.setTitle(fragment.getActivity().getString(R.string.str_user_length_time_everyday));
        config.setOnSubmitClickListener(onClickListener);
        dialog = new DialogTimeLength(fragment.getActivity(), config);

        // Prefills only a positive total; for example, 90 becomes 1 hour and 30 minutes. Zero or
        // less leaves the dialog's own defaults.
        if (total > 0) {
            dialog.setHour(total / 60);
            dialog.setMinute(total % 60);
        }
        dialog.show();
    }

    /**
     * 设置时长点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both dialogs and tells them apart by button id. The length
            // dialog's left button submits the total in minutes, with no entity and with the
            // page's current time mode.
            if (v.getId() == R.id.btn_time_length_left) {
                int timeTotal = dialog.getHour() * 60 + dialog.getMinute();
                submitTimeFamily(null, timeTotal, fragment.getTimeMode());
                dialog.dismiss();
            } else if (v.getId() == R.id.btn_dialog_confirm_left) {
                openTimePeriodDialog.dismiss();
                Intent intent = new Intent(v.getContext(), ParentSettingsActivity.class);
                intent.putExtra("showDelete", true);
                StartActivityUtil.startActivity(v.getContext(), intent);
            }
        }
    };

    /**
     * 提交上网时长数据到服务器端 每天上网时长，单独处理
     *
     * @param timeCount 上网总时长
     */
    public void submitTimeFamily(final TimeFamilyEntity entity, final int timeCount, final int timeMode) {
        // The user cannot cancel this progress dialog; it stays until the post step dismisses it.
        mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(fragment.getActivity(), null);
        mProgressDialog.show();
        AsyncTaskEmulate.startAsyncTask(
                new AsyncTaskEmulate.PrepareCall<Void>() {
                    @Override
                    public Void call() {
                        return null;
                    }
                },
                new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

                    @Override
                    public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
                        ArrayList<TimeFamilyEntity> entities = new ArrayList<>();
                        // A null entity sends an empty list, which is the daily-total case; a
                        // non-null entity is sent alone with the given count and mode.
                        if (entity != null) {
                            entities.add(entity);
                        }

                        Map<String, Object> map = new TimeManageFactory().updateFamilyTimeStrategy(fragment.getActivity(), entities, timeCount, timeMode, -1);

                        // The push message is sent only after the update succeeded, and still on
                        // the background thread.
                        if (RetStatus.isAccessServiceSucess(map)) {
                            // 上传推送消息到服务器端
                            new PushSendControl().sendFamilyTimeMsg(fragment.getActivity());
                        }

                        return map;
                    }
                },
                new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @Override
                    public void handle(Map<String, Object> result) {
                        // When the activity is gone, the progress dialog is left as it is and no
                        // toast is shown.
                        if (fragment.getActivity() == null) {
                            return;
                        }

                        DialogUtil.dismissProgressDialog(fragment.getActivity(), mProgressDialog);

                        if (RetStatus.isAccessServiceSucess(result)) {
                            ToastUtil.ToastLengthLong(fragment.getActivity(), fragment.getActivity().getString(R.string.str_operate_success));

                            // Success with no entity means the daily limit changed. With an
                            // entity, the page removes that entity's id from its list, which is
                            // the delete path the remove handler uses.
                            if (entity == null) {
                                fragment.updateTimeLimit(timeCount);
                            } else {
                                fragment.onRemoveTimeSet(entity.getId());
                            }
                        } else if (result != null && result.get("ret") != null && result.get("msg") != null) {
                            if (Integer.parseInt(result.get("ret").toString()) != 0) {
                                ToastUtil.ToastLengthLong(fragment.getActivity(), result.get("msg").toString());
                            }
                        } else {
                            ToastUtil.ToastLengthLong(fragment.getActivity(), fragment.getActivity().getString(R.string.str_data_error));
                        }
                    }
                },
                null
        );
    }

    /**
     * 开启上网时段提示对话框
     */
    public void showOpenTimePeriodDialog(Context context) {
        // Clicks on this prompt go to the shared onClickListener, which acts only on the left
        // settings button.
        DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(
                context.getString(R.string.str_tip),
                context.getString(R.string.str_open_time_period_tip),
                onClickListener);
        config.setLeftButtonText(context.getString(R.string.str_setting));
        config.setRightButtonText(context.getString(R.string.str_till_the_next_time));
        openTimePeriodDialog = new DialogConfirm(context, config);
        openTimePeriodDialog.show();
    }

    /**
     * Period picked by a long press; the remove handler below deletes it.
     */
    private TimeFamilyEntity longClickEntity;

    /**
     * 删除长按选中的时段
     */
    private TimeFamilyEditControl.OnRemoveHandler mOnRemoveHandler = new TimeFamilyEditControl.OnRemoveHandler() {

        @Override
        public void onRemove() {
            // With no selection, a data error is shown. Otherwise mode 2 marks a delete, and -1 is
            // passed for both the total and the mode, so only the entity change is submitted.
            if (longClickEntity == null) {
                ToastUtil.ToastLengthShort(fragment.getActivity(), fragment.getActivity().getString(R.string.str_data_error));
            } else {
                // 模式 2：删除
                longClickEntity.setMode(2);
                submitTimeFamily(longClickEntity, -1, -1);
            }
        }
    };
}
