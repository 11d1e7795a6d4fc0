/*
 * Runs the per-device management screens for one bound device: removing it after a password check,
 * renaming it, and changing its head image from the camera or the gallery. Each server action goes
 * through AsyncTaskEmulate in three steps: a prepare step shows the shared non-cancelable loading
 * dialog, a background step calls ParentDeviceMangerFactory, and a post step reads "ret" and "msg"
 * from the returned map. The post step then shows a toast, updates the fragment, sends a broadcast
 * using one of the action strings declared here, and hides the dialog. Camera and gallery picks
 * are started for result with request codes 101 and 100. modifySingleHead takes the resulting file
 * path and uploads it.
 */
package com.lanveno.tylw.parent.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.res.ResourcesCompat;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveno.tylw.parent.R;
import com.lanveno.tylw.parent.fragment.UserDeviceFragment;
import com.melsarel.base.utils.BitmapUtils;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.factory.ParentDeviceMangerFactory;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.NativeImageLoader;
import com.melsarel.library.view.XEditText;
import com.melsarel.library.view.dialog.MDialogUtil;
import com.melsarel.library.view.dialog.MaterialDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SingleDeviceManagerControl {

    /**
     * widgetOnClickListener casts this to Activity, so the context given to the constructor must
     * be an Activity whenever the head-image dialog is used.
     */
    private Context mContext;
    private ParentDeviceMangerFactory mParentDeviceMangerFactory;
    /**
     * Shared by every flow in this class. The current reference is handed to
     * MDialogUtil.showLoading and replaced with what it returns, and hideLoadingDialog closes
     * whichever dialog is current.
     */
    private Dialog mLoadingDialog;
    private UserDeviceFragment mUserDeviceFragment;
    /**
     * Kept in a field so the camera and gallery button listeners can dismiss it before starting
     * the next activity.
     */
    private MaterialDialog modifyHeadDialog;

    /**
     * Passed to widgetOnClickListener so one listener class can tell the two buttons apart.
     */
    private static final int INDEX_SELECTED_FROM_CAMERA = 0;
    private static final int INDEX_SELECTED_FROM_PHOTOS = 1;

    /**
     * Image-style codes sent with the head upload, chosen from the file suffix by getImageStyle.
     */
    private static final int INDEX_STYLE_JPG = 0;
    private static final int INDEX_STYLE_PNG = 1;
    private static final int INDEX_STYLE_GIF = 2;
    /**
     * A local "ret" value that the background step puts in place of a server reply when the picked
     * file cannot be decoded, so the post step can show a specific message.
     */
    private static final int BITMAP_NOT_EXIST = 1024;

    /**
     * Broadcast action and extra keys sent after a successful removal; receivers match the action
     * and read the entity and bind id under these keys.
     */
    public static final String ACTION_DELETE_DEVICE = "com.lanveno.delete.device";
    public static final String DELETE_DEVICE = "device";
    public static final String DELETE_DEVICE_ID = "device_id";

    public static final String ACTION_MODIFY_NICK = "com.lanveno.nick.modify";
    public static final String NAME_NICK = "nick";

    public static final String ACTION_MODIFY_HEAD = "com.lanveno.head_image.modify";
    public static final String NAME_HEAD_URL = "url";
    public static final String NAME_HEAD_LOCAL_URL = "local_url";

    /**
     * Extra key under which takePhoto also stores the camera output path in the capture intent.
     */
    public static final String FILENAME = "filename";

    /**
     * The fragment receives the nick and head completion callbacks; the factory is created once
     * and reused by every request.
     */
    public SingleDeviceManagerControl(Context context, UserDeviceFragment fragment) {
        this.mContext = context;
        this.mUserDeviceFragment = fragment;
        mParentDeviceMangerFactory = new ParentDeviceMangerFactory();
    }

    /**
     * Nick the entity had before the latest rename; the post step writes it back when the rename
     * fails.
     */
    private String mLastNick;

    /**
     * Renames the device on the server. The entity is changed in place first, and the old nick is
     * restored if the request fails.
     */
    private void modifySingleNick(final Activity activity , final DeviceEntity deviceEntity , final String newNick) {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                //显示
                showLoadingDialog(activity , null);
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listenter) {
                // The entity is changed before the request because modifyDeviceNick sends the
                // entity itself. For example, renaming "A" to "B" makes the entity show "B" during
                // the call; if the server replies with a nonzero ret, the post step puts "A" back.
                mLastNick = deviceEntity.getNick();
                deviceEntity.setNick(newNick);
                return mParentDeviceMangerFactory.modifyDeviceNick(activity , 1 , deviceEntity);
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(java.util.Map<String, Object> result) {

                // Expects "ret" and, on failure, "msg" to be present. A null result or missing
                // "ret" counts as a generic failure, as in the removal flow.
                if ((result == null) || (result.get("ret") == null)) {
                    Toast.makeText(activity , activity.getString(R.string.str_operate_fail) , 500).show();
                    deviceEntity.setNick(mLastNick);
                } else if (Integer.parseInt(result.get("ret").toString()) != 0) {
                    Toast.makeText(activity, result.get("msg").toString(), 500).show();
                    deviceEntity.setNick(mLastNick);
                } else {
                    Toast.makeText(activity , activity.getString(R.string.str_modify_success) , 500).show();
                    // On success the fragment is updated first, then the new nick is broadcast;
                    // the broadcast carries only the nick, not the device id.
                    mUserDeviceFragment.modifyDeviceNickComplete(activity , deviceEntity);
                    //发送昵称修改广播
                    sendModifyNickBroadcast(activity , deviceEntity.getNick());
                }
                // Runs after every branch, so the loading dialog closes on success and on failure.
                hideLoadingDialog();

            }
        }, null);

    }

    private void sendModifyNickBroadcast(Activity activity , String nick) {

        Intent intent = new Intent(ACTION_MODIFY_NICK);
        intent.putExtra(NAME_NICK , nick);
        activity.sendBroadcast(intent);

    }

    /**删除设备*/
    private void removeSingleDevice(final Activity activity , final DeviceEntity deviceEntity) {

        // Read on the calling thread before the task starts, and sent later as the
        // DELETE_DEVICE_ID extra.
        final int deviceId = deviceEntity.getBindId();

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                //显示
                showLoadingDialog(activity , null);
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listenter) {
                Map<String , Object> mapResult = mParentDeviceMangerFactory.removeSingleDevice(activity , deviceEntity);

                // The push notice is sent in the background step and only when the server reports
                // ret 0, so a failed removal never notifies anyone.
                if (mapResult != null) {
                    Object object = mapResult.get("ret");
                    if ((object != null) && Integer.parseInt(object.toString()) == 0) {
                        new PushSendControl().sendDeleteDeviceMsg(activity , deviceEntity.getBindId());
                    }
                }

                return mapResult;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(java.util.Map<String, Object> result) {
                // A ret of 0 gives the success toast and the delete broadcast. A nonzero ret shows
                // the server's "msg". A null map or a missing ret gives the generic failure toast.
                if ((result != null) && (result.get("ret") != null)) {

                    if (Integer.parseInt(result.get("ret").toString()) != 0) {
                        Toast.makeText(activity, result.get("msg").toString(), 500).show();
                    } else {

                        Toast.makeText(activity , activity.getString(R.string.str_remove_success) , 500).show();
                        sendDeleteDeviceBroadcast(activity , deviceEntity , deviceId);
                    }

                } else {
                    Toast.makeText(activity , activity.getString(R.string.str_operate_fail) , 500).show();
                }
                hideLoadingDialog();

            }
        }, null);

    }

    /**
     * The whole entity goes into the intent, which compiles only because DeviceEntity is
     * Parcelable or Serializable, together with the bind id captured before the request.
     */
    private void sendDeleteDeviceBroadcast(Activity activity , DeviceEntity deviceEntity , int deviceId) {

        Intent intent = new Intent(ACTION_DELETE_DEVICE);
        intent.putExtra(DELETE_DEVICE , deviceEntity);
        intent.putExtra(DELETE_DEVICE_ID , deviceId);
        activity.sendBroadcast(intent);

    }

    /**
     * First of two dialogs in the removal flow. The positive button leads to the password dialog,
     * which is the only path to removeSingleDevice.
     */
    public void showDeleteDeviceDialog(final Activity mActivity, final DeviceEntity deviceEntity) {

        new MaterialDialog.Builder(mActivity)
                .title(R.string.str_remove_device)
                .content(mActivity.getString(R.string.str_remove_device_confrim))
                .positiveTxt(R.string.str_confirm)
                .negativeTxt(R.string.str_cancel)
                .autoDismiss(true)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        //确定按钮
                        //判断如果不是学校平板, 输入密码
                        if (deviceEntity.getType() != 2) {
                            //输入密码
                            showPasswordConfirmDialog(mActivity, deviceEntity);
                        } else {
                            // Devices whose type is 2 stop here with a toast and are never removed
                            // through this dialog.
                            ToastUtil.ToastLengthLong(mActivity, mActivity.getString(R.string.str_contact_shool_not_allowed_selected));
                        }
                    }
                })
                .show();

    }

    /**密码输入*/
    public void showPasswordConfirmDialog(final Activity activity, final DeviceEntity deviceEntity) {

        // The input is built in code rather than from a layout; the password variation masks what
        // is typed.
        final EditText pwdEdit = new EditText(activity);
        pwdEdit.setSingleLine();
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pwdEdit.setBackgroundResource(R.drawable.ic_text_input_on);

        new MaterialDialog.Builder(activity)
                .title(R.string.str_please_enter_password)
                .customView(pwdEdit)
                .positiveTxt(R.string.str_confirm)
                .autoDismiss(true)
                .setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        String password = pwdEdit.getText().toString();

                        String userPassword = LibCommonUtil.getParentLoginPwd(activity);

                        // Removal starts only when the typed text is non-empty and exactly equals
                        // the stored parent login password; empty input always takes the error
                        // branch.
                        if (!StringUtil.isEmpty(password) && userPassword.equals(password)) {
                            //确定删除
                            removeSingleDevice(activity, deviceEntity);
                        } else {
                            ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_confirm_password_error));
                        }
                    }
                })
                .build()
                .show();

    }

    /**
     * The single button is labelled cancel and only closes the dialog. The two text rows in the
     * select_head layout do the actual choosing.
     */
    public void showModifyHeadDialog(Activity mActivity) {

        modifyHeadDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.str_change_head_image)
                .positiveTxt(R.string.str_cancel)
                .customView(R.layout.select_head)
                .autoDismiss(true)
                .build();

        //实例化两个按钮
        View customView = modifyHeadDialog.getCustomView();

        TextView imgSelectHeadFromCamera = (TextView) customView.findViewById(R.id.img_select_from_camera);
        TextView imgSelectHeadFromPhotos = (TextView) customView.findViewById(R.id.img_select_from_photos);

        //给两个按钮设置监听器
        imgSelectHeadFromCamera.setOnClickListener(new widgetOnClickListener(INDEX_SELECTED_FROM_CAMERA));
        imgSelectHeadFromPhotos.setOnClickListener(new widgetOnClickListener(INDEX_SELECTED_FROM_PHOTOS));

        modifyHeadDialog.show();
    }

    /**
     * Opens a rename dialog pre-filled with the device's display nick. The confirm listener is
     * attached after build through getBuilder, because the listener needs the inflated edit text.
     */
    public void modifyNickDialog(final Activity mActivity, final DeviceEntity deviceEntity) {

        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.str_edit_device_name)
                .positiveTxt(R.string.str_confirm)
                .negativeTxt(R.string.str_cancel)
                .customView(R.layout.modify_nick)
                .autoDismiss(true)
                .build();

        //第1步 – 拿到customView中所包含的控件的引用，设置属性内容
        View customView = dialog.getCustomView();

        final XEditText ed = (XEditText) customView.findViewById(R.id.ed_nick);
        ImageView imgClear = (ImageView) customView.findViewById(R.id.img_clear);

        Drawable line = ResourcesCompat.getDrawable(mActivity.getResources(), R.drawable.feedback_line_selector, null);
        // setCompoundDrawables draws nothing without bounds, so the underline is sized by hand to
        // the screen width minus 80 px and 3 px high. On a 1080 px wide screen it is 1000 px wide.
        line.setBounds(0, 0, ScreenUtil.getScreenWidth(mActivity) - 80, 3);
        ed.setCompoundDrawables(null, null, null, line);

        ed.setText(ParentDeviceMangerControl.getDisplayNick(mActivity, deviceEntity));

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接重置输入框中的内容为空
                ed.setText("");
            }
        });

        // Tapping the separate clear icon or the edit text's right drawable both empty the field.
        ed.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                ed.setText("");
            }
        });

        //第2步 – 到dialog.getBuilder()中设置点击按钮的监听器
        dialog.getBuilder().setOnBtnClickListener(new MaterialDialog.BtnClickCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {

                // Trims the text and then removes every space character, so " my pad " becomes
                // "mypad". Input made only of spaces becomes empty and is rejected below.
                String nick = ed.getText().toString().trim().replace(" ", "");

                if (!StringUtil.isEmpty(nick)) {
                    //确定修改
                    modifySingleNick(mActivity, deviceEntity, nick);
                } else {
                    ToastUtil.ToastLengthLong(mActivity, mActivity.getString(R.string.str_device_name_not_null));
                }
            }
        });

        dialog.show();

    }

    /**
     * Works only when external storage is mounted. The photo is written to the path from
     * UserMainControl.getCameraOutput through a file Uri, and the capture returns to the activity
     * with request code 101.
     */
    public void takePhoto(Context mContext) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String filepath = UserMainControl.getCameraOutput(mContext, true);
            File outputFile = new File(filepath);
            Uri outputFileUri = Uri.fromFile(outputFile);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri); //用于保存调用相机拍照后所生成的文件
            intent.putExtra(FILENAME, filepath);//保存调用相机的图片路径，用于回填
            ((Activity) mContext).startActivityForResult(intent, 101);

        } else {
            ToastUtil.ToastLengthLong(mContext, mContext.getString(R.string.str_no_sdcard));
        }
    }

    /**
     * The loader either returns a bitmap at once or calls back later with one; both paths draw it
     * in colour when the device is online and in grey when it is offline.
     */
    public void showPicByPath(Activity activity, String realPath, final ImageView view, final boolean mIsOnline) {

        Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(realPath, null, new NativeImageLoader.NativeImageCallBack() {
            @Override
            public void onImageLoader(Bitmap loadedImage, String path) {
                if ((loadedImage != null) && (view != null)) {
                    if (mIsOnline) {
                        view.setImageBitmap(loadedImage);
                    } else {
                        view.setImageBitmap(BitmapUtils.toGray(loadedImage)); //灰色处理
                    }
                }
            }
        });

        if (bitmap != null) {

            if (mIsOnline) {
                view.setImageBitmap(bitmap);
            } else {
                view.setImageBitmap(BitmapUtils.toGray(bitmap)); //灰色处理
            }
        }

    }

    /**
     * Uploads the image at filepath as the device's head image. The image is decoded to a square
     * bitmap and sent as base64 along with its file name and style code. On success the fragment
     * is updated and the new URL is broadcast.
     */
    public void modifySingleHead(final Activity activity, final DeviceEntity deviceEntity, final String filepath) {

        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                //显示
                showLoadingDialog(activity, null);
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listenter) {

                Map<String, Object> map = null;
                // Returns null when the file cannot be decoded, which sends the flow to the
                // BITMAP_NOT_EXIST branch instead of the network call.
                Bitmap bitmap = BitmapUtils.decodeBitmapToSquare(filepath);

                if (bitmap != null) {
                    //base64格式的string
                    String bytes64 = BitmapUtils.bitmap2Base64(bitmap);
                    File file = new File(filepath);
                    String filename = file.getName();

                    map = mParentDeviceMangerFactory.modifyDeviceHead(activity, 1, deviceEntity, filename, bytes64, getImageStyle(filepath));
                } else {
                    map = new HashMap<String, Object>();
                    // This map holds only "ret" and no "msg", so the post step reaches the
                    // bitmap-missing message rather than the server-message branch.
                    map.put("ret", BITMAP_NOT_EXIST);
                }

                return map;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(java.util.Map<String, Object> result) {

                // On success the server's URL is read from "head_image" and stored on the entity
                // before the fragment is told.
                if (RetStatus.isAccessServiceSucess(result)) {

                    Toast.makeText(activity, activity.getString(R.string.str_modify_success), 500).show();

                    //更新控件信息
                    String strHeadImageUrl = (String) result.get("head_image");
                    deviceEntity.setHeadUrl(strHeadImageUrl);

                    mUserDeviceFragment.modifyDeviceHeadComplete(strHeadImageUrl, filepath);

                    // The fragment is notified even when the URL is empty, but the
                    // ACTION_MODIFY_HEAD broadcast is sent only when a URL came back.
                    if (!StringUtil.isEmpty(strHeadImageUrl)) {

                        Intent intent = new Intent(ACTION_MODIFY_HEAD);
                        intent.putExtra(NAME_HEAD_URL, strHeadImageUrl);
                        intent.putExtra(NAME_HEAD_LOCAL_URL, filepath);
                        activity.sendBroadcast(intent);
                    }
                } else {

                    // Failure messages are tried in order: the server's "msg" first, then the
                    // local decode-failure code, then the generic text. A failed decode gives the
                    // map {ret:1024}, which has no msg, so it shows str_selected_bitmap_not_exist.
                    if (result != null && !StringUtil.isEmpty((String) result.get("msg"))) {
                        ToastUtil.ToastLengthShort(activity, (String) result.get("msg"));
                    } else if ((result != null) && (Integer.valueOf(result.get("ret").toString()) == BITMAP_NOT_EXIST)) {
                        ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_selected_bitmap_not_exist));
                    } else {
                        ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_operate_fail));
                    }


                }

                hideLoadingDialog();
            }
        }, null);

    }

    /**
     * Matches suffixes case-sensitively and falls back to JPG. So "a.png" gives 1, while "a.PNG"
     * and "a.jpeg" both give 0.
     */
    private int getImageStyle(String filePath) {

        int style = INDEX_STYLE_JPG;

        if (filePath.endsWith(".jpg")) {
            style = INDEX_STYLE_JPG;
        } else if (filePath.endsWith(".png")) {
            style = INDEX_STYLE_PNG;
        } else if (filePath.endsWith(".gif")) {
            style = INDEX_STYLE_GIF;
        }

        return style;
    }

    /**
     * An empty or null msg falls back to the default loading text. The dialog cannot be dismissed
     * by back or by touching outside it, so only hideLoadingDialog closes it.
     */
    public void showLoadingDialog(Context context, String msg) {

        if (StringUtil.isEmpty(msg)) {
            msg = context.getString(R.string.str_loading_tip_msg);
        }

        mLoadingDialog = MDialogUtil.showLoading(context, this.mLoadingDialog, msg);
        this.mLoadingDialog.setCancelable(false);
        this.mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    public void hideLoadingDialog() {

        MDialogUtil.hideLoading(mLoadingDialog);
    }

    /**
     * Handles the two buttons of the head-image dialog. Each click closes that dialog, then starts
     * the camera (request code 101 through takePhoto) or a gallery pick (request code 100).
     */
    private class widgetOnClickListener implements View.OnClickListener {

        private int index = 0;

        public widgetOnClickListener(int position) {

            index = position;
        }

        @Override
        public void onClick(View v) {

            if (index == INDEX_SELECTED_FROM_CAMERA) {

                DialogUtil.dismissProgressDialog((Activity)mContext , modifyHeadDialog);
                takePhoto((Activity) mContext);

            } else if (index == INDEX_SELECTED_FROM_PHOTOS) {

                DialogUtil.dismissProgressDialog((Activity)mContext , modifyHeadDialog);
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity) mContext).startActivityForResult(intent, 100);
            }
        }
    }
}
