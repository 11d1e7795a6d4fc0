/*
 * Shows one device's settings: its nickname, its head image and actions to change the head, rename
 * or delete it, each opened as a dialog through SingleDeviceManagerControl. The view starts from a
 * placeholder device, and updateInfo later swaps in a real DeviceEntity. The control reports
 * results back through handleCrop, modifyDeviceNickComplete and modifyDeviceHeadComplete. Clicks
 * are blocked while no child is bound or while the owner has marked a refresh in progress.
 */
package com.lanveno.tylw.parent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.control.ParentDeviceMangerControl;
import com.lanveno.tylw.parent.control.SingleDeviceManagerControl;
import com.lanveno.tylw.parent.utils.DeviceUtil;
import com.squareup.picasso.Callback;
import com.melsarel.base.utils.BitmapUtils;
import com.melsarel.base.utils.UMengUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.image.PicassoHelper;
import com.melsarel.library.BaseCompatFragment;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.view.imageView.polygon.PolygonImageView;

import java.io.File;

/**
 * 单个设备设置管理
 *
 */

public class UserDeviceFragment extends BaseCompatFragment implements View.OnClickListener {

    private RelativeLayout rlyNick;
    /*
   * 点击头像区域
   * */
    private PolygonImageView imgHead;
    private Button btnChangeHead;
    private TextView tvDeleteDevice, tvNick;

    private SingleDeviceManagerControl singleDeviceManageControl;

    private DeviceEntity mCurDevice;
    private boolean mIsNoChild;
    private boolean mIsOnline;

    /**
     * Set by the owning screen. While it is true, every action click shows a tip and does nothing
     * else.
     */
    private boolean mInRefresh;
    public void setInRefresh(boolean isRefresh){
        mInRefresh = isRefresh;
    }
    /**
     * 临时文件目录
     */
    private File mTempDir;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup runs in order. setView finds the widgets, setVlaue builds the control that the
        // listeners use, and init shows the placeholder.
        View rootView = inflater.inflate(R.layout.fragment_main_device,
                container, false);
        setView(rootView);
        setVlaue();
        setListener();
        init();
        return rootView;
    }

    @Override
    protected void setView(View rootView) {
        imgHead = (PolygonImageView) rootView.findViewById(R.id.img_head);
        btnChangeHead = (Button) rootView.findViewById(R.id.btn_change_head);
        tvNick = (TextView) rootView.findViewById(R.id.tv_nick);
        tvDeleteDevice = (TextView) rootView
                .findViewById(R.id.tv_delete_device);
        rlyNick = (RelativeLayout) rootView.findViewById(R.id.rly_nick);
        // The base class setup runs after this class has found its own widgets.
        super.setView(rootView);
    }

    private void setVlaue() {

        singleDeviceManageControl = new SingleDeviceManagerControl(mContext,
                this);

        // A Temp folder under external storage is created if it is absent, for image files used in
        // head changes.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }

    }

    private void setListener() {
        btnChangeHead.setOnClickListener(this);
        tvDeleteDevice.setOnClickListener(this);
        rlyNick.setOnClickListener(this);
    }

    private void init() {
        // Shows the placeholder device until a real one arrives, then notifies the callback, if
        // any, with action code 2 and true.
        updateInfo(DeviceUtil.getDevicePlaceHolder(mContext));
        if (mOnActionCallback != null) {
            mOnActionCallback.onAction(2,
                    true);
        }
    }

    public void updateInfo(DeviceEntity deviceEntity) {// 更新孩子的信息
        mCurDevice = deviceEntity;
        // A bind id of -1 marks a device with no child, and then every click opens the bind-child
        // dialog.
        mIsNoChild = mCurDevice.getBindId() == -1;
        tvNick.setText(ParentDeviceMangerControl.getDisplayNick(mContext,
                mCurDevice));
        mIsOnline = DeviceUtil.isOnline(deviceEntity);
        boolean isPc = DeviceUtil.isPc(deviceEntity);
        // With no head URL, a built-in icon is chosen by device kind and online state, for example
        // an offline PC gets ic_head_pc_offline. Otherwise the URL path of updateHead runs with an
        // empty local path.
        if (TextUtils.isEmpty(deviceEntity.getHeadUrl())) {
            if (isPc) {
                imgHead.setImageResource(mIsOnline ? R.drawable.ic_head_pc_online
                        : R.drawable.ic_head_pc_offline);
            } else {
                imgHead.setImageResource(mIsOnline ? R.drawable.ic_head_mobile_online
                        : R.drawable.ic_head_mobile_offline);
            }
        } else {
            updateHead(deviceEntity.getHeadUrl(), "", isPc);
        }
    }

    @Override
    public void onClick(View v) {

        // The no-child check comes before the refresh check, so an unbound device always gets the
        // bind dialog.
        if (mIsNoChild) {
            DeviceUtil.showBindChildDialog(mContext);
            return;
        }

        if(mInRefresh){
            ToastUtil.ToastLengthShort(mContext, getString(R.string.tips_in_refresh));
            return;
        }

        if (v == btnChangeHead) {
            UMengUtil.onEvent(mContext,
                    getString(R.string.str_umeng_changehead_button));
            singleDeviceManageControl.showModifyHeadDialog(mContext);
        } else if (v == tvDeleteDevice) {
            singleDeviceManageControl.showDeleteDeviceDialog(mContext,mCurDevice);
        } else if (v == rlyNick) {
            UMengUtil.onEvent(mContext,
                    getString(R.string.str_umeng_change_nick_button));
            singleDeviceManageControl.modifyNickDialog(mContext, mCurDevice);
        }
    }

    public void handleCrop(int resultCode, String path) {
        // Only a successful crop result sends the image path to the control for upload.
        if (resultCode == Activity.RESULT_OK) {
            singleDeviceManageControl.modifySingleHead(getActivity(),
                    mCurDevice, path);
        }
    }

    /**修改孩子的昵称**/
    public void modifyDeviceNickComplete(Context context, DeviceEntity deviceEntity) {
        // A null context skips both the model update and the label update.
        if (context != null) {
            mCurDevice.setNick(deviceEntity.getNick());
            // 更新完数据后，重新把现在的名称显示
            tvNick.setText(deviceEntity.getNick());
        }

    }

    public void modifyDeviceHeadComplete(String url, String bitmapPath) {
        // Both the URL and the local path are passed, and updateHead prefers the local path when
        // it is non-empty.
        updateHead(url, bitmapPath, DeviceUtil.isPc(mCurDevice));
    }

    /**
     * 更新设备的头像
     *
     * @param path   图片的本地地址
     * @param isPc
     */
    public void updateHead(String url, String path, boolean isPc) {
        // Returns early without a context, since decoding and Picasso loading both need it.
        if (mContext == null) {
            return;
        }

        // A local file is decoded to a square bitmap and turned gray when the device is offline.
        if (!TextUtils.isEmpty(path)) { // 本地图片
            Bitmap bitmap = BitmapUtils.decodeBitmapToSquare(path);
            if (mIsOnline) {
                imgHead.setImageBitmap(bitmap);
            } else {
                imgHead.setImageBitmap(BitmapUtils.toGray(bitmap));
            }
        } else if (!TextUtils.isEmpty(url)) {// 从网络加载
            // The URL is resolved through DeviceUtil, and the offline icon for the device kind is
            // the fallback image. When the load succeeds for an offline device, the drawn image is
            // taken from the drawing cache and replaced with a gray copy.
            String realUrl = DeviceUtil.getRealUrl(mContext,url);
            PicassoHelper.with(mContext).load(realUrl, imgHead,
                    new Callback() {
                        @Override
                        public void onSuccess() {
                            if(!mIsOnline){
                                imgHead.setDrawingCacheEnabled(true);
                                if(imgHead.getDrawingCache() != null){
                                    imgHead.setImageBitmap(BitmapUtils.toGray(imgHead.getDrawingCache()));
                                }
                                imgHead.setDrawingCacheEnabled(false);
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    }, null,
                    isPc ? R.drawable.ic_head_pc_offline : R.drawable.ic_head_mobile_offline);
        }
    }

    /**
     * Lets a host pass an activity result back for head-image handling.
     */
    public interface ChangeHeadImg {
        void changeHead(int resultCode, Intent data);
    }

    /**
     * Reads the MediaStore DATA column for the URI's first row. Any exception is printed and
     * leaves the empty string as the result.
     */
    private String getImagePathFromUri(Uri uri) {
        String picturePath = "";
        try {
            String[] filePathColumns = { MediaStore.Images.Media.DATA };
            Cursor c = getActivity().getContentResolver().query(uri,
                    filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            picturePath = c.getString(columnIndex);
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picturePath;

    }

    /**
     * 头像路径的键
     */
    public static final String IMAGE_PATH = "iamge_path";


}
