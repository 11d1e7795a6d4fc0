/*
 * Saves edits to internet time periods and to the daily total, then tells the caller and the
 * period list what changed. submitTimeFamily shows a loading dialog and sends the change through
 * TimeManageFactory on a background task. On success it picks the callback and broadcast by the
 * entity's mode, using the actions and keys of TimeManageControl so that its receiver updates the
 * list page. The remaining methods only build and show time and length pickers.
 */
package com.lanveno.tylw.parent.control;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.entity.TimeFamilyAddResultEntity;
import com.lanveno.tylw.parent.entity.TimeFamilyEntity;
import com.lanveno.tylw.parent.factory.TimeManageFactory;
import com.lanveno.tylw.parent.view.DialogTimeLength;
import com.lanveno.tylw.parent.view.DialogTimePicker;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.view.dialog.MDialogUtil;
import com.melsarel.library.view.picker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Map;

public class TimeMgrControl {

    /**
     * 显示数据加载中提示
     */
    private Dialog mLoadingDialog;

    public void showLoadingDialog(Context context, String msg) {
        mLoadingDialog = MDialogUtil.showLoading(context, mLoadingDialog, msg);
    }

    public void hideLoadingDialog() {
        MDialogUtil.hideLoading(mLoadingDialog);
    }

    /**
     * 保存修改的时段信息
     */
    public AsyncTask<Void, Integer, Map<String, Object>> submitTimeFamily(final Context context, final TimeFamilyEntity entity,
                                                                          final OnTimeEditCallback callback) {
        // Period-only edit: -1 is passed for both the total and the mode, so the entity's own mode
        // decides what is saved.
        return submitTimeFamily(context, entity, -1, -1, callback);
    }

    /**
     * 设置每天上网总时长
     */
    public AsyncTask<Void, Integer, Map<String, Object>> submitTimeFamily(final Context context, final TimeFamilyEntity entity,
                                                                          final int timeTotal, final int timeMode, final OnTimeEditCallback callback) {
        // Without a callback, nothing is submitted and null is returned instead of a task.
        if (callback == null) {
            ToastUtil.ToastLengthShort(context, "Callback not exist");
            return null;
        }

        AsyncTask<Void, Integer, Map<String, Object>> asyncTask = AsyncTaskEmulate.startAsyncTask(
                new AsyncTaskEmulate.PrepareCall<Void>() {
                    @Override
                    public Void call() {
                        // The loading dialog is shown in the prepare step, before the background
                        // request starts.
                        showLoadingDialog(context, context.getString(R.string.tips_saveing));
                        return null;
                    }
                },
                new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

                    @Override
                    public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {

                        ArrayList<TimeFamilyEntity> entities = new ArrayList<>();
                        if (entity != null) {
                            entities.add(entity);
                        }

                        // A null entity sends an empty list together with timeTotal and timeMode,
                        // which is the daily-total case.
                        Map<String, Object> map = new TimeManageFactory().updateFamilyTimeStrategy(context, entities, timeTotal, timeMode, -1);

                        if (RetStatus.isAccessServiceSucess(map)) {
                            // 上传推送消息到服务器端
                            new PushSendControl().sendFamilyTimeMsg(context);
                        }

                        return map;
                    }
                },
                new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
                    @Override
                    public void handle(Map<String, Object> result) {
                        if (result != null) {
                            if (RetStatus.isAccessServiceSucess(result)) {

                                if (entity != null) {
                                    // Mode 1 is an add, modes 0 and 3 are updates, and mode 2 is a
                                    // delete. Any other mode reports nothing but still reaches
                                    // onEnd.
                                    if (entity.getMode() == 1) {
                                        // 添加时段成功
                                        @SuppressWarnings("unchecked")
                                        ArrayList<TimeFamilyAddResultEntity> entities = (ArrayList<TimeFamilyAddResultEntity>) result.get("list");
                                        callback.onAdd(entity, entities);

                                        onAddSuccess(context, entity, entities);
                                    } else if (entity.getMode() == 0
                                            || entity.getMode() == 3) {
                                        callback.onUpdate(entity);
                                        onUpdateSuccess(context, entity);
                                    } else if (entity.getMode() == 2) {
                                        // 删除一条时段 成功
                                        callback.onRemove(entity);

                                        onRemoveSuccess(context, entity);
                                    }
                                } else {
                                    // 总时长修改成功
                                    callback.onUpdateTimeLength(timeTotal);
                                }

                            } else {
                                // 提交服务器端失败
                                String ret = result.get("ret").toString();
                                if (Integer.parseInt(ret) != 0) {
                                    ToastUtil.ToastLengthLong(context, result.get("msg").toString());
                                }
                            }
                        } else {
                            ToastUtil.ToastLengthLong(context, context.getString(R.string.str_data_error));
                        }

                        // onEnd and the hiding of the loading dialog run after every result,
                        // success or failure.
                        callback.onEnd();
                        hideLoadingDialog();
                    }
                },
                null
        );
        return asyncTask;
    }

    /**
     * 删除上网时段成功后，传递信息给上网时段列表更新数据
     */
    public void onRemoveSuccess(Context context, TimeFamilyEntity entity) {
        ToastUtil.ToastLengthLong(context, context.getString(R.string.tips_time_del_ok));
        int id = entity.getId();
        // Sent through the local manager to TimeManageControl's receiver, which passes the id on
        // to onRemoveTimeSet.
        Intent intent = new Intent(TimeManageControl.ACTION_REMOVE_TIME_SET);
        intent.putExtra(TimeManageControl.KEY_ID, id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 更新上网时段成功后，传递信息给上网时段列表更新数据
     */
    public void onUpdateSuccess(Context context, TimeFamilyEntity entity) {
        ToastUtil.ToastLengthLong(context, context.getString(R.string.tips_time_update_ok));
        Intent intent = new Intent(TimeManageControl.ACTION_UPDATE_TIME_SET);
        // The whole entity is sent as a Serializable extra, which the receiver reads back under
        // KEY_ENTITY.
        intent.putExtra(TimeManageControl.KEY_ENTITY, entity);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 添加上网时段成功后，传递信息给上网时段列表更新数据
     */
    public void onAddSuccess(Context context, TimeFamilyEntity entity, ArrayList<TimeFamilyAddResultEntity> entities) {
        // Only the first add result is checked: an empty list, or a nonzero ret in that first
        // item, shows a failure and sends no broadcast.
        if (entities == null || entities.isEmpty()) {
            ToastUtil.ToastLengthLong(context, context.getString(R.string.str_operate_fail));
            return;
        }

        if (entities.get(0).getRet() != 0) {
            ToastUtil.ToastLengthLong(context, context.getString(R.string.str_operate_fail));
            return;
        }

        ToastUtil.ToastLengthLong(context, context.getString(R.string.tips_time_add_ok));
        // The server-assigned id is copied onto the entity before it is broadcast, so the list
        // holds it for later updates and deletes.
        entity.setId(entities.get(0).getId());
        Intent intent = new Intent(TimeManageControl.ACTION_ADD_TIME_SET);
        intent.putExtra(TimeManageControl.KEY_ENTITY, entity);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 时间编辑结果回调
     */
    public static abstract class OnTimeEditCallback {
        public void onRemove(TimeFamilyEntity entity) {
        }

        public void onAdd(TimeFamilyEntity entity, ArrayList<TimeFamilyAddResultEntity> entities) {
        }

        public void onUpdate(TimeFamilyEntity entity) {
        }

        public void onUpdateTimeLength(int timeLen) {
        }

        public void onEnd() {
        }
    }


    /**
     * 每天上网时长
     */
    public void showTimeLengthDialog(FragmentActivity context, TimePickerDialog.IPicked callback, int timeCount) {
        // Splits the stored minutes; for example, 150 becomes hour 2 and minutes 30.
        int hour = timeCount / 60;
        int minutes = timeCount % 60;
        TimePickerDialog dialog = TimePickerDialog.build(callback, hour, minutes, true);
        dialog.setDefaultTitle(context.getString(R.string.str_user_length_time_everyday));
        dialog.show(context.getSupportFragmentManager(), "");
    }

    /**
     * 自定义时段设置弹出框
     */
    public void showTimeSetDialog(FragmentActivity context, TimePickerDialog.IPicked callback, String[] startTimeArr, String[] endTimeArr) {
        // Each array holds the hour, then the minute, as strings; for example, {"08","30"} gives 8
        // and 30. parseInt throws on non-numeric text.
        TimePickerDialog dialog = TimePickerDialog.build(callback,
                Integer.parseInt(startTimeArr[0]), Integer.parseInt(startTimeArr[1]),
                Integer.parseInt(endTimeArr[0]), Integer.parseInt(endTimeArr[1]),
                false);
        // Range mode is enabled on a picker that was built with both a start time and an end time.
        dialog.enbleRangeMode(true);
        dialog.show(context.getSupportFragmentManager(), "");
    }

    /**
     * 设置总时长的对话框
     */
    public void showTimeLengthDialog(Context context, int hour, int minute, DialogTimeLength.TimeLengthSetListener listener) {
        DialogTimeLength.Config config = new DialogTimeLength.Config();
        config.setTitle(context.getString(R.string.str_user_length_time_everyday));
        config.setOnTimeLengthSetListener(listener);
        DialogTimeLength dialog = new DialogTimeLength(context, config);

        // The hour and minute are set exactly as given, without the positive-total check used in
        // TimeManageControl.
        dialog.setHour(hour);
        dialog.setMinute(minute);

        dialog.show();
    }

    /**
     * 显示时间设置 Dialog
     */
    public void showTimeSettingDialog(Context context, TextView timeView,
                                      String title, int hour, int minute, DialogTimePicker.OnTimePickedListener mListener) {
        DialogTimePicker.Config config = new DialogTimePicker.Config();
        config.setTitle(title);
        config.setOnTimePickedListener(mListener);
        // The target TextView goes into the config together with the picked-time listener.
        config.setTimeView(timeView);
        DialogTimePicker dialog = new DialogTimePicker(context, config);

        dialog.setHour(hour);
        dialog.setMinute(minute);

        dialog.show();
    }

}
