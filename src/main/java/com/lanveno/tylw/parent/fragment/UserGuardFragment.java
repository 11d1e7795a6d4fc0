/*
 * Shows a vertical list of guard menu entries that ParentManageControl builds, and stops taps on
 * them unless a parent is logged in and a child is bound. onCreateView runs setView, setValue,
 * setListener and init in that order, because each step uses fields the one before it sets. init
 * fills the list from a placeholder device. updateInfo can be called again later to recompute the
 * bound-child flag and refresh the entries. The login flag is read only once, in setValue, so the
 * fragment keeps the login state it saw when it was created.
 */
package com.lanveno.tylw.parent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.adapter.GuardMenuAdapter;
import com.lanveno.tylw.parent.control.ParentManageControl;
import com.lanveno.tylw.parent.utils.DeviceUtil;
import com.melsarel.library.BaseCompatFragment;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.view.recycler.BaseLinearManager;
import com.melsarel.library.view.recycler.BaseViewHolder;

public class UserGuardFragment extends BaseCompatFragment implements BaseViewHolder.OnItemClick
{
	private RecyclerView mRvList;

    private ParentManageControl mCtrl;
    private GuardMenuAdapter    mGuardMenuAdapter;

    private boolean             mIsParentNoLogin;
    private boolean             mIsNoChild;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_main_guard, container, false);
        setView(rootView);
        setValue();
        setListener();
        init();

        return rootView;
    }

    @Override
    protected void setView(View view)
    {
    	mRvList = (RecyclerView)view.findViewById(R.id.list);

        super.setView(view);
    }

    private void setValue()
    {
        mIsParentNoLogin = LibConstantSharedPreference.getParentExit(mContext);
        mCtrl = new ParentManageControl();

        // 初始化 RecyclerView
        BaseLinearManager lineMgr = new BaseLinearManager(mContext);
        mRvList.setLayoutManager(lineMgr);
        mRvList.setHasFixedSize(true);
    }

    private void setListener()
    {

    }

    private void init()
    {
        // The placeholder entity goes through the same path as real data. This gives mIsNoChild a
        // value and creates the adapter before any tap can happen.
        updateInfo(DeviceUtil.getDevicePlaceHolder(mContext));

        if (mOnActionCallback != null)
        {
            mOnActionCallback.onAction(2, true);
        }
    }

    public void updateInfo(DeviceEntity entity)
    {
        // 1 如果没有孩子
        mIsNoChild = entity.getBindId() == -1;

        // 2 更新入口
        updateFuncList();
    }

    /**
     * 更新入口
     */
    private void updateFuncList()
    {
        // On the first call this creates the adapter and registers the click handler. Later calls
        // only replace the items, so the handler is registered once.
        if (mGuardMenuAdapter == null)
        {
            mGuardMenuAdapter = new GuardMenuAdapter(mContext, mCtrl.getFuncItems(mContext, true));
            mRvList.setAdapter(mGuardMenuAdapter);
            mGuardMenuAdapter.setItemClick(this);
        }
        else
        {
            mGuardMenuAdapter.update(mCtrl.getFuncItems(mContext, true));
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

        // 3 点击入口
        Intent intent = mGuardMenuAdapter.getItem(position).getIntent();
        startNext(intent);
    }

}
