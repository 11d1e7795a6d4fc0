/*
 * Message list for locally stored alarm notifications. setValue wires a vertical list to
 * AlarmNotifyAdapter and starts loadLocalAlarmNotify, which reads every entry on a background
 * thread, hands the list to the adapter and signals handler. handler then refreshes the list and
 * switches the MultiStateView between its empty and content states. The toolbar delete button
 * opens a clear-confirm dialog through AlarmNotifyControl. Tapping an item marks it read through
 * AlarmNotifyDao and shows its detail dialog.
 */
package com.lanveno.tylw.parent.activity;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.AlarmNotifyAdapter;
import com.lanveno.tylw.parent.control.AlarmNotifyControl;
import com.lanveno.tylw.parent.dao.AlarmNotifyDao;
import com.lanveno.tylw.parent.entity.AlarmNotifyEntity;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.view.layout.MultiStateView;
import com.melsarel.library.view.recycler.BaseLinearManager;

import java.util.List;

public class AlarmNotifyActivity extends BaseCompatActivity {
    private RecyclerView mListAlarmNotify;
    private MultiStateView mBaseView;
    private AlarmNotifyControl mAlarmNotifyControl;
    private AlarmNotifyAdapter mAlarmNotifyAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.general_list_main);

        setView();

        setValue();

        setListener();
    }

    private void setView() {
        // 初始化toolbar
        initToolbar();
        setTransparentStatusBar();
        mListAlarmNotify = (RecyclerView) findViewById(R.id.list_general);
        mBaseView = (MultiStateView) findViewById(R.id.base_view);

        // 清除消息通知
        NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        // Cancels the status-bar notification posted under id 102 once this list is opened.
        notificationManager.cancel(102);
    }

    /**
     * 设置界面内容
     */
    private void setValue() {
        this.setTopTitle(R.string.str_message_list);
        // Clicks on the action button go to onClickListener below, which matches the view id
        // against getActBtnResId.
        this.setActBtn(R.drawable.ic_action_del, null, onClickListener);

        BaseLinearManager manager = new BaseLinearManager(this,RecyclerView.VERTICAL);
        mListAlarmNotify.setLayoutManager(manager);
        mAlarmNotifyAdapter = new AlarmNotifyAdapter(this);
        mListAlarmNotify.setAdapter(mAlarmNotifyAdapter);

        // The control must exist before loadLocalAlarmNotify starts, because the background thread
        // calls it straight away.
        mAlarmNotifyControl = new AlarmNotifyControl();
        loadLocalAlarmNotify();
    }

    private void setListener() {
    }

    /**
     * 顶部按钮点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == getActBtnResId()) {
                // With no items, a toast says the list is empty instead of offering to clear it.
                if (mAlarmNotifyAdapter.getItemCount() > 0) {
                    mAlarmNotifyControl.showClearConfirmDialog(AlarmNotifyActivity.this);
                } else {
                    ToastUtil.ToastLengthLong(AlarmNotifyActivity.this, getString(R.string.str_message_empty));
                }
            }
        }
    };
    
    /**
     * 推送信息详细
     * @param entity 具体信息 
     */
    public void ItemClickEvent(AlarmNotifyEntity entity){
        AlarmNotifyDao alarmNotifyDao  =new AlarmNotifyDao(this);
        // updateReadState returns a count; only a positive count updates the adapter's read mark
        // and redraws, though the detail dialog opens either way.
        int result = alarmNotifyDao.updateReadState(entity);
        mAlarmNotifyControl.showMessageDetailDialog(AlarmNotifyActivity.this, entity);
        if(result>0){
            mAlarmNotifyAdapter.setReadedStatus(entity);
            mAlarmNotifyAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Created on the main thread as a field initializer, so handleMessage runs there and may
     * update the adapter and the MultiStateView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAlarmNotifyAdapter.notifyDataSetChanged();
            mAlarmNotifyAdapter.setLoadState(3);
            // 无数据时显示空视图，否则显示内容
            if (mAlarmNotifyAdapter.getCount() < 1) {
                mBaseView.setViewState(2);
            } else {
                mBaseView.setViewState(0);
            }
        }
    };

    /**
     * 从本地数据库中读取消息给用户
     */
    public void loadLocalAlarmNotify() {
        // The database read runs off the main thread; the message with what 0 is only a signal,
        // since handleMessage never reads msg.what.
        new Thread() {
            @Override
            public void run() {
                List<AlarmNotifyEntity> feedBackMessageEntities = mAlarmNotifyControl
                        .getAllLocalAlarmNotify(AlarmNotifyActivity.this);
                mAlarmNotifyAdapter.setAlarmNotifyEntities(feedBackMessageEntities);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }
}
