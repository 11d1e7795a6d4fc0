/*
 * Shows a paged, load-more list of apps from one ranking category, TYPE_ID_RANK[2]. onCreateView
 * finds the views, binds the adapter, starts the first download only once per fragment instance,
 * and then wires the listeners. Each response goes to dataCallBack, which appends the page,
 * advances the page number and calls setAdapter. setAdapter refreshes the list and turns off
 * load-more once every item counted by the server is loaded. The loaded pages, the adapter and the
 * loading flag are fields, so they outlive a destroyed view and are put back when the view is
 * created again.
 */
package com.melsarel.app.market.lib.fragment_view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.AppMarketAppDetailsActivity;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

public class AppMarketAppraiseBestFragment extends Fragment
{

    private PageListView             mPageListView;   // 自定义加载更多的ListView
    /**
     * Collects every loaded page; pageNum is the next page to request and count is the server's
     * total item count.
     */
    private PageEntity<AppMarketApplicationEntity>   mPageEntitys      = new PageEntity<AppMarketApplicationEntity>();
    private AppMarketAppAdapter      adapter;
    private AppMarketControl         control;
    /**
     * Keeps the initial download to once per fragment instance, even when the view is recreated.
     */
    private boolean                  isFirstLoadData  = true;
    /**
     * Set from the list in onDestroyView and cleared by every response, so a recreated view knows
     * whether a load was still running.
     */
    private boolean                  isRefreshing;
    private LinearLayout             emptyView;

    private AppMarketControl.DataCallBack   dataCallBack     = new AppMarketControl.DataCallBack()
                                              {
                                                  @Override
                                                  public void callBack(Map<String, Object> map, int tabIndex)
                                                  {
                                                      // Cleared before setAdapter runs, so its end-of-list
                                                      // check is not skipped.
                                                      isRefreshing = false;
                                                      // A null or empty map changes no data, but the
                                                      // footer is still completed below.
                                                      if (map != null && map.size() > 0)
                                                      {
                                                          if (map.get("ret").equals(0))
                                                          {
                                                              Integer count = (Integer) map.get("count");
                                                              mPageEntitys.setCount(count);
                                                              ArrayList<AppMarketApplicationEntity> appEntitys = (ArrayList<AppMarketApplicationEntity>) map.get("list");
                                                              mPageEntitys.addAllEntitys(appEntitys);
                                                              // The page number advances only on success, so a
                                                              // failed page is requested again on the next
                                                              // load-more.
                                                              mPageEntitys.setPageNum(mPageEntitys.getPageNum() + 1);
                                                              setAdapter();
                                                          } else
                                                          {
                                                              Activity activity = getActivity();
                                                              if (activity != null)
                                                              {
                                                                  ToastUtil.ToastLengthShort(activity, map.get("msg").toString());
                                                              }
                                                          }
                                                      }
                                                      // Runs for every response, including errors and
                                                      // empty maps, so the list leaves its loading state.
                                                      mPageListView.onLoadMoreComplete();
                                                  }
                                              };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.app_market_order_fragment, container, false);
        setView(rootView);
        setValue();
        setListener();
        return rootView;
    }

    /**
     * setView 设置
     * @param rootView
     *
     */
    private void setView(View rootView)
    {
        mPageListView = (PageListView) rootView.findViewById(R.id.pagelistview_hot_order);
        emptyView = (LinearLayout) rootView.findViewById(R.id.lly_no_info_hot_order);

    }

    /**
     * setValue 赋值
     *
     */
    private void setValue()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            int role = LibConstantSharedPreference.getAgeGroup(activity);
            if (role != 1)
            {
                int actionFrom = AppMarketMainActivity.actionFrom;
            }

            // Binds the adapter to the shared entity list before any data arrives, so later
            // appends only need a notify.
            setAdapter();
            if (isFirstLoadData)
            {
                isFirstLoadData = false;

                // These calls undo the no-more state that setAdapter just set, because 0 loaded
                // items against a count of 0 looked like the end of the list.
                mPageListView.setIsNoMore(false);
                mPageListView.showFooterMoreView();
                mPageListView.prepareForRefreshMore();
                // Created only on the first load; the load-more listener uses this same instance
                // afterwards.
                control  = new AppMarketControl();

                control.downloadAppMarketAppEntitysByKeywordsAndCategory(getActivity(), AppMarketSystemInfo.TYPE_ID_RANK[2], mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), "", dataCallBack);

            }
            // A view recreated during a running load shows the loading footer again.
            if (isRefreshing)
            {
                mPageListView.prepareForRefreshMore();
            }
            // The empty view is attached only while the known total is 0.
            if (mPageEntitys.getCount() == 0)
            {
                mPageListView.setEmptyView(emptyView);
            }
        }

    }

    /**
     * setListener 设置监听
     *
     */
    private void setListener()
    {
        mPageListView.setOnLoadMoreListener(new PageListViewOnLoadMoreListener());
        mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                               {
                                                   @Override
                                                   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                                   {
                                                       Activity activity = getActivity();
                                                       if (activity != null)
                                                       {
                                                           // The tapped position indexes straight into the
                                                           // loaded entity list.
                                                           AppMarketApplicationEntity appInfo = mPageEntitys.getEntitys().get(position);
                                                           Intent intent = new Intent(activity, AppMarketAppDetailsActivity.class);
                                                           intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
                                                           intent.putExtra("APPLICATION_ID", appInfo.getId());
                                                           startActivity(intent);
                                                       }

                                                   }
                                               });
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    private class PageListViewOnLoadMoreListener implements PageListView.OnRefreshListener
    {
        public void onRefresh()
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                // Once setAdapter marks no more data, further scrolls send no request.
                if (!mPageListView.getIsNoMore())
                {
                    control.downloadAppMarketAppEntitysByKeywordsAndCategory(getActivity(), AppMarketSystemInfo.TYPE_ID_RANK[2], mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), "", dataCallBack);
                }
            }
        }
    }

    private void setAdapter()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            if(adapter == null)
            {
                // The adapter type is chosen once, by actionFrom at creation: 0 gives the child
                // adapter and any other value gives the parent adapter.
                if (AppMarketMainActivity.actionFrom == 0)
                {
                    adapter = new AppMarketAppAdapterForChild(activity, mPageEntitys.getEntitys(),true);
                } else
                {
                    adapter = new AppMarketAppAdapterForParent(activity, mPageEntitys.getEntitys(),true);
                }
                mPageListView.setAdapter(adapter);
            }
            // Right after creation the adapter is already attached, so this takes the notify
            // branch; a recreated view has a new list with no adapter and gets the existing
            // adapter here.
            if (mPageListView.getAdapter() == null)
            {
                mPageListView.setAdapter(adapter);
            } else
            {
                adapter.notifyDataSetChanged();
            }

            // For example, a count of 45 with 20 loaded keeps the footer; after three pages 45 <=
            // 45, so the footer is hidden and load-more stops. The check is skipped while a load
            // is still running.
            if (!isRefreshing && mPageEntitys.getCount() <= adapter.getCount())
            {
                mPageListView.hideFotterMoreView();
                mPageListView.setIsNoMore(true);
            }
        }

    }

    @Override
    public void onDestroyView()
    {
        // Saved before the view goes, for setValue to read when the view is recreated.
        isRefreshing = mPageListView.isRefreshing();
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // The adapter may never have been created if the fragment was not attached.
        if(adapter != null)
        adapter.unregisterBroadCastReceiver();
        super.onDestroy();
    }
}
