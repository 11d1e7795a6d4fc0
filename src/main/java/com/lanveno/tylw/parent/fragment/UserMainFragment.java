/*
 * Builds the main index page: an avatar, a location row, website and app counts, a two-column grid
 * of function entries and pull-to-refresh. Data comes in through updateInfo(DeviceEntity). init
 * calls it first with a placeholder device, and the public updateInfo, updateLocation, updateHead
 * and refreshComplete methods let the host push newer values. Pull-to-refresh is wired only when
 * the parent is logged in. A refresh dims the top area and hands the work to mOnActionCallback,
 * and only refreshComplete ends it. The header background's height follows the placeholder and top
 * views plus the current pull distance.
 */
package com.lanveno.tylw.parent.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.activity.LocationAmapActivity;
import com.lanveno.tylw.parent.activity.UsedRecordActivity;
import com.lanveno.tylw.parent.adapter.FuncAdapter;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.utils.DeviceUtil;
import com.lanveno.tylw.parent.utils.ParentConstantSharedPreference;
import com.squareup.picasso.Callback;
import com.melsarel.base.utils.BitmapUtils;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.image.PicassoHelper;
import com.melsarel.library.BaseCompatFragment;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.imageView.polygon.PolygonImageView;
import com.melsarel.library.view.recycler.BaseGridManager;
import com.melsarel.library.view.recycler.BaseViewHolder;
import com.melsarel.library.view.recycler.divider.GridDivDecoration;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.WhiteStyleHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class UserMainFragment extends BaseCompatFragment implements View.OnClickListener, BaseViewHolder.OnItemClick
{
    public static final String  TAG                = UserMainFragment.class.getSimpleName();
    /**
     * Extra key for UsedRecordActivity. Only the surf click sends it, with INDEX_FIRST. The app
     * click starts the same activity without it.
     */
    public static final String  INDEX              = "index";
    private static final int    INDEX_FIRST        = 0x01;

    private View                mTop;
    private ImageView           mHeadBg;
    private TextView            mTvLocation;
    private View                mViewLocation;
    private View                mViewSurf;
    private View                mViewApp;
    private View                mTopPlaceHolder;
    private PolygonImageView    mIvHead;
    private TextView            mTvWebSiteCount;
    private TextView            mTvAppUsedCount;

    private RecyclerView        mRvList;
    private PtrFrameLayout      mRefresher;
    private WhiteStyleHeader    mWhiteStyleHeader;
    private FuncAdapter         mFuncAdapter;

    private ParentManageControl mCtrl;
    private boolean             mIsParentNoLogin;
    /**
     * Starts as true so taps are treated as "no child" until updateInfo has set the real value.
     */
    private boolean             mIsNoChild         = true;
    /**
     * Chooses a coloured or a gray avatar. The Picasso callback reads it when the load finishes,
     * so it sees the value current at that moment.
     */
    private boolean             mIsOnline;
    private boolean             mIsPc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_main_index, container, false);
        setView(rootView);
        setValue();
        setListener();
        init();

        return rootView;
    }

    @Override
    protected void setView(View view)
    {
        mViewSurf = view.findViewById(R.id.ll_surf);
        mViewApp = view.findViewById(R.id.ll_app);
        mTopPlaceHolder = view.findViewById(R.id.rl_placeholder);
        mTop = view.findViewById(R.id.rl_top);
        mRvList = (RecyclerView) view.findViewById(R.id.list);
        mViewLocation = view.findViewById(R.id.rl_location);
        mIvHead = (PolygonImageView) view.findViewById(R.id.head);
        mTvAppUsedCount = (TextView) view.findViewById(R.id.tv_app_usage);
        mTvWebSiteCount = (TextView) view.findViewById(R.id.tv_surf_duration);
        mTvLocation = (TextView) view.findViewById(R.id.tv_location);
        mHeadBg = (ImageView) view.findViewById(R.id.iv_head_bg);
        mRefresher = (PtrFrameLayout) view.findViewById(R.id.ptrLayout);

        super.setView(view);
    }

    private void setValue()
    {
        mIsParentNoLogin = LibConstantSharedPreference.getParentExit(mContext);
        mCtrl = new ParentManageControl();

        // 初始化 RecyclerView
        BaseGridManager gridMgr = new BaseGridManager(mContext, 2);
        gridMgr.setAutoFitHeight(false, -1);
        mRvList.setLayoutManager(gridMgr);
        mRvList.setHasFixedSize(true);

        // 自定义的下拉刷新 Header
        mWhiteStyleHeader = new WhiteStyleHeader(mContext);
        mRefresher.setHeaderView(mWhiteStyleHeader);
        mRefresher.addPtrUIHandler(mWhiteStyleHeader);
        mRefresher.setCanPullUp(false); // 关闭上拉刷新

        // 计算各个 View 的高度
        mTop.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                mTop.getViewTreeObserver().removeOnPreDrawListener(this); // 移除监听

                resetBgHeight();

                return true;
            }
        });
    }

    private void setListener()
    {
        mViewLocation.setOnClickListener(this);
        mViewSurf.setOnClickListener(this);
        mViewApp.setOnClickListener(this);

        // 登录情况下才能使用刷新
        if (mIsParentNoLogin)
        {
            mRefresher.setEnabled(false);
            return;
        }

        // 使用自定义样式
        mRefresher.setPtrHandler(new PtrHandler()
        {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                ViewCompat.setAlpha(mTop, 0.5f); // 刷新开始将顶部设置为半透明

                // Action 3 goes to the host. Nothing in this class ends the refresh except
                // refreshComplete, so without a callback it finishes at once rather than staying
                // stuck.
                if (mOnActionCallback != null)
                {
                    mOnActionCallback.onAction(3, true);
                }
                else
                {
                    refreshComplete(false);
                }
            }
        });
        mRefresher.addPtrUIHandler(mPtrUIHandler); // 添加头部背景的扩充/回缩监听
    }

    private void init()
    {
        updateInfo(DeviceUtil.getDevicePlaceHolder(mContext));

        if (mOnActionCallback != null)
        {
            mOnActionCallback.onAction(2, true);
        }
    }

    /** 刷新完成 */
    public void refreshComplete(boolean isSuccess)
    {
        mRefresher.refreshComplete();
        ViewCompat.setAlpha(mTop, 1.0f); // 刷新完成将顶部取消半透明
    }

    /** 更新 PC 或者 Mobile 的当前信息 */
    public void updateInfo(DeviceEntity entity)
    {
        // 1 如果没有孩子
        mIsNoChild = entity.getBindId() == -1;
        // 2 记录是否为 PC，及其对应的在线还是离线的图标
        mIsOnline = DeviceUtil.isOnline(entity);
        mIsPc = DeviceUtil.isPc(entity);

        // 3 刷新头部图标
        if (TextUtils.isEmpty(entity.getHeadUrl()))
        {
            // With no head URL one of four drawables is picked. For example, an offline PC gets
            // ic_head_pc_offline and an online phone gets ic_head_mobile_online.
            if (mIsPc)
            {
                mIvHead.setImageResource(mIsOnline ? R.drawable.ic_head_pc_online : R.drawable.ic_head_pc_offline);
            }
            else
            {
                mIvHead.setImageResource(mIsOnline ? R.drawable.ic_head_mobile_online : R.drawable.ic_head_mobile_offline);
            }
        }
        else
        {
            // An empty localPath makes updateHead take its URL branch.
            updateHead(entity.getHeadUrl(), "", mIsPc);
        }

        // 4 判断是否显示位置信息
        if (mIsPc || OemConstantSharedPreference.getLocationMgrSate(mContext) == 0)
        {
            mViewLocation.setVisibility(View.INVISIBLE);
        }
        else
        {
            mViewLocation.setVisibility(View.VISIBLE);
        }

        // 5 更新网站浏览数目
        mTvWebSiteCount.setText(entity.getSurfNumber() + "");

        // 6 更新使用应用数目
        mTvAppUsedCount.setText(entity.getAppUsedCount() + "");

        // 7 更新地理信息
        String location = ParentConstantSharedPreference.getLastLocationInfo(this.getContext(), LibConstantSharedPreference.getBindId(this.getContext()));
        if (TextUtils.isEmpty(location))
        {
            location = this.getString(R.string.tips_show_location);
        }
        mTvLocation.setText(location);

        // 8 更新入口
        updateFuncList();
    }

    /** 更新 Location 文本 */
    public void updateLocation(String location)
    {
        mTvLocation.setText(location);
    }

    /** 更新 Head**/
    public void updateHead(String head, String localPath, final boolean isPc)
    {
        // A local file takes priority over the URL. When both are empty the avatar is left
        // unchanged.
        if (!TextUtils.isEmpty(localPath))
        {
            Bitmap bitmap = BitmapUtils.decodeBitmapToSquare(localPath);
            if (mIsOnline)
            {
                mIvHead.setImageBitmap(bitmap); // 1 在线，直接显示彩色的
            }
            else
            {
                mIvHead.setImageBitmap(BitmapUtils.toGray(bitmap)); // 2 离线，显示灰色的
            }
        }
        else if (!TextUtils.isEmpty(head))
        {
            String url = DeviceUtil.getRealUrl(mContext, head);

            // The last argument picks the offline PC or offline mobile drawable, depending on
            // isPc.
            PicassoHelper.with(mContext).load(url, mIvHead, new Callback()
            {
                @Override
                public void onSuccess()
                {
                    // Online: the loaded image stays in colour.
                    if (mIsOnline)
                    {
                        return;
                    }

                    // The drawing cache is a bitmap of what the view currently shows. Its gray
                    // copy replaces the image, and then the cache is turned off. If the cache is
                    // null the coloured image stays.
                    mIvHead.setDrawingCacheEnabled(true); // 1 获取图片，显示灰色的
                    if (mIvHead.getDrawingCache() != null)
                    {
                        mIvHead.setImageBitmap(BitmapUtils.toGray(mIvHead.getDrawingCache()));
                    }
                    mIvHead.setDrawingCacheEnabled(false);
                }

                @Override
                public void onError()
                {

                }
            }, null, isPc ? R.drawable.ic_head_pc_offline : R.drawable.ic_head_mobile_offline);
        }
    }

    /**
     * 更新入口
     */
    private void updateFuncList()
    {
        if (mFuncAdapter == null)
        {
            mFuncAdapter = new FuncAdapter(mContext, mCtrl.getFuncItems(mContext, false));
            mRvList.setAdapter(mFuncAdapter);
            // The decoration is added only once, with the last flag set when the first list has
            // two or fewer items. Later update calls do not change it.
            GridDivDecoration decoration = new GridDivDecoration(mContext, -1, false, mFuncAdapter.getItemCount() <= 2);
            mRvList.addItemDecoration(decoration);
            mFuncAdapter.setItemClick(this);
        }
        else
        {
            mFuncAdapter.update(mCtrl.getFuncItems(mContext, false));
        }
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // 1 点击入口时，如果家长没有登录，提示登录
        if (mIsParentNoLogin)
        {
            DeviceUtil.showLoginDialog(mContext);
            return;
        }

        // 2 点击入口时，如果没有孩子，提示绑定孩子
        if (mIsNoChild)
        {
            DeviceUtil.showBindChildDialog(mContext);
            return;
        }

        // 3 友盟
        String umengEvent = mFuncAdapter.getItem(position).getUmengEvent();
        // An entry's event name is optional. An empty one skips the analytics call but still
        // navigates.
        if (!TextUtils.isEmpty(umengEvent))
        {
            UMengUtil.onEvent(mContext, umengEvent);
        }

        // 4 跳转
        startNext(mFuncAdapter.getItem(position).getIntent());
    }

    @Override
    public void onClick(View v)
    {
        // 1 点击入口时，如果家长没有登录，提示登录
        if (mIsParentNoLogin)
        {
            DeviceUtil.showLoginDialog(mContext);
            return;
        }

        // 2 点击入口时，如果没有孩子，提示绑定孩子
        if (mIsNoChild)
        {
            DeviceUtil.showBindChildDialog(mContext);
            return;
        }

        int id = v.getId();

        // 1 点击位置按钮
        if (v.getVisibility() == View.VISIBLE && id == R.id.rl_location)
        {
            // umeng
            UMengUtil.onEvent(mContext, this.getString(R.string.str_umeng_family_location_button));

            // 跳转
            startNext(LocationAmapActivity.class);

        }
        // 2 点击 Surf 按钮
        else if (id == R.id.ll_surf)
        {
            // umeng
            UMengUtil.onEvent(mContext, this.getString(R.string.str_umeng_internet_record_button));

            // 跳转
            Intent intent = new Intent(mContext, UsedRecordActivity.class);
            // Sends INDEX_FIRST and starts the activity with startActivity directly. The app
            // branch below calls startNext without the extra.
            intent.putExtra(INDEX, INDEX_FIRST);
            startActivity(intent);
        }
        // 3 点击 App 按钮
        else if (id == R.id.ll_app)
        {
            // umeng
            UMengUtil.onEvent(mContext, this.getString(R.string.str_umeng_software_record_button));

            // 跳转
            startNext(UsedRecordActivity.class);
        }
    }

    /** 头部背景区域自适应 */
    private PtrUIHandler mPtrUIHandler = new PtrUIHandler()
    {
        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame)
        {
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeaderShow)
        {
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame)
        {
        }

        @Override
        public void onUIReset(PtrFrameLayout frame)
        {
            // Puts the background back to its height with no pull offset.
            resetBgHeight();
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator)
        {
            ViewGroup.LayoutParams params = mHeadBg.getLayoutParams();
            // The pull offset is added to the base height. For example, 100 + 300 + 50 px of pull
            // gives 450, so the background stretches with the pull.
            int height = mTopPlaceHolder.getHeight() + mTop.getHeight() + ptrIndicator.getCurrentPosY();
            params.height = height;
            mHeadBg.setLayoutParams(params);
        }
    };

    private int mHeadBgHeight;

    private void resetBgHeight()
    {
        // The base height is placeholder plus top. It is set at the first pre-draw and again on
        // every refresh reset.
        mHeadBgHeight = mTopPlaceHolder.getHeight() + mTop.getHeight();

        ViewGroup.LayoutParams params = mHeadBg.getLayoutParams();
        params.height = mHeadBgHeight;
        mHeadBg.setLayoutParams(params);
    }
}
