/*
 * Shows a list of app entities as rows, each with a button that toggles the parent recommendation
 * of that app. getView reuses rows through a ViewHold stored in the row tag and stores the row's
 * entity in the button tag. A click reads that entity back and runs three steps: show a progress
 * dialog, send the status update in the background, then handle the result map. The shared control
 * instance holds the progress dialog that the final step dismisses. On success the owning fragment
 * reloads its data and a broadcast carries the app id.
 */
package com.melsarel.app.market.lib.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.fragment_view.AppMarketRecomAppFragment;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.util.image.AppMarketImageLoader;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;

import java.util.List;
import java.util.Map;

public class AppMarketRecommAppAdapter extends AppMarketAppAdapter
{
    /**
     * Kept by reference from the constructor, so getCount and getItem always read the caller's
     * current list contents.
     */
    private List<AppMarketApplicationEntity> entitys;

    private AppMarketImageLoader      imageLoader;
    private LayoutInflater            inflater;
    private Activity                  mContext;
    /**
     * One instance serves every click; showProgressDialog and the later dismiss both go through
     * its progressDialog field, so the dialog shown by the latest click is the one dismissed.
     */
    private AppMarketControl          control        = new AppMarketControl();;
    /**
     * Shown whenever the image loader returns no bitmap for a row's icon url.
     */
    private Drawable                  defaultIcon;
    private AppMarketRecomAppFragment recomFragment;

    /**
     * The fragment must be attached, since the activity from getActivity supplies the inflater,
     * the image loader context and the default icon resource.
     */
    public AppMarketRecommAppAdapter(AppMarketRecomAppFragment recomFragment, List<AppMarketApplicationEntity> entitys)
    {
        this.mContext = recomFragment.getActivity();
        this.recomFragment = recomFragment;
        this.entitys = entitys;
        imageLoader = new AppMarketImageLoader(mContext);
        inflater = LayoutInflater.from(mContext);
        defaultIcon = mContext.getResources().getDrawable(R.drawable.app_market_ic_widget_app_market_folder);
    }

    public int getCount()
    {
        return entitys.size();
    }

    public Object getItem(int position)
    {
        return entitys.get(position);
    }

    public long getItemId(int position)
    {
        // The row position doubles as the id, so ids shift when the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHold hold;
        if (convertView == null)
        {
            hold = new ViewHold();
            // Inflated without a parent, so the item layout's root layout params are not applied
            // by the inflater.
            convertView = inflater.inflate(R.layout.app_market_application_item, null);
            hold.tvInstallCount = (TextView) convertView.findViewById(R.id.tv_install_count);
            convertView.setTag(hold);
            hold.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            hold.btnRecommend = (Button) convertView.findViewById(R.id.btn_install);
            hold.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
            hold.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            hold.ivRecommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
            // The listener is attached once per inflated row; it reads the entity from the button
            // tag at click time, so a recycled row acts on the entity it currently shows.
            hold.btnRecommend.setOnClickListener(new ParentOnClickListenter());
        } else
        {
            hold = (ViewHold) convertView.getTag();
        }
        AppMarketApplicationEntity app = entitys.get(position);
        String url = AppMarketUtil.analyLink(mContext, app.getIconUrl());
        hold.ivIcon.setTag(url);

        // A null result falls back to defaultIcon; both branches set the image because a recycled
        // row may still show the previous app's icon.
        Bitmap bitmap = imageLoader.loadBitmap(hold.ivIcon, url);
        if (bitmap == null)
        {
            hold.ivIcon.setImageDrawable(defaultIcon);
        } else
        {
            hold.ivIcon.setImageBitmap(bitmap);
        }
        // The install count is formatted by transCount with a suffix meaning "people installed".
        hold.tvInstallCount.setText(AppMarketUtil.transCount(app.getInstalledCount(), "人安装"));
        hold.tvTitle.setText(app.getTitle());
        hold.tvSize.setText(app.getSize());
        // Ties the button to this position's entity; the click handler depends on this tag being
        // set on every bind.
        hold.btnRecommend.setTag(app);
        updateBtnStatus(hold.btnRecommend, app.getRecomParent());
        // Only the value 1 shows the system badge; every other value hides it, which also clears
        // the badge left on a recycled row.
        if (app.getRecomSys() == 1)
        {
            hold.ivRecommend.setVisibility(View.VISIBLE);
        } else
        {
            hold.ivRecommend.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 按推荐状态更新按钮文字和背景
     *
     *@param btnInstall
     *@param recommParent
     */
    private void updateBtnStatus(Button btnInstall, int recommParent)
    {
        // Any value other than 1, including 0, takes the plain recommend branch.
        if (recommParent == 1) // 已推荐
        {
            btnInstall.setText(R.string.str_cancel_recommend);
            btnInstall.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
        } else
        {
            btnInstall.setText(R.string.str_recommend);
            btnInstall.setBackgroundResource(R.drawable.save_setting_btn_bg_market);
        }
    }

    /**
     * This adapter registers no receiver, so there is nothing to release.
     */
    @Override
    public void unregisterBroadCastReceiver()
    {
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHold
    {
        public TextView  tvInstallCount;
        public Button    btnRecommend;
        public TextView  tvSize;
        public ImageView ivRecommend;
        public TextView  tvTitle;
        public ImageView ivIcon;
    }

    // 家长端"推荐应用"按钮监听
    private class ParentOnClickListenter implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            final AppMarketApplicationEntity app = (AppMarketApplicationEntity) v.getTag();

            // Runs prepare, background and post steps in that order; the trailing null is passed
            // for the last parameter.
            AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>()
            {
                @Override
                public Void call()
                {
                    control.showProgressDialog(mContext, null);
                    return null;
                }

            }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>()
            {
                @Override
                public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener)
                {
                    // The request is built from the entity read at click time, so its current
                    // recommend state decides what is sent.
                    return control.updateAppMarketParentRecommAppStatus(mContext, app);
                }

            }, new AsyncTaskEmulate.PostCall<Map<String, Object>>()
            {
                @Override
                public void handle(Map<String, Object> map)
                {
                    // Success means "ret" equals Integer 0; a ret stored as a Long 0 would fail
                    // equals and take the error branch.
                    if (map.get("ret").equals(0))
                    {
                        // The button text comes from the reloaded data rather than being flipped
                        // locally.
                        recomFragment.refreshData();

                        // A broadcast tells other components that this app's recommendation
                        // changed, carrying its id and a fixed state extra of 0.
                        Intent intent = new Intent();
                        intent.setAction("com.appwoo.txtw_lib.ACTION_RECOMMEND_CHANGED");
                        intent.putExtra("APPLICATION_ID", app.getId());
                        intent.putExtra("AppLICATION_PARENT_RECOMMEND_STATE", 0);
                        intent.setData(Uri.parse("package://xiaode.xiaode.xiaode"));
                        mContext.sendBroadcast(intent);
                    } else
                    {
                        ToastUtil.ToastLengthShort(mContext, map.get("msg").toString());
                    }
                    // Runs on both branches, so the dialog closes whether the update succeeded or
                    // failed.
                    DialogUtil.dismissProgressDialog(mContext, control.progressDialog);
                }
            }, null);
        }

    }

}
