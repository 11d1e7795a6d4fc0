/*
 * Shows a paged list of visited websites for one date on top of RecordFragment, which handles
 * paging, the date and the adapter, while this subclass supplies the server request through
 * PCRecordInquireControl and a WebsiteRecordAdapter. From onCreate to onDestroy, a receiver
 * registered on the host activity listens for two actions that carry a list of URL strings, and
 * sets or clears the blacklist flag on each loaded record whose URL contains one of them. Tapping
 * a row stores the record and its position in VisitRecordUtils and opens RecordWebsiteDetail with
 * the record under the extra "entity".
 */
package com.lanveno.tylw.parent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lanveno.tylw.parent.activity.RecordWebsiteDetail;
import com.lanveno.tylw.parent.adapter.WebsiteRecordAdapter;
import com.lanveno.tylw.parent.control.PCRecordInquireControl;
import com.lanveno.tylw.parent.entity.WebRecordListEntity;
import com.lanveno.tylw.parent.utils.ParentTemporaryData;
import com.lanveno.tylw.parent.utils.VisitRecordUtils;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

public class PCRecordWebsiteFragment extends RecordFragment<WebRecordListEntity.WebRecordEntity> {
    /**
     * register() subscribes to both actions, and senders put a serializable List<String> under the
     * LIST key.
     */
    public static final String ACTION_URL_ADD_BLACK = "com.melsarel.url.add_black";        // 添加到黑名单
    public static final String ACTION_URL_REMOVE_BLACK = "com.melsarel.url.remove_black";    // 从黑名单中移除
    public static final String LIST = "list";
    private PCRecordInquireControl control;
    private AdapterView.OnItemClickListener itemClickListener;
    private VisitRecordUtils visitRecordUtils;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_URL_ADD_BLACK.equals(intent.getAction())) {
                // This is an unchecked cast, so the extra must really be a list of strings.
                List<String> entities = (List<String>) intent.getSerializableExtra(LIST);
                // A missing or empty URL list, or no loaded records, ends the handler without
                // changes.
                if (entities == null || entities.isEmpty()) {
                    return;
                }
                List<WebRecordListEntity.WebRecordEntity> list = entityController.getList();
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (String url : entities) {
                    if (!StringUtil.isEmpty(url)) {
                        for (WebRecordListEntity.WebRecordEntity recordEntity : list) {
                            if (recordEntity.getUrl().contains(url)) {
                                // 1 marks the record as blacklisted, and the remove branch below
                                // writes 0.
                                recordEntity.setIsBlack(1);
                            }
                        }
                    }
                }
            } else if (ACTION_URL_REMOVE_BLACK.equals(intent.getAction())) {
                // This mirrors the add branch with the same guards and substring match, but clears
                // the flag instead.
                List<String> list = (List<String>) intent.getSerializableExtra(LIST);
                if (list == null || list.isEmpty()) {
                    return;
                }
                List<WebRecordListEntity.WebRecordEntity> recordEntities = entityController.getList();
                if (recordEntities == null || recordEntities.isEmpty()) {
                    return;
                }
                for (String url : list) {
                    if (!StringUtil.isEmpty(url)) {
                        for (WebRecordListEntity.WebRecordEntity webRecordEntity : recordEntities) {
                            if (webRecordEntity.getUrl().contains(url)) {
                                webRecordEntity.setIsBlack(0);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void setView(View view) {
        super.setView(view);
        // The listener is built once and reused, because setView runs again each time the view is
        // recreated.
        if (itemClickListener == null) {
            itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), RecordWebsiteDetail.class);
                    intent.putExtra("entity", (WebRecordListEntity.WebRecordEntity) adapter.getItem(position));
                    visitRecordUtils = VisitRecordUtils.getInstance();
                    // The same record and its row position are also kept in the VisitRecordUtils
                    // singleton, so code outside this fragment can read which row was opened.
                    visitRecordUtils.setChooseEntity((WebRecordListEntity.WebRecordEntity) adapter.getItem(position));
                    visitRecordUtils.setPosition(position);
                    getActivity().startActivity(intent);
                }
            };
        }
        // plvRecord is only assigned in super.setView, so the super call above has to come first.
        plvRecord.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void loadRecordFromServer(String chooseQueryDate) {
        // The control is created lazily and reused for later pages and dates, and this fragment is
        // passed to it as the request's owner.
        if (control == null) {
            control = new PCRecordInquireControl(getActivity());
        }
        control.getBrowserRecord(this, chooseQueryDate);
    }

    @Override
    protected RefreshAdapter<WebRecordListEntity.WebRecordEntity> getAdapter() {
        // The adapter is built once over the controller's list, with the device entity that
        // ParentTemporaryData holds at that moment.
        if (adapter == null) {
            List<WebRecordListEntity.WebRecordEntity> list = entityController.getList();
            adapter = new WebsiteRecordAdapter(getActivity(), list, ParentTemporaryData.getInstance().getChooseDeviceEntity());
        }
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs in onCreate and is undone in onDestroy, so the receiver is active even
        // while the view itself is destroyed.
        this.register();
    }

    @Override
    public void onDestroy() {
        this.unregister();
        super.onDestroy();
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_URL_ADD_BLACK);
        filter.addAction(ACTION_URL_REMOVE_BLACK);
        // The receiver is registered on the host activity, so getActivity() must be attached here
        // and again in unregister().
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregister() {
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
