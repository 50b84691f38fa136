/*
 * Sends a game incident report, with an optional attached file, to the report centre and reports
 * the outcome through an OnCollectListener. collect copies the incident's fields into two maps:
 * params, which feeds an HMAC signature, and dataMap, which is posted along with that signature.
 * It then checks where the attached file lives and whether storage permissions are held, and posts
 * multipart data through the legacy service client. Request failures are remapped by
 * toIncidentException before they reach the listener. The stored Context is shared by the
 * cache-directory check and the permission check.
 */
package app.incident;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.incident.GPCIncident;
import com.garbelix.sdk.incident.service.IncidentService;
import com.garbelix.sdk.incident.service.OnCollectListener;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.FileUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.PermissionsChecker;
import com.garbelix.util.SignatureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class IncidentServiceImpl implements IncidentService {
    public static final String LOG_TAG = "IncidentServiceAGImpl";
    /**
     * Key passed to SignatureUtils.hamcMD5 when signing the sorted parameter string in collect.
     */
    public static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    /**
     * Used only to locate the app cache directory and to check permissions, so it must stay valid
     * for as long as collect may be called.
     */
    public Context context;

    public IncidentServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Wraps a request failure in an incident-level code and keeps the original as the underlying
     * exception. For example, code "5001" becomes ("220104", "20"), and "abc" becomes ("220101",
     * "10").
     */
    public GPCException toIncidentException(GPCException exception) {
        GPCException gpcException = GPCException.exception(exception.getCode());
        int code = 0;
        try {
            // A non-numeric code is logged and leaves code at 0, which falls through to the
            // default mapping.
            code = Integer.parseInt(exception.getCode());
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "", e);
        }
        switch (code) {
            case 4000:
            case 6000:
                // The parameter is reassigned here, so the value returned is always the new
                // wrapper, never the exception that was passed in.
                exception = GPCException.exception("220103", "32").underlyingException(gpcException);
                break;
            case 5000:
                exception = GPCException.exception("220104", "20").underlyingException(gpcException);
                break;
            case 5001:
                exception = GPCException.exception("220104", "20").underlyingException(gpcException);
                break;
            default:
                exception = GPCException.exception("220101", "10").underlyingException(gpcException);
                break;
        }
        return exception;
    }


    /**
     * Builds the signed form, validates the attachment and posts asynchronously. Every exit ends
     * in exactly one listener.onFinished call, either from an early return below or from the
     * request callback.
     */
    @Override
    public void collect(GPCIncident incident, final OnCollectListener listener) {
        ILegacyServiceClient serviceClient = ModulesManager.serviceFactory().getService();

        String gid = incident.getGid();
        String deviceId = incident.getDeviceId();
        String deviceMode = incident.getDeviceMode();


        // 参数
        HashMap<String, String> dataMap = new HashMap<>();
        // params and dataMap receive the same keys and values. The only difference is that dataMap
        // later gains "sign", which is why params must be complete before signing.
        HashMap<String, String> params = new HashMap<>();
        // gid, device_id and device_mode are added even when null, and a null value appears as the
        // text "null" in the signature string.
        params.put("gid", gid);
        dataMap.put("gid", gid);
        params.put("device_id", deviceId);
        dataMap.put("device_id", deviceId);
        params.put("device_mode", deviceMode);
        dataMap.put("device_mode", deviceMode);

        String userId = incident.getUserId();
        // Optional fields are skipped when null or empty, so they appear in neither the signature
        // nor the posted data.
        if (userId != null && !userId.equals("")) {
            params.put("user_id", userId);
            dataMap.put("user_id", userId);
        }

        int devicePlatform = incident.getDevicePlatform();
        // The int is turned into text so it can be signed and posted like the other fields, e.g. 2
        // becomes "2".
        params.put("device_platform", devicePlatform + "");
        dataMap.put("device_platform", devicePlatform + "");

        String gameVersion = incident.getGameVersion();
        if (gameVersion != null && !gameVersion.equals("")) {
            params.put("game_version", gameVersion + "");
            dataMap.put("game_version", gameVersion);
        }

        String summary = incident.getSummary();
        if (summary != null && !summary.equals("")) {
            params.put("summary", summary + "");
            dataMap.put("summary", summary);
        }

        String vcsVersion = incident.getVcsVersion();
        if (vcsVersion != null && !vcsVersion.equals("")) {
            params.put("svn_version", vcsVersion + "");
            dataMap.put("svn_version", vcsVersion);
        }

        String extraFields1 = incident.getExtraFields1();
        if (extraFields1 != null && !extraFields1.equals("")) {
            params.put("param_1", extraFields1 + "");
            dataMap.put("param_1", extraFields1);
        }

        String extraFields2 = incident.getExtraFields2();
        if (extraFields2 != null && !extraFields2.equals("")) {
            params.put("param_2", extraFields2 + "");
            dataMap.put("param_2", extraFields2);
        }

        String extraFields3 = incident.getExtraFields3();
        if (extraFields3 != null && !extraFields3.equals("")) {
            params.put("param_3", extraFields3 + "");
            dataMap.put("param_3", extraFields3);
        }

        String extraFields4 = incident.getExtraFields4();
        if (extraFields4 != null && !extraFields4.equals("")) {
            params.put("param_4", extraFields4 + "");
            dataMap.put("param_4", extraFields4);
        }

        StringBuilder sign = new StringBuilder("");
        List<String> paramStringKeys = new ArrayList<>(params.keySet());
        // Keys are sorted in natural String order so the signature text is deterministic. For
        // example: device_id=a&device_mode=b&device_platform=2&gid=g.
        Collections.sort(paramStringKeys);
        for (String key : paramStringKeys) {
            String value = params.get(key);
            sign.append(key);
            sign.append("=");
            sign.append(value);
            sign.append("&");
        }
        // Drops the trailing "&" left by the loop. The guard keeps deleteCharAt from running on an
        // empty builder.
        if (sign.length() > 0) {
            // Remove last char
            sign.deleteCharAt(sign.length() - 1);
        }
        String hmacValue = SignatureUtils.hamcMD5(sign.toString(), SIGN_SECRET);
        // The signature is stored only in dataMap, so the key "sign" is never itself part of the
        // signed text.
        dataMap.put("sign", hmacValue);

        // 文件
        HashMap<String, File> fileMap = new HashMap<>();
        // A file in the app cache directory is always attached. Outside it, Android 10 and later
        // fail with 220105, and older versions attach the file only when lacksStoragePermissions
        // returns false.
        if (incident.getPostFile() != null) {
            File postFile = incident.getPostFile();
            if (FileUtils.isFileInCacheDir(context, postFile.getAbsolutePath())) {
                fileMap.put("post_file", postFile);
            } else {
                // Android 10+ only accepts files in the cache dir; older versions need storage permissions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    LogUtils.e(LOG_TAG, "Build.VERSION.SDK_INT >= 29 ,file need in cache dir.");
                    listener.onFinished(GPCException.exception("220105"), "");
                    return;
                } else {
                    if (!lacksStoragePermissions()) {
                        fileMap.put("post_file", postFile);
                    } else {
                        LogUtils.e(LOG_TAG, "Lack Permissions please request external storage permissions.");
                        listener.onFinished(GPCException.exception("220105"), "");
                        return;
                    }
                }
            }
        }

        // 请求
        int timeoutInMillis = 15 * 1000;
        // The path, the 15000 ms timeout and a null header argument are passed as-is. The callback
        // runs later, after collect has already returned.
        serviceClient.postRequest("/report_center/app_bug_collect/collect", dataMap, fileMap, timeoutInMillis, null, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String data) {
                // On failure the raw response data is still forwarded together with the remapped
                // exception, and on success noneException is passed.
                if (exception.isOccurred()) {
                    LogUtils.w(LOG_TAG, "saveIncident request failed: " + data);
                    listener.onFinished(toIncidentException(exception), data);
                    return;
                }
                listener.onFinished(GPCException.noneException(), data);
            }
        });
    }

    /**
     * Delegates to PermissionsChecker with both the read and the write external-storage
     * permissions.
     */
    public boolean lacksStoragePermissions() {
        return PermissionsChecker.lacksPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
