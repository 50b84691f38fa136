/*
 * Keeps device identifiers in a LocalStorage and copies the device UID to a file on shared
 * external storage. Reads try the current storage or file name first, then fall back to the legacy
 * name from GPCConstant.DEPRECATED_FIELD.getP9(), so ids written under the old name are still
 * found. Writing the external copy also deletes the legacy file. External reads and writes do
 * nothing, or return "", when write-storage permission is missing or the medium is not mounted.
 */
package com.garbelix.sdk.utils.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.garbelix.util.DeviceUtil;
import com.garbelix.util.FileUtils;
import com.garbelix.util.IOUtils;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;
import com.garbelix.util.PermissionsChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class GPCDeviceStorage {
    private static final String TAG = "GPCDeviceStorage";

    private static final String DEVICE_UID = "deviceUID";
    // 存放 旧版以及新版的 device UID
    private static final String STORAGE_NAME = GPCConstant.PERSISTENCE_FILE_NAME.SDK_DEVICEUID_FILE;

    private LocalStorage storage;
    @Deprecated
    private LocalStorage deprecatedStorage;
    private Context context;


    /**
     * A null context is only logged, not rejected; construction goes on and both stores receive
     * the same null.
     */
    public GPCDeviceStorage(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "context： null");
        }

        this.context = context;
        this.storage = new LocalStorage(context, STORAGE_NAME);
        this.deprecatedStorage = new LocalStorage(context, GPCConstant.DEPRECATED_FIELD.getP9());
    }

    /**
     *保存UDID到外部存储
     *
     * @param UDID 设备唯一标识码
     */
    private void persistUDID(String UDID) {
        // Each guard returns silently, so callers cannot tell whether the file was written. An
        // empty id is never written externally, so setDeviceUID(null) clears only the internal
        // copy.
        File file = null;

        try {
            if (!PermissionsChecker.isWriteExternalStoragePermissionGranted(context)) {
                return;
            }

            if (TextUtils.isEmpty(UDID)) {
                return;
            }

            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }

            String filePath = Environment.getExternalStorageDirectory().getPath() + "/"
                    + DeviceUtil.getAppPackageName(context);
            File fileSPath = new File(filePath);
            if (!fileSPath.exists()) {
                fileSPath.mkdir();
            }
            file = new File(Environment.getExternalStorageDirectory() + "/"
                    + DeviceUtil.getAppPackageName(context) + "/" + STORAGE_NAME);
            LogUtils.d(TAG, "sdcard path:" + file.getAbsolutePath());
            write(file, UDID);

            // The legacy file is deleted after write returns. write catches its own errors, so
            // this delete still runs when saving the new file failed.
            File deprecatedFile = new File(Environment.getExternalStorageDirectory() + "/"
                    + DeviceUtil.getAppPackageName(context) + "/" + GPCConstant.DEPRECATED_FIELD.getP9());
            FileUtils.deleteFile(deprecatedFile);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    private void write(File file, String udid) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // getBytes uses the platform default charset, the same one that
            // getExternalStorageUDID(String) decodes with.
            byte[] bytes = udid.getBytes();
            fos.write(bytes);
            fos.close();
            LogUtils.d(TAG, "save id success");
        } catch (Exception e) {
            LogUtils.e(TAG, "save id failed");
        }
    }

    /**
     * 外部存储的 device uid
     * @return
     */
    public String getExternalStorageUDID() {
        // Tries the current file name first and, when that read is empty, the legacy name; it
        // returns "" when neither file yields an id.
        String deviceUID = getExternalStorageUDID(STORAGE_NAME);
        if (TextUtils.isEmpty(deviceUID)) {
            deviceUID = getExternalStorageUDID(GPCConstant.DEPRECATED_FIELD.getP9());
        }

        return deviceUID;
    }

    /**
     * 内部存储的 device uid
     * @return
     */
    public String getInternallStorageUDID(){
        // Uses the same current-then-legacy fallback, but over the two LocalStorage files and the
        // DEVICE_UID key.
        String storageUID = storage.readString(DEVICE_UID);

        if (TextUtils.isEmpty(storageUID)){
            storageUID = deprecatedStorage.readString(DEVICE_UID);
        }

        return storageUID;
    }


    /**
     * 获取 UIID
     *
     * @return
     */
    public String getUIID() {
        // UIID has no external copy; it falls back to the legacy store only.
        String UIID = storage.readString("UIID");

        if (TextUtils.isEmpty(UIID)) {
            UIID = deprecatedStorage.readString("UIID");
        }

        return UIID;
    }


    /**
     * @deprecated
     */
    @Deprecated
    public synchronized void setADID(String ADID) {
        // Null is turned into "" before storing, and every setter in this class does the same.
        if (ADID == null) {
            ADID = "";
        }
        LogUtils.d(TAG, "Storage ADID： " + ADID);
        storage.writeString("ADID", ADID);
    }

    /**
     * 存储 UDID设备唯一标识码
     * 此方法中存在：存储内部存储，也有存储外部存储
     *
     * @param deviceUID
     */
    public synchronized void setDeviceUID(String deviceUID) {
        // Writes the internal copy before the external one. Setters are synchronized on this
        // instance and the lock is re-entrant, so no other setter on the same object runs between
        // the two writes.
        if (deviceUID == null) {
            deviceUID = "";
        }

        setDeviceUIDAtInternal(deviceUID);
        setDeviceUIDAtExternal(deviceUID);
    }

    /**
     * 存外部存储
     *
     * @param deviceUID
     */
    public synchronized void setDeviceUIDAtExternal(String deviceUID) {
        if (deviceUID == null) {
            deviceUID = "";
        }

        LogUtils.d(TAG, "External Storage setDeviceUID： " + deviceUID);
        persistUDID(deviceUID);
    }

    /**
     * 存内部存储
     *
     * @param deviceUID
     */
    public synchronized void setDeviceUIDAtInternal(String deviceUID) {
        if (deviceUID == null) {
            deviceUID = "";
        }

        LogUtils.d(TAG, "Internal Storage setDeviceUID： " + deviceUID);
        storage.writeString(DEVICE_UID, deviceUID);
    }


    public synchronized void setUIID(String UIID) {
        if (UIID == null) {
            UIID = "";
        }
        LogUtils.d(TAG, "Storage UIID： " + UIID);
        storage.writeString("UIID", UIID);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public synchronized void setUUID(String uuid) {
        if (uuid == null) {
            uuid = "";
        }
        LogUtils.d(TAG, "Storage uuid： " + uuid);
        storage.writeString("UUID", uuid);
    }

    /**
     * @param udidName
     * @return
     * @Description: 获取外部存储里指定的 UDID
     */
    public String getExternalStorageUDID(String udidName) {
        // Reading is gated on the write permission as well, so a device without it always gets "".
        // The whole file is read in one call, with the buffer sized by available(). Any exception
        // is logged and yields "".
        if (!PermissionsChecker.isWriteExternalStoragePermissionGranted(context)) {
            return "";
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return "";
        }

        File file = new File(Environment.getExternalStorageDirectory() + "/"
                + DeviceUtil.getAppPackageName(context) + "/" + udidName);
        LogUtils.d(TAG, "sdcard path:" + file.getAbsolutePath());

        if (!file.exists()) {
            LogUtils.e(TAG, "file do not file.");
            return "";
        }


        int lenght;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            String udid = new String(buffer);
            LogUtils.d(TAG, "restore udid:" + udid);
            return udid;
        } catch (Exception e) {
            LogUtils.e(TAG, "restore udid fail!");
            LogUtils.e(TAG, "", e);
        } finally {
            IOUtils.closeQuietly(in);
        }

        return "";
    }

    /**
     * 获取 ADID
     *
     * @return
     * @deprecated
     */
    @Deprecated
    public String getADID() {
        // Deprecated readers return what the matching deprecated setter stored, with no legacy
        // fallback.
        return storage.readString("ADID");
    }

    /**
     * 获取UUID
     *
     * @return
     * @deprecated
     */
    @Deprecated
    public String getUUID() {
        return storage.readString("UUID");
    }
}
