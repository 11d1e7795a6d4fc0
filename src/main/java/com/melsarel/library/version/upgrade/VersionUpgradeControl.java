/*
 * Runs the app's self-upgrade: a background request fetches version info from a server, the local
 * signature MD5 is added to the result, and the map goes to the VersionUpgrade instance. The
 * constructor puts a download starter in a static field of VersionUpgradeActivity, so the activity
 * can call beginDownloadTask. That method locks the upgrade and starts a download whose listeners
 * drive an UpgradeNotifycation. A finished download is then verified on a background task; a patch
 * is first merged into a full APK. A file that passes is renamed to the cache path and installed,
 * and other outcomes become localized failure messages.
 */
package com.melsarel.library.version.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.download.interfaces.PrepareListener;
import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.R;
import com.melsarel.library.activity.VersionUpgradeActivity;
import com.melsarel.library.control.PatchUpdateControl;
import com.melsarel.library.entity.VersionEntity;
import com.melsarel.library.factory.VersionUpgradeFactory;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.MyPackageManagerUtils;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 功能 ：升级总控制类
 */
public class VersionUpgradeControl {

    public static final int UPGRADE_MANDATORY_CMD_NONE = 0;
    public static final int UPGRADE_MANDATORY_CMD_WIFI = 1;
    public static final int UPGRADE_MANDATORY_CMD_ALL = 2;

    public static final int UPGRADE_FLAG_ALL = 0;
    public static final int UPGRADE_FLAG_PATCH = 1;

    public static final int SCENE_PARENT_VERSION_UPGRADE = 0;
    public static final int SCENE_CHILD_VERSION_UPGRADE = 1;
		/**
		 * Key under which both startCheckVersionUpgrade and checkVersionUpgrade store the local
		 * signature MD5 in the server's version map.
		 */
		public static final String KEY_SIGNATURE = "signature";

    /**
     * Result codes of verifyApkFile's background step; SUCCESS leads to installation, and
     * getErrorMessage turns every other code into the failure text shown to the user.
     */
    private static final int SUCCESS = 0;
    private static final int UNKNOW_ERROR = -1;
    private static final int FILE_NOT_EXISTS = -2;
    private static final int INVALID_FILE = -3;
    private static final int SIGNATRUE_ERROR = -4;
    private static final int MD5_ERROR = 5;
    private static final int PATCH_ERROR =6;

    /**
     * Used for resources, file paths, toasts and package lookups; versionUpgrade receives check
     * results and holds the lock taken while a download runs.
     */
    private Context mContext;
    private VersionUpgrade versionUpgrade;

    public VersionUpgradeControl(Context context,VersionUpgrade versionUpgrade){
        this.mContext = context;
        this.versionUpgrade = versionUpgrade;
        // The activity reads this static field to start downloads, so it points at the most
        // recently constructed control; each new instance replaces the previous one.
        VersionUpgradeActivity.mStartVersionUpgradeInterface = startVersionUpgrade;
    }

    /** 开始检查版本
     * @param hint 是否播放提示语的标记
     * @param imsi Manager升级使用参数
     */
    public void startCheckVersionUpgrade(final boolean hint,final String imsi){

        AsyncTaskEmulate.startAsyncTask(
                new PrepareCall<Void>() {

                    @Override
                    public Void call() {
                        // The "checking version" toast appears only when the caller asked for
                        // hints.
                        if(hint){
                            ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_check_version));
                        }
                        return null;
                    }
                },

                new BackgroundCall<Map<String, Object>>() {

                    @Override
                    public Map<String, Object> call(IProgressListener progressListener) {
                        String signature = VersionUpgrade.getSignatureMD5(mContext);

                        // The request sends the OEM type, the given imsi and this package's
                        // installed version code; a null map gets no signature and is passed on as
                        // null.
                        Map<String, Object> versionMap = new VersionUpgradeFactory(mContext).getVersionEntityFromServer(OemConstantSharedPreference.getApkOemType(mContext),imsi,LibCommonUtil.getVersionCode(mContext,mContext.getPackageName()));
                        if(versionMap!=null)versionMap.put(KEY_SIGNATURE, signature);
                        return versionMap;
                    }
                },

                new PostCall<Map<String, Object>>() {

                    @Override
                    public void handle(Map<String, Object> object) {
                        // Runs after the background step and hands the map, possibly null, to
                        // versionUpgrade along with the hint flag.
                        checkVersionComplete(object,hint);
                    }
                },
                null
        );
    }


    /** 检查版本完成后的处理事件
     * @param versionMap 服务器返回的版本信息
     * @param hint 是否显示提示
     */
    public void checkVersionComplete(Map<String, Object> versionMap,boolean hint){
        versionUpgrade.onCheckVersionComplete(versionMap, hint);
    }
    /** 开始显示版本升级的对话框
     */
    public void showVersionUpgradeDialog(VersionEntity versionEntity) {
        // Passes this control so the dialog can call back into it.
        VersionUpgradeUI.showVersionUpgradeDialog(mContext, this, versionEntity);
    }

    /** 开始下载任务
     */
    public void beginDownloadTask(VersionEntity versionEntity){

        // The lock is released only in the complete listener's onPostExecute, which runs for every
        // final download state.
        versionUpgrade.lockVersionUpgrade();

        DownloadEntity downloadEntity = VersionUpgradeUtil.generateDownloadEntity(mContext,versionEntity);

        String title = mContext.getString(R.string.str_upgrade_title_notification,mContext.getString(R.string.application_name));
        // The notification text combines the application name with the entity's latest version
        // string.
        String content = mContext.getString(R.string.str_upgrade_message_notification,mContext.getString(R.string.application_name),versionEntity.getLatestVersion());
        UpgradeNotifycation notifycation = new UpgradeNotifycation(mContext,title,content);


        // The complete listener is supplied when the download starts; the prepare and progress
        // listeners are attached to the returned task afterwards.
        DownloadTask task = DownloadTaskManager.getInstance(mContext).startDownloadEntitys(downloadEntity, getCompleteListener(notifycation,versionEntity));
        task.addDownloadTaskPrepareListener(getPrepareListener(notifycation));
        task.addDownloadTaskProgressUpdateListener(getProgressUpateListener(notifycation));

    }

    private CompleteListener getCompleteListener(final UpgradeNotifycation notifycation,final VersionEntity versionEntity){
        return new CompleteListener() {

            @Override
            public void onPostExecute(DownloadFileState downloadFileState) {
                writeLogMessage("-----下载任务结束-----");

                versionUpgrade.unlockVersionUpgrade();

                writeLogMessage("升级下载结束的状态码:"+downloadFileState.state);
                // State 6 shows the low-memory toast and then, not being 2, still ends in the
                // failed notification below.
                if(downloadFileState.state==6){
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_lack_memory));
                }

                // Only state 2 counts as a finished download and moves on to verification; every
                // other state ends with a failed notification that has no message.
                if(downloadFileState.state==2){
                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_upgrade_download_success));
                    verifyApkFile(notifycation,versionEntity);
                }else{
                    // Only these four states set the restart-upgrade flag before the failure is
                    // shown.
                    if(downloadFileState.state == 8 || downloadFileState.state == 9 || downloadFileState.state == 7 || downloadFileState.state == 22){
                        //标记恢复更新的状态
                        VersionUpgradeUtil.setRestartUpgradeStatus(mContext, true);
                    }
                    notifycation.notifyWhenDownloaded(false,null);
                }
            }
        };
    }


    /**
     * Verifies the downloaded package and installs it if it passes; the prepare step shows the
     * verifying notice, and the post step turns the result code into the install or a failure
     * notification.
     */
    public void verifyApkFile(final UpgradeNotifycation notifycation,final VersionEntity versionEntity) {
        AsyncTaskEmulate.startAsyncTask(
                new PrepareCall<Void>() {

                    @Override
                    public Void call() {
                        notifycation.notifyVerifyDownloadFile();
                        return null;
                    }

                },

                new BackgroundCall<Integer>() {

                    @Override
                    public Integer call(IProgressListener progressListener) {
                        // The result stays UNKNOW_ERROR when the entity is null or when the file
                        // is not a newer version.
                        int result = UNKNOW_ERROR;
                        if(versionEntity==null)return result;
                        File cacheFile = new File(VersionUpgradeUtil.getCacheFilePath(mContext));
                        File downloadFile=null;
                        File patchFile = null;
                        // Package type 1 is the patch path: the download is a patch at the patch
                        // cache path and is merged into a full APK at the mix path; any other type
                        // is treated as a full APK at the download path.
                        if(versionEntity.getPackageType()==1){
                            patchFile = new File(VersionUpgradeUtil.getCachePatchFilePath(mContext));
                            if(patchFile==null || !patchFile.exists()){
                                VersionUpgradeUtil.deleteFile(patchFile);
                                return FILE_NOT_EXISTS;
                            }else if(!StringUtil.isEmpty(versionEntity.getFileMd5())){
                                if(!versionEntity.getFileMd5().equals(StringUtil.MD5Encode(patchFile))){
                                    VersionUpgradeUtil.deleteFile(patchFile);
                                    return MD5_ERROR;
                                }
                            }
                            // The old merged output is deleted, then openFileOutput creates or
                            // truncates an empty file of this name in the app's files directory;
                            // an IOException is only printed and patching continues.
                            VersionUpgradeUtil.deleteFile(new File(VersionUpgradeUtil.getMixCacheFilePath(mContext)));
                            try {
                                FileOutputStream outputStream = mContext.openFileOutput("txtwlaunchercacheMix.apk",Context.MODE_WORLD_READABLE);
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            PatchUpdateControl patchUpdateControl = new PatchUpdateControl();
                            // patchUpdate yields the merged file; a null result or a missing file
                            // gives PATCH_ERROR.
                            downloadFile = patchUpdateControl.patchUpdate(mContext,patchFile.getAbsolutePath(),VersionUpgradeUtil.getMixCacheFilePath(mContext));
                            if(downloadFile==null || !downloadFile.exists()){
                                return PATCH_ERROR;
                            }else{
                                // A merged APK whose version name cannot be read is deleted
                                // together with its patch.
                                String mixApkVersion = ApplicationVersionUtils.getVersionNameOfApkFile(mContext, downloadFile.getAbsolutePath());
                                if(StringUtil.isEmpty(mixApkVersion)){
                                    VersionUpgradeUtil.deleteFile(downloadFile);
                                    VersionUpgradeUtil.deleteFile(patchFile);
                                    return PATCH_ERROR;
                                }
                            }
                        }else{
                            downloadFile = new File(VersionUpgradeUtil.getDownloadFilePath(mContext));
                            // For a full package, the MD5 is compared only when the file exists
                            // and an MD5 was given; a missing file is caught by the shared check
                            // below.
                            if((downloadFile!=null&&downloadFile.exists()) && !StringUtil.isEmpty(versionEntity.getFileMd5())){
                                if(!versionEntity.getFileMd5().equals(StringUtil.MD5Encode(downloadFile))){
                                    VersionUpgradeUtil.deleteFile(downloadFile);
                                    return MD5_ERROR;
                                }
                            }
                        }
                        // Checks from here on apply to both paths, to the merged APK or to the
                        // full download.
                        if(downloadFile==null || !downloadFile.exists()){
                            VersionUpgradeUtil.deleteFile(patchFile);
                            return FILE_NOT_EXISTS;
                        }

                        // An APK that yields no version name is treated as invalid, and both files
                        // are deleted.
                        String versionName = ApplicationVersionUtils.getVersionNameOfApkFile(mContext, downloadFile.getPath());
                        if(StringUtil.isEmpty(versionName)){
                            VersionUpgradeUtil.deleteFile(patchFile);
                            VersionUpgradeUtil.deleteFile(downloadFile);
                            return INVALID_FILE;
                        }

                        // If the APK's signature conflicts with the installed app, both files are
                        // deleted and SIGNATRUE_ERROR is returned.
                        if(MyPackageManagerUtils.hasSignatrueConflict(mContext, downloadFile.getPath())){
                            VersionUpgradeUtil.deleteFile(patchFile);
                            VersionUpgradeUtil.deleteFile(downloadFile);
                            return SIGNATRUE_ERROR;
                        }else{
                            VersionUpgradeUtil.deleteFile(patchFile);
                            // Example: installed code 120 and APK code 121 renames the APK to the
                            // cache path and gives SUCCESS; an APK code of 120 or lower deletes
                            // the file and leaves UNKNOW_ERROR, shown as the generic download
                            // error.
                            boolean isHigher = checkUpgradeVersionCode(downloadFile);
                            if(isHigher){
                                downloadFile.renameTo(cacheFile);
                                result = SUCCESS;
                            }else{
                                VersionUpgradeUtil.deleteFile(downloadFile);
                            }
                        }
                        return result;
                    }

                },

                new PostCall<Integer>() {

                    @Override
                    public void handle(Integer result) {
                        // A null result gives a failed notification with no message.
                        if(result!=null){
                            if(result==SUCCESS)    {
                                // Installation starts from the cache path before the notification
                                // is updated.
                                LibCommonUtil.installApplicationByApkFile(mContext, VersionUpgradeUtil.getCacheFilePath(mContext));
                                if("com.appwoo.txtw.activity".equals(mContext.getPackageName())){
                                    if(CustomMachineUtil.isLwMachine(mContext)){//立沃手机因为没有能够监听到安装的结束广播，只能先代码控制下载完成显示
                                        notifycation.notifyInstalling();
                                    }else{
                                        notifycation.notifyWhenDownloaded(true, VersionUpgradeUtil.getCacheFilePath(mContext));
                                    }
                                }else{
                                    notifycation.notifyWhenDownloaded(true, VersionUpgradeUtil.getCacheFilePath(mContext));
                                }
                                // For a mandatory upgrade, FocusMandatory's task starts after
                                // installation has been launched.
                                if(versionUpgrade.isMandatoryTask()){
                                    FocusMandatory.beginMandatoryUpdateTask(mContext);
                                }
                            }else{
                                String failMessage = getErrorMessage(result);
                                notifycation.notifyWhenDownloaded(false,failMessage);
                                ToastUtil.ToastLengthShort(mContext, failMessage);
                            }
                        }else{
                            notifycation.notifyWhenDownloaded(false,null);
                        }
                    }

                },
                null);
    }

    /**
     * Compares the APK file's version code with the installed package's; if NameNotFoundException
     * is thrown the result is false, so the file counts as not newer.
     */
    private boolean checkUpgradeVersionCode(File downloadFile){
        boolean isHigher = false;
        try {
            int downloadApkCode = LibCommonUtil.getVersionCodeFromApkFile(mContext, downloadFile.getPath());
            int cacheApkCode = this.mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            if(downloadApkCode>cacheApkCode){
                isHigher = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isHigher;
    }

    /**
     * Any code without a case, SUCCESS included, yields null, which the caller passes on unchanged
     * to the notification and the toast.
     */
    private String getErrorMessage(int result){
        String message = null;
        switch(result){
            case UNKNOW_ERROR:
                message = mContext.getString(R.string.str_download_error);
                break;
            case FILE_NOT_EXISTS:
                message = mContext.getString(R.string.str_download_file_not_exist);
                break;
            case SIGNATRUE_ERROR:
                message = mContext.getString(R.string.str_signture_error);
                break;
            case MD5_ERROR:
                message = mContext.getString(R.string.str_md5_valid_error);
                break;
            case INVALID_FILE:
                message = mContext.getString(R.string.str_invalid_file);
                break;
            case PATCH_ERROR :
                message = mContext.getString(R.string.str_patch_error);
                break;
        }
        return message;
    }

    /**
     * Logs the start and shows the starting percentage that the download task reports.
     */
    private PrepareListener getPrepareListener(final UpgradeNotifycation notifycation){
        return new PrepareListener() {

            @Override
            public void onPreExecute(int startPercentage,long preFileLength) {
                writeLogMessage("-----开始下载任务-----");
                notifycation.notifyWhenDownloading(startPercentage);
            }

        };
    }

    /**
     * Forwards each percentage to the notification and returns true on every update.
     */
    private ProgressUpateListener getProgressUpateListener( final UpgradeNotifycation notifycation){
        return new ProgressUpateListener() {

            @Override
            public boolean onProgressUpdate(int percentage,long speed) {
                notifycation.notifyWhenDownloading(percentage);
                return true;
            }
        };
    }


    /**
     * Appends the message to the upgrade log through FileLogUtil, under a fixed tag.
     */
    static void writeLogMessage(String message){
        FileUtil.FileLogUtil.writeLogtoSdcard("upgrade_version", message, true);
    }

    /**
     * The download starter the constructor registers with VersionUpgradeActivity; onStart begins a
     * download for the chosen entity.
     */
    private VersionUpgradeActivity.StartVersionUpgradeInterface startVersionUpgrade = new VersionUpgradeActivity.StartVersionUpgradeInterface() {

        @Override
        public void onStart(VersionEntity versionEntity) {
            beginDownloadTask(versionEntity);
        }
    };

    /** 检查是否有更新，在此方法中会从服务器中拉取最新的版本号，信息
     */
    public static Map<String,Object> checkVersionUpgrade(Context context){
        // Runs the request on the calling thread and sends the device ID where
        // startCheckVersionUpgrade sends imsi.
        VersionUpgradeFactory versionUpgradeFactory = new VersionUpgradeFactory(context);
        Map<String,Object> versionMap = versionUpgradeFactory.getVersionEntityFromServer(OemConstantSharedPreference.getApkOemType(context), PhoneInfoUtil.getDeviceID(context),LibCommonUtil.getVersionCode(context, context.getPackageName()));
        String signature = VersionUpgrade.getSignatureMD5(context);
        if(versionMap!=null) {
            // The map is logged before the signature is added, so the log holds only the server's
            // fields.
            FileUtil.FileLogUtil.writeLogtoSdcard(VersionUpgradeControl.class.getSimpleName(), versionMap.toString(), true);
            versionMap.put(KEY_SIGNATURE, signature);
        }
        return versionMap;
    }

}
