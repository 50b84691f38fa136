/*
 * Uploads log files for chosen users when an "upload_vip_log" notification arrives. onCreate
 * subscribes the observer; the notification carries a list of user ids, and if the current
 * session's user is listed and no full upload was recorded in the last five minutes, a background
 * task copies the log folder into LogTempStub's temp folder and zips each file there. The zip
 * files are gathered into an UploadBatch and each is sent as its own incident. Only after every
 * file in the batch reports success is the temp folder deleted and the upload time saved in
 * ConfigStore under a key per user.
 */
package app.config;

import android.content.Context;
import android.os.Build;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.incident.GPCIncident;
import com.garbelix.sdk.incident.GPCIncidentCollector;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.FileUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.SDKTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogStub extends AbstractStub {

    public static final String TAG           = "LogStub";
    /**
     * Joined with the user id to make the ConfigStore key, for example "last_upload_time_" + "u42"
     * gives "last_upload_time_u42".
     */
    public static final String LAST_UPLOAD_PREFIX = "last_upload_time_";
    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    public static final int UPLOAD_INTERVAL_MS = 5 * 60 * 1000; // 5分钟间隔
    public Context            context;
    public GPCNotificationCenter.Observer uploadObserver = new GPCNotificationCenter.Observer() {
        @Override
        public void onNotification(GPCNotification n) {
            GPCSession session = GPCSessionManager.sharedInstance().currentSession();
            // Unchecked cast of the payload; an object that is not a List throws
            // ClassCastException here.
            List<String> vips = (List<String>) n.getObject();
            if (session == null || vips == null){
                LogUtils.d(TAG,"session == null || vips == null");
                return;
            }
            String currentUserID = session.getUserId();

            // Matching uses exact, case-sensitive String.equals against each listed id.
            if (!containsUser(vips,currentUserID)) {

                    LogUtils.d(TAG,"current userId is not vip.userId:" + currentUserID);
                    return;
            }

            // 检查上次日志上传时间，如果在5分钟内，则跳过
            long lastUploadTime = getLastUploadTime(currentUserID);
            // Example: last upload at 1,000,000 ms and now 1,200,000 ms gives 200,000 < 300,000,
            // so nothing is uploaded.
            if (System.currentTimeMillis() - lastUploadTime < UPLOAD_INTERVAL_MS) {

                LogUtils.d(TAG,"last upload time is " + lastUploadTime + ", Stop upload.");
                    return;

            }

            LogUtils.d(TAG,"start upload task.");
            // Copying, zipping and listing files run through SDKTask so this callback returns
            // without waiting for the file work.
            new SDKTask().excuteForTimeConsuming( new SDKTask.SDKTaskRunnable<Void>() {

                @Override
                public Void run() throws Exception {
                    String srcPath = ModulesManager.pathModule().getLogStrogeDir();
                    String destPath = LogTempStub.getInstance().getTempLogDir();

                    LogUtils.d(TAG,"srcPath:" + srcPath);
                    LogUtils.d(TAG,"destPath:" + destPath);

                    // The temp folder is wiped first so files left from an earlier run are not
                    // picked up and uploaded again.
                    FileUtils.deleteDirectory(destPath);
                    File destDir = FileUtils.createDirectory(destPath);
                    copyAndZipLogs(srcPath, destPath);

                    if (destDir != null && destDir.exists() && destDir.isDirectory()) {

                        File[] files = destDir.listFiles();

                        // listFiles returns null on an I/O error, so this guards the loop below.
                        if (files == null) {

                            LogUtils.e(TAG,"destDir is not any file exist.");
                            return null;
                        }

                        UploadBatch batch = new UploadBatch();
                        for (File f : files) {
                            // Only .zip files are sent; the unzipped copies sitting next to them
                            // are skipped.
                            if (f.getName().endsWith(".zip")) {
                                LogUtils.d(TAG,"upload zip:" + f.getAbsolutePath());
                                batch.files.add(f);
                            } else {
                                LogUtils.d(TAG,"ignore file:" + f.getAbsolutePath());
                            }
                        }
                        // 上传所有文件后，更新上传时间
                        uploadFiles(currentUserID, batch);
                    } else {

                        LogUtils.e(TAG,"destDir is error.maybe not exists.");
                    }
                    return null;
                }
            }, null);

        }
    };

    /**
     * 上传文件到服务器
     * @param userId
     * @param batch
     */
    public final void uploadFiles(final String userId, final UploadBatch batch) {
        // Each file gets its own incident and its own listener, and all listeners share this
        // batch's counter.
        for (final File f : batch.files) {
            submitIncident(userId, f, new GPCIncidentCollector.IncidentListener() {
                @Override
                public void onFinished(GPCException ex, boolean success, String code, String description) {
                    // Failures are not counted, so with 3 files and 2 successes uploadedCount
                    // stays 2 of 3 and neither the cleanup nor the time save happens.
                    if (success) {
                        batch.markFileUploaded();
                        if (batch.isComplete()) {
                            LogUtils.d(TAG,"all log files upload success.time:" + System.currentTimeMillis());
                            // 清理临时文件夹
                            FileUtils.deleteDirectory(LogTempStub.getInstance().getTempLogDir());
                            // 更新上传时间
                            saveUploadTime(userId);
                        }
                    }
                }
            });
        }
    }

    public final void submitIncident(String currentUserID, File f, final GPCIncidentCollector.IncidentListener listener) {
        GPCIncident incident = new GPCIncident();
        incident.setUserId(currentUserID);
        incident.setGid(GPCConfigurationManager.sharedInstance().configuration().getGameId());
        incident.setDeviceMode(Build.MODEL);
        incident.setDeviceId(ModulesManager.dataCenterModule().getGuestDeviceId());
        incident.setGameVersion(DeviceUtil.getAppVersionName(context));
        incident.setDevicePlatform(3);
        incident.setPostFile(f);
        // A new collector is built for each submitted file.
        GPCIncidentCollector incidentCollector = new GPCIncidentCollector();
        incidentCollector.saveIncident(incident, new GPCIncidentCollector.IncidentListener() {
            @Override
            public void onFinished(GPCException ex, boolean success, String code, String description) {

                // ex may be null on success, so its code is logged only when it is present,
                // before the listener is called.
                LogUtils.d(TAG,"GPCIncidentCollector result : success:" + success + ", ex:" + (ex == null ? null : ex.getCode()));
                // Passes the collector's result on unchanged to the caller's listener.
                listener.onFinished(ex, success, code, description);
            }
        });
    }

    public final boolean containsUser(List<String> vips, String currentUserID) {
        // A null entry in vips throws NullPointerException, since equals is called on the list
        // entry.
        for (String vip : vips) {

            if (vip.equals(currentUserID)) {
                return true;
            }
        }
        return false;
    }

    public final void copyAndZipLogs(String srcPath, String destPath) {

        // A failed copy is only logged; zipping still runs over whatever reached the destination.
        if (!FileUtils.copyDir(srcPath, destPath)) {

            LogUtils.e(TAG,"copy "+srcPath+" to "+destPath+" failed!");
        }

        File destDir = new File(destPath);

        if (destDir.isDirectory()) {
            File[] files = destDir.listFiles();

            if (files == null) {

                LogUtils.e(TAG,"destPath not exist any files.");
                return;
            }
            for (File file : files) {

                // Each file X is zipped to a sibling X.zip, for example app.log becomes
                // app.log.zip, and files already ending in .zip are left alone.
                if (!file.getName().endsWith(".zip")) {
                    if (!FileUtils.zip(file, new File(file.getAbsolutePath() + ".zip"))) {

                        LogUtils.e(TAG,"zip "+file.getAbsolutePath()+" failed");
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(MainStub mainStub, Context context) {
        // The parent stores mainStub; the context kept here is later read in submitIncident for
        // the app version.
        super.onCreate(mainStub, context);
        this.context = context;

        //监听VIP上传广播
        ModulesManager.notificationCenter().addObserver("upload_vip_log", uploadObserver);
    }

    @Override
    public void onDestroy() {
        //销毁
        ModulesManager.notificationCenter().removeObserver("upload_vip_log", uploadObserver);
        context = null;
    }

    @Override
    public void onStartUp(GPCConfigurationProvider provider) {

        //不做处理

    }
    /**
     * 获取某用户上次日志上传时间
     * @param userId
     * @return
     */
    public final long getLastUploadTime(String userId) {
        return ConfigStore.getInstance().readLong(LAST_UPLOAD_PREFIX + userId);
    }

    /**
     * 保存日志上传时间
     * @param userId
     */
    public final void saveUploadTime(String userId) {
        // Called only when a whole batch has succeeded, so the five-minute wait starts from the
        // last full upload.
        ConfigStore.getInstance().writeLong(LAST_UPLOAD_PREFIX + userId, System.currentTimeMillis());
    }

    /**
     * files is filled on the worker thread before uploadFiles starts; the counter is changed from
     * listener callbacks, so its two methods are synchronized.
     */
    public static class  UploadBatch {
        public List<File> files = new ArrayList<File>();
        public int uploadedCount = 0;
        public synchronized boolean isComplete() {
            // An empty batch is complete at once, but uploadFiles has no file to submit, so no
            // listener runs and no time is saved.
            return files.size() == uploadedCount;
        }
        public synchronized void markFileUploaded() {
            uploadedCount++;
        }
    }
}
