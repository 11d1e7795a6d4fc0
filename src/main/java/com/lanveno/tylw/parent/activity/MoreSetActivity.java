/*
 * Settings screen for the device chosen in ParentTemporaryData. It fills two lists that use the
 * same adapter type and creates a MoreSetControl with the ACTION_FROM intent extra, which then
 * loads and refreshes the settings. A click on a list item maps the item's index to a dialog on
 * the control, and the remove button opens a confirmation dialog. The control can push new items
 * through refreshMoreSetAdapter(index, items), where index 1 or 2 picks the list, and stop and
 * destroy events are forwarded to it. Time-manage and screenshot toggles are delegated to the
 * control through switchTimeManage and switchScreenshot.
 */
package com.lanveno.tylw.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.MoreSetAdapter;
import com.lanveno.tylw.parent.control.MoreSetControl;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.component.ListViewUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.entity.DeviceEntity;

import java.util.ArrayList;

/**
 * 更多设置界面
 */
public class MoreSetActivity extends BaseCompatActivity {

    /**
     * 从哪里跳进来的
     */
    public static final String ACTION_FROM = "ACTION_FROM";

    /**
     * Both flags start at 0 and change only through their setters; this class never sets them
     * itself.
     */
    public int getScreenshotEnabled() {
        return screenshotEnabled;
    }

    public void setScreenshotEnabled(int screenshotEnabled) {
        this.screenshotEnabled = screenshotEnabled;
    }

    public int getTimeManageEnabled() {
        return timeManageEnabled;
    }

    public void setTimeManageEnabled(int timeManageEnabled) {
        this.timeManageEnabled = timeManageEnabled;
    }

    /**
     * 控制类
     */
    private MoreSetControl mMoreSetControl;
    //两个子菜单使用同一种Adapter
    private MoreSetAdapter mMoreSetAdapter01, mMoreSetAdapter02;
    private ListView mListMoreSetSet01, mListMoreSetSet02;

    //移除按钮
    private Button mBtnMoreSetRemoveDevice;
    private int timeManageEnabled;
    private int screenshotEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_set);

        setView();
        setValues();
        setListener();
    }

    private void setView() {
        initToolbar();
        setTransparentStatusBar();
        setTopTitle(R.string.str_more_set);
        // Falls back to 0 when the launching intent carries no ACTION_FROM extra.
        int actionFrom = getIntent().getIntExtra(ACTION_FROM, 0);
        // The control is created here, before setValues calls refresh and getWebMoreSetData on it.
        mMoreSetControl = new MoreSetControl(this, actionFrom);

        mListMoreSetSet01 = (ListView) findViewById(R.id.list_more_set_set01);
        mListMoreSetSet02 = (ListView) findViewById(R.id.list_more_set_set02);
        mBtnMoreSetRemoveDevice = (Button) findViewById(R.id.btn_more_set_remove_device);
    }

    private void setValues() {
        // With no chosen device the screen shows an error toast and closes, and neither adapter is
        // created.
        if (ParentTemporaryData.getInstance().getChooseDeviceEntity() == null) {
            ToastUtil.ToastLengthShort(this, getString(R.string.str_data_error));
            finish();
        } else {
            // A device whose type is 2 gets no remove button.
            if (ParentTemporaryData.getInstance().getChooseDeviceEntity().getType() == 2) {
                mBtnMoreSetRemoveDevice.setVisibility(View.GONE);
            }

            mMoreSetAdapter02 = new MoreSetAdapter(this);
            mListMoreSetSet02.setAdapter(mMoreSetAdapter02);
            deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();

            mMoreSetAdapter01 = new MoreSetAdapter(this);
            mListMoreSetSet01.setAdapter(mMoreSetAdapter01);
            // refreshMoreSetAdapter dereferences both adapters, so they are created and attached
            // before the control is asked to refresh or load data.
            mMoreSetControl.refresh();

            mMoreSetControl.getWebMoreSetData();
        }
    }

    private void setListener() {
        mBtnMoreSetRemoveDevice.setOnClickListener(onClickListener);
        mListMoreSetSet01.setOnItemClickListener(onItemClickListener);
        mListMoreSetSet02.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_more_set_remove_device) {
                mMoreSetControl.showRemoveDeviceConfirmDialog();
            }
        }
    };

    /**
     * ListView的点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Null items are ignored; any other item is cast to MoreSetListItem, and its own
            // index, not the row position, picks the dialog.
            Object obj = parent.getItemAtPosition(position);
            if (obj != null) {
                MoreSetControl.MoreSetListItem moreSetListItem = (MoreSetControl.MoreSetListItem) obj;
                onItemtClick(moreSetListItem.getIndex());
            }
        }
    };

    private DeviceEntity deviceEntity;

    /**
     * 根据Item的序号显示不同的对话框
     */
    private void onItemtClick(int index) {
        // Indexes with no case here, for example 0 or 7, do nothing.
        switch (index) {
            case 4:
                mMoreSetControl.showSoftLevelDialog();
                break;
            case 2:
                mMoreSetControl.showSyncSpacingDialog();
                break;
            case 3:
                mMoreSetControl.showLocationSpacingDialog();
                break;
            case 1:
                mMoreSetControl.showRemindMessageDialog();
                break;
            case 5:
                mMoreSetControl.showChildAgeGroupDialog();
                break;
            case 6:
                mMoreSetControl.showDeviceNickDialog();
                break;
        }
    }

    /**
     * 刷新适配器，直接通知改变就可以了
     */
    public void refreshMoreSetAdapter() {
        // Redraws both lists with the items they already hold, without replacing them.
        mMoreSetAdapter01.notifyDataSetChanged();
        mMoreSetAdapter02.notifyDataSetChanged();
    }

    public void refreshMoreSetAdapter(int index, ArrayList<MoreSetControl.MoreSetListItem> moreSetListItem) {
        // Index 1 fills the first list and 2 the second, and any other value changes nothing. The
        // height is set after notifyDataSetChanged so it is measured from the new items.
        if (index == 1) {
            mMoreSetAdapter01.setMoreSetListItems(moreSetListItem);
            mMoreSetAdapter01.notifyDataSetChanged();
            ListViewUtil.setListViewHeight(mListMoreSetSet01);
        }
        if (index == 2) {
            mMoreSetAdapter02.setMoreSetListItems(moreSetListItem);
            mMoreSetAdapter02.notifyDataSetChanged();
            ListViewUtil.setListViewHeight(mListMoreSetSet02);
        }

    }

    @Override
    protected void onStop() {
        // The control is told before the base class handles the stop.
        mMoreSetControl.onActivityStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mMoreSetControl.onActivityDestory();
        super.onDestroy();
    }

    public void switchTimeManage(int isChecked) {
        mMoreSetControl.switchTimeManageEnabled(this, isChecked);
    }

    public void switchScreenshot(int isChecked) {
        mMoreSetControl.switchScreenshotEnabled(this, isChecked);
    }
}
