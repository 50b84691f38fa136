package push.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.push.service.DeviceRegistrationListener;
import com.garbelix.sdk.push.service.DeviceService;
import com.garbelix.sdk.push.service.DeviceUnregistrationListener;
import com.garbelix.sdk.push.service.MessageMarkingListener;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;
import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Sends push device requests through the legacy service client and turns each result into an SDK
 * exception code for the listener.
 */
public class DeviceServiceImpl implements DeviceService {
    public static final String TAG = "DeviceServiceAGImpl";

    public ILegacyServiceClient serviceClient;

    public DeviceServiceImpl() {
        serviceClient = ModulesManager.serviceFactory().getService();
    }

    @Override
    public void markMessage(String qid, String stage, final MessageMarkingListener listener) {
        LogUtils.d(TAG, String.format("Mark state of message %s with %s", qid, stage));
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("qid", qid);
        parameters.put("q_status", stage);

        serviceClient.postRequest("/common/push/set_msg_opened", parameters, new GPCDefaultRequestHeaders(), new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String response) {
                try {
                    LogUtils.d(TAG, "responseString: " + response);
                    GPCGeneralResponse resp = GPCGeneralResponse.generator(response);
                    if (resp.isSuccess()) {
                        listener.onMessageMarkingFinished(GPCException.noneException());
                    } else {
                        GPCException gpcException = GPCExceptionUtils.instantiatedException("211203",
                                "10",
                                resp.getError().getCode());
                        listener.onMessageMarkingFinished(gpcException);
                    }
                } catch (Exception e) {
                    LogUtils.e("", "", e);
                    GPCException gpcException = GPCExceptionUtils.instantiatedException("211202",
                            "20", 301);
                    listener.onMessageMarkingFinished(gpcException);
                }
            }
        });
    }

    @Override
    public void registerDevice(@NotNull Context context, String gameId, String messageType, String regId, String oldToken, String userId, String deviceId, final DeviceRegistrationListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("d_type", messageType);
        parameters.put("user_id", userId);
        LogUtils.d(TAG, "g_id value: " + gameId);
        parameters.put("g_id", gameId);
        LogUtils.d(TAG, "d_regid value: " + regId);
        parameters.put("d_regid", regId);
        LogUtils.d(TAG, "d_old_regid value: " + oldToken);
        // Sent only when non-empty. selectLastRegId returns "" when there is no distinct previous
        // token.
        if(!TextUtils.isEmpty(oldToken))
            parameters.put("d_old_regid", oldToken);
        LogUtils.d(TAG, "tz_timezone value: " + DeviceUtil.getTimeZoneOffset());
        parameters.put("tz_timezone", DeviceUtil.getTimeZoneOffset() + "");
        LogUtils.d(TAG, "d_country value: " + DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
        parameters.put("d_country", DeviceUtil.getCountryCode(context).toUpperCase(Locale.US));
        LogUtils.d(TAG, "d_language: " + DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
        parameters.put("d_language", DeviceUtil.getLanguage(context).toUpperCase(Locale.US));
        LogUtils.d(TAG, "userId value: " + userId);
        parameters.put("nickname", userId);
        LogUtils.d(TAG, "d_adid value:" +  deviceId);
        parameters.put("d_adid", deviceId);
        LogUtils.d(TAG, "d_serial_id: " + DeviceUtil.getDeviceSerial());
        parameters.put("d_serial_id", DeviceUtil.getDeviceSerial());
        String deviceModel = Build.MODEL;
        LogUtils.d(TAG, "d_model: " + deviceModel);
        parameters.put("d_model", deviceModel);
        String deviceManufacturer = Build.MANUFACTURER;
        LogUtils.d(TAG, "d_manufacturer: " + deviceManufacturer);
        parameters.put("d_manufacturer", deviceManufacturer);
        String deviceOSVersion = Build.VERSION.RELEASE;
        LogUtils.d(TAG, "d_os_version: " + deviceOSVersion);
        parameters.put("d_os_version", deviceOSVersion);
        // Reading the operator may throw; on failure the fields are sent as "".
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = "";
        try {
            networkOperator = tm.getSimOperator();
        } catch (Exception e) {
            LogUtils.e("", "", e);
        }
        LogUtils.d(TAG, "d_operator_code: " + networkOperator);
        parameters.put("d_operator_code", networkOperator);
        String networkOperatorName = "";
        try {
            networkOperatorName = tm.getNetworkOperatorName();
        } catch (Exception e) {
            LogUtils.e("", "", e);
        }

        // The flag is inverted: "0" means notifications are enabled.
        if (DeviceUtil.isNotificationEnabled(context))
            parameters.put("d_push_disabled", "0");
        else
            parameters.put("d_push_disabled", "1");

        LogUtils.d(TAG, "d_operator_name: " + networkOperatorName);
        parameters.put("d_operator_name", networkOperatorName);
        serviceClient.postRequest("/common/push/register_device", parameters, new GPCDefaultRequestHeaders(), new DeviceServiceImpl.RegistrationResultHandler(listener));
    }

    @Override
    public void unregisterDevice(String regId, final DeviceUnregistrationListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("g_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("d_regid", regId);
        parameters.put("user_id", GPCSessionManager.sharedInstance().currentSession() == null ? "" : GPCSessionManager.sharedInstance().currentSession().getUserId());
        serviceClient.postRequest("/common/push/unregister_device", parameters, new GPCDefaultRequestHeaders(), new DeviceServiceImpl.UnregistrationResultHandler(listener));
    }

    /**
     * Sorts a finished request into one of four outcomes by transport error code. The listener
     * gets exactly one call.
     */
    public abstract class ResultHandler implements ILegacyServiceClient.GeneralRequestListener {
        public ResultHandler() {
        }

        @Override
        public void onGeneralRequestFinished(GPCException exception, Integer statusCode, String response) {
            if (exception.isOccurred()) {
                switch (exception.getCodeInteger()) {
                    // 4000 and 6000 are session errors, and 5000 and 5001 are server errors. Any
                    // other code counts as a request error.
                    case 4000:
                    case 6000:
                        this.onSessionError(exception);
                        break;
                    case 5000:
                    case 5001:
                        this.onServerError(exception);
                        break;
                    default:
                        this.onRequestError(exception);
                }
            } else {
                // Success means only that no transport exception occurred. Unlike markMessage, the
                // response body is not examined.
                this.onSuccess();
            }

        }

        public abstract void onSuccess();

        public abstract void onRequestError(GPCException exception);

        public abstract void onServerError(GPCException exception);

        public abstract void onSessionError(GPCException exception);
    }

    /**
     * Unregister codes are 2111xx: 01 for request, 02 for session and 03 for server errors. Each
     * wraps the original exception.
     */
    public class UnregistrationResultHandler extends ResultHandler {
        private final DeviceUnregistrationListener listener;

        public UnregistrationResultHandler(DeviceUnregistrationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSessionError(GPCException underlyingException) {
            this.listener.onDeviceUnregistrationFinished(GPCException.exception("211102", "32").underlyingException(underlyingException));
        }

        @Override
        public void onRequestError(GPCException underlyingException) {
            this.listener.onDeviceUnregistrationFinished(GPCException.exception("211101", "10").underlyingException(underlyingException));
        }

        @Override
        public void onServerError(GPCException underlyingException) {
            this.listener.onDeviceUnregistrationFinished(GPCException.exception("211103", "20").underlyingException(underlyingException));
        }

        @Override
        public void onSuccess() {
            this.listener.onDeviceUnregistrationFinished(GPCException.noneException());
        }
    }

    /**
     * Register codes follow the same pattern as 2110xx, with categories 10, 32 and 20 matching the
     * unregister codes.
     */
    public class RegistrationResultHandler extends ResultHandler {
        private final DeviceRegistrationListener listener;

        public RegistrationResultHandler(DeviceRegistrationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSessionError(GPCException underlyingException) {
            this.listener.onDeviceRegistrationFinished(GPCException.exception("211002", "32").underlyingException(underlyingException));
        }

        @Override
        public void onRequestError(GPCException underlyingException) {
            this.listener.onDeviceRegistrationFinished(GPCException.exception("211001", "10").underlyingException(underlyingException));
        }

        @Override
        public void onServerError(GPCException underlyingException) {
            this.listener.onDeviceRegistrationFinished(GPCException.exception("211003", "20").underlyingException(underlyingException));
        }

        @Override
        public void onSuccess() {
            this.listener.onDeviceRegistrationFinished(GPCException.noneException());
        }
    }
}
