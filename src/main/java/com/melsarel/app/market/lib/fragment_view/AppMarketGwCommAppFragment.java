/*
 * Shows a paged list of recommended apps for category AppMarketSystemInfo.TYPE_ID_COMMEND[0].
 * Above the list, as a header, sits a swipeable advert banner with a row of dot indicators.
 * Adverts are fetched only when the age group is 1 or actionFrom is 1. dataCallBack adds each page
 * of apps to mPageEntitys and refreshes the list through setAdapter. advertDataCallBack stores the
 * adverts and fills the banner through setAdvertAdapter. Swiping the banner moves the highlighted
 * dot through changeAdNav.
 */
package com.melsarel.app.market.lib.fragment_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.AppMarketAppDetailsActivity;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.adapter.AdvertAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AdvertEntity;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.app.market.lib.views.AdvertViewPager;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 儿童应用商城  孩童推荐应用列表
 * 应用市场
 *
 */
public class AppMarketGwCommAppFragment extends Fragment {
    /**
     * The advert banner, inflated apart from the root layout so it can be added to the list as a
     * header.
     */
    private View adView;
    private Context context;
    private boolean isFirstLoadData = true;
    private PageListView mPageListView;
    private LinearLayout emptyView;
    /**
     * Null until the first successful advert response. Once set, setValue fills the banner from it
     * and does not fetch again.
     */
    private ArrayList<AdvertEntity> mAdvertUrlList;
    private PageEntity<AppMarketApplicationEntity> mPageEntitys = new PageEntity<AppMarketApplicationEntity>();
    private AppMarketAppAdapter adapter;
    private boolean isRefreshing;
    private AdvertViewPager mAdPage;
    private LinearLayout mAdNav;
    /**
     * The dot currently highlighted. changeAdNav resets it to normal before highlighting the next
     * one.
     */
    private ImageView curDot;
    /**
     * Starts at -1 so that the first advert list, whatever its size, builds the dots.
     */
    private int adCount = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_market_fragment, container, false);
        // Inflated with no parent because it is attached to the list through addHeaderView, not
        // placed in a container.
        adView = inflater.inflate(R.layout.image_switcher, null);
        context = this.getActivity();
        setView(rootView);
        setValue();
        setListener();
        return rootView;
    }

    //设置界面控件
    private void setView(View rootView) {
        mPageListView = (PageListView)rootView.findViewById(R.id.pagelistview);
        emptyView = (LinearLayout) rootView.findViewById(R.id.lly_no_info);
        mAdPage = (AdvertViewPager) adView.findViewById(R.id.vp_advert);
        mAdNav = (LinearLayout) adView.findViewById(R.id.ll_nav);
        // The header is added here, before setValue attaches the adapter to the list.
        mPageListView.addHeaderView(adView);
    }

    //设置页面数据
    private void setValue() {
        Activity activity = getActivity();
        if(null != activity){
            int ageGroup = LibConstantSharedPreference.getAgeGroup(activity);
            // Adverts are loaded or shown only when the age group is 1 or actionFrom is 1.
            // Otherwise the banner stays unfilled.
            if (ageGroup == 1 || AppMarketMainActivity.actionFrom == 1) {//拉取广告数据和设置适配器
                // A null list means no advert response has arrived yet, so one is requested.
                // Otherwise the stored adverts fill a recreated banner.
                if (mAdvertUrlList == null) {//拉取广告数据
                    AppMarketControl appMarketControl = new AppMarketControl();
                    appMarketControl.downloadAppMarketAdvertisementsNey(activity, -1, advertDataCallBack);
                } else {
                    setAdvertAdapter(activity);
                }
            }
            setAdapter();
            // Sent only once. Clears the no-more flag and shows the footer, then requests the
            // current page with an empty keyword.
            if(isFirstLoadData){
                isFirstLoadData = false;
                mPageListView.setIsNoMore(false);
                mPageListView.showFooterMoreView();
                mPageListView.prepareForRefreshMore();
                AppMarketControl appMarketControl = new AppMarketControl();
                appMarketControl.downloadAppMarketAppEntitysByKeywordsAndCategory
                (activity, AppMarketSystemInfo.TYPE_ID_COMMEND[0], mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), "", dataCallBack);
            }
            // Sets the footer up again if the list was loading when the previous view was
            // destroyed.
            if(isRefreshing){
                mPageListView.prepareForRefreshMore();
            }
        }
    }

    //设置监听
    private void setListener(){
        mAdPage.setOnPageChangeListener(iPageChangeListener);
        mPageListView.setOnLoadMoreListener(new PageListViewOnLoadMoreListener());
        mPageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = getActivity();
                if(null != activity){
                    int headerCount = mPageListView.getHeaderViewsCount();
                    // List positions count the header, so the header count is taken off. For
                    // example, with one header, a tap at position 3 opens app index 2. A tap on
                    // the banner gives -1 and is ignored.
                    position = position - headerCount;//去掉header
                    if(position >= 0){
                        AppMarketApplicationEntity appInfo = mPageEntitys.getEntitys().get(position);
                        Intent intent = new Intent(activity, AppMarketAppDetailsActivity.class);
                        intent.putExtra("ACTION_FROM", AppMarketMainActivity.actionFrom);
                        intent.putExtra("APPLICATION_ID", appInfo.getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //下拉加载监听
    private class PageListViewOnLoadMoreListener implements PageListView.OnRefreshListener{
        @Override
        public void onRefresh() {
            Activity activity = getActivity();
            if(null != activity){
                // Each load-more requests the next page of apps. Under the same age-group or
                // actionFrom condition, it also asks for adverts again if none have been received
                // yet.
                if(!mPageListView.getIsNoMore()){
                    AppMarketControl appMarketControl = new AppMarketControl();
                    appMarketControl.downloadAppMarketAppEntitysByKeywordsAndCategory
                    (activity, AppMarketSystemInfo.TYPE_ID_COMMEND[0], mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), "", dataCallBack);
                    if ((LibConstantSharedPreference.getAgeGroup(activity) == 1 || AppMarketMainActivity.actionFrom == 1)
                            && (mAdvertUrlList == null || mAdvertUrlList.isEmpty())) {
                        AppMarketControl advertControl = new AppMarketControl();
                        advertControl.downloadAppMarketAdvertisementsNey(activity, -1, advertDataCallBack);
                    }
                }
            }
        }
    }

    //应用列表回调函数
    private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {

        @SuppressWarnings("unchecked")
        @Override
        public void callBack(Map<String, Object> resultMap, int tabIndex) {
            isRefreshing = false;
            if(null != resultMap && resultMap.size() > 0){
                if (resultMap.get("ret").equals(0)) {
                    Integer count = (Integer) resultMap.get("count");
                    mPageEntitys.setCount(count);
                    ArrayList<AppMarketApplicationEntity> appEntitys = (ArrayList<AppMarketApplicationEntity>) resultMap.get("list");
                    mPageEntitys.addAllEntitys(appEntitys);
                    mPageEntitys.setPageNum(mPageEntitys.getPageNum()+1);
                    setAdapter();
                } else {
                    Activity activity = getActivity();
                    if(activity != null){
                        ToastUtil.ToastLengthShort(activity, resultMap.get("msg").toString());
                    }
                }
            }
            // Runs for every response, including a null or empty one, so the list always leaves
            // its loading state.
            mPageListView.onLoadMoreComplete();
        }
    };

    //广告回调函数
    private AppMarketControl.DataCallBack advertDataCallBack = new AppMarketControl.DataCallBack() {

        @SuppressWarnings("unchecked")
        @Override
        public void callBack(Map<String, Object> result, int tabIndex) {
            Activity activity = getActivity();
            // Nothing is done once the fragment is detached, or when the result is null or empty.
            // On success the adverts are stored and the banner is filled. Otherwise msg is shown
            // as a toast.
            if(null != activity && result != null && result.size() > 0){
                if (result.get("ret").equals(0)) {
                    mAdvertUrlList = (ArrayList<AdvertEntity>) result.get("list");
                    setAdvertAdapter(activity);
                } else {
                    ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
                }
            }
        }
    };

    /**
     * Does nothing for a null or empty list. Otherwise it shows the banner and dots and sets a new
     * AdvertAdapter on each call.
     */
    private void setAdvertAdapter(Activity activity){
        if(mAdvertUrlList != null && !mAdvertUrlList.isEmpty()){
            int size = mAdvertUrlList.size();
            // The dots are rebuilt only when the advert count changes or no longer matches the
            // dots on screen. For example, a first list of 3 ads meets adCount -1, so 3 dots are
            // built, dot 0 is highlighted and adCount becomes 3. A later list of 3 keeps the
            // current dots and highlight.
            if(adCount != size || mAdNav.getChildCount() != size){
                creatAdNav(size);
                changeAdNav(0);
                adCount = size;
            }
            mAdNav.setVisibility(View.VISIBLE);
            mAdPage.setVisibility(View.VISIBLE);
            AdvertAdapter adPageAdapt = new AdvertAdapter(mAdvertUrlList,activity);
            mAdPage.setAdapter(adPageAdapt);
        }
    }

    //设置列表适配器
    private void setAdapter(){
        Activity activity = getActivity();
        if(null != activity){
            if(adapter == null){
                if(AppMarketMainActivity.actionFrom == 0){
                    adapter = new AppMarketAppAdapterForChild(activity, mPageEntitys.getEntitys());
                }else{
                    adapter = new AppMarketAppAdapterForParent(activity, mPageEntitys.getEntitys());
                }
                mPageListView.setAdapter(adapter);
            }
            if(mPageListView.getAdapter() == null){
                mPageListView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Stops paging once everything has loaded. For example, a reported count of 40 with 40
            // items in the adapter gives 40 <= 40, so the footer is hidden and no-more is set.
            if(!isRefreshing){
                if(mPageEntitys.getCount() <= adapter.getCount()){
                    mPageListView.hideFotterMoreView();
                    mPageListView.setIsNoMore(true);
                }
            }
            // The empty-state view is attached only while the server has reported zero apps.
            if(mPageEntitys.getCount() == 0){
                mPageListView.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stores the list's loading state before the view goes away, for use when the view is
        // recreated.
        isRefreshing = mPageListView.isRefreshing();
        super.onDestroy();
    }

    //创建广告小圆点导航
    private void creatAdNav(int size) {
        // Removes the old dots first so that the number of dots matches the new advert count.
        mAdNav.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(getResources().getDrawable(
                    R.drawable.ic_nav_normal));
            // The padding values are in pixels and set the spacing between dots.
            image.setPadding(6, 0, 6, 7);
            mAdNav.addView(image, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    //改变广告小圆点状态
    private void changeAdNav(int position) {
        if(mAdNav != null){
            // Maps a page position to a dot index, so the nav must already hold at least one dot.
            // For example, with 3 dots, page 4 maps to dot 1.
            position = position % mAdNav.getChildCount();
            if (curDot == null) {
                curDot = (ImageView) mAdNav.getChildAt(position);
            } else {
                curDot.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_nav_normal));
                curDot = (ImageView) mAdNav.getChildAt(position);
            }
            curDot.setImageDrawable(getResources().getDrawable(R.drawable.ic_nav_checked));
        }
    }

    //广告页面监听
    private ViewPager.OnPageChangeListener iPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Moves the highlight to the dot for the page just selected.
        public void onPageSelected(int position) {
            changeAdNav(position);
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onDestroy() {
        // Releases the adapter's broadcast receiver before the fragment is destroyed.
        if(null != adapter){
            adapter.unregisterBroadCastReceiver();
        }
        super.onDestroy();
    }
}
