/*
 * Requests translations of a JSON text list from the common translation endpoint and hands the
 * parsed results to a listener. The constructor fixes the game id, the languages and the detect
 * flag, and obtains one service client that both translate methods share. Both methods send
 * identical query parameters from buildParams and a body whose single "texts" entry is the
 * caller's JSON. They differ only in the shape of "data" they expect back: an array for translate,
 * an object keyed by name for translateForNameTexts. Failures reach onFailed in three ways: a
 * transport exception passed through unchanged, a server "error" object, or a parse failure.
 */
package app.translation;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.translate.service.TranslateForNameTextsListener;
import com.garbelix.sdk.translate.service.TranslateListener;
import com.garbelix.sdk.translate.service.TranslationService;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslationServiceImpl implements TranslationService {
    public static final String LOG_TAG = "TranslationServiceAGImp";

    /**
     * These public fields are read again on every call through buildParams, so changing them
     * affects the next request.
     */
    public String gameId, sourceLanguage, targetLanguage;
    public int detect;
    public ILegacyServiceClient serviceClient;

    public TranslationServiceImpl(String gameId, String sourceLanguage, String targetLanguage, int detect) {
        this.gameId = gameId;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
        this.detect = detect;

        // The client is fetched once here and reused by every request made by this instance.
        serviceClient = ModulesManager.serviceFactory().getService();
    }

    /**
     * The four keys are always present. detect is sent as "1" only for exactly 1, and any other
     * value, such as 0 or 2, is sent as "0".
     */
    public HashMap<String, String> buildParams(String gameId, String source, String target, int detect) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("source", source);
        params.put("target", target);
        if(detect == 1) {
            params.put("detect", "1");
        } else {
            params.put("detect", "0");
        }
        return params;
    }

    /**
     * Each item of the response array becomes a map holding "t" and, when detect is nonzero, "l".
     * The list keeps the array's order.
     */
    @Override
    public void translate(String texts_json, int timeoutInSeconds, int errorId, final TranslateListener listener) {
        HashMap<String, String> params = buildParams(gameId, sourceLanguage, targetLanguage, detect);
        HashMap<String, String> bodyData = new HashMap<>();
        // texts_json is forwarded unparsed, so its format is checked only by the server.
        bodyData.put("texts", texts_json);
        int timeoutInMillis = 15 * 1000;
        ILegacyServiceClient.GeneralRequestListener l = new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer code, String response) {
                if (exception.isOccurred()) {
                    listener.onFailed(exception);
                    return;
                }
                try {

                    LogUtils.d(LOG_TAG, response);
                    JSONObject json = new JSONObject(response);
                    // isNull is true when "error" is absent or JSON null. Any other value is read
                    // as an object carrying "code", and if that read fails, the catch reports
                    // 250103.
                    if (!json.isNull("error")) {
                        // The server's error code string is carried inside the 250101 exception.
                        GPCException exception2 = GPCExceptionUtils.instantiatedException("250101", "10", json.getJSONObject("error").getString("code"));
                        listener.onFailed(exception2);
                    } else {
                        JSONArray result = json.getJSONArray("data");
                        List<HashMap<String, String>> result_object = new ArrayList<HashMap<String, String>>();
                        int jsonArraySize = result.length();
                        for (int i = 0; i < jsonArraySize; i++) {
                            JSONObject result_json = result.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("t", result_json.getString("t"));
                            // The check is on the instance's detect field, so when it is nonzero,
                            // an item without "l" throws and the whole response is reported as
                            // 250103.
                            if (detect != 0) {
                                map.put("l", result_json.getString("l"));
                            }
                            result_object.add(map);
                        }
                        listener.onTranslated(result_object);
                    }
                } catch (Exception e) {
                    LogUtils.e(LOG_TAG, "", e);
                    // Any parse failure, including a non-JSON response or a missing "data" or "t",
                    // produces one exception that carries the caller's errorId.
                    GPCException exce = GPCExceptionUtils.instantiatedException("250103", "20", errorId);
                    listener.onFailed(exce);
                }
            }
        };
        // The fixed 15000 ms value and the caller's timeoutInSeconds are both passed to the
        // client, along with default request headers.
        serviceClient.postRequest("/common/translation/get", params, bodyData, timeoutInMillis, timeoutInSeconds, new GPCDefaultRequestHeaders(), l);
    }

    /**
     * Parses the same way as translate, but "data" must be an object whose values are item
     * objects. The result map uses the response's keys, so the caller can match each translation
     * to its name.
     */
    @Override
    public void translateForNameTexts(String texts_json, int timeoutInSeconds, int errorId, final TranslateForNameTextsListener listener) {
        HashMap<String, String> params = buildParams(gameId, sourceLanguage, targetLanguage, detect);
        HashMap<String, String> bodyData = new HashMap<>();
        bodyData.put("texts", texts_json);
        int timeoutInMillis = 15 * 1000;
        ILegacyServiceClient.GeneralRequestListener l = new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer code, String response) {
                if (exception.isOccurred()) {
                    listener.onFailed(exception);
                    return;
                }
                try {
                    LogUtils.d(LOG_TAG, response);
                    JSONObject json = new JSONObject(response);
                    if (!json.isNull("error")) {
                        GPCException exception2 = GPCExceptionUtils.instantiatedException("250101", "10", json.getJSONObject("error").getString("code"));
                        listener.onFailed(exception2);
                    } else {
                        HashMap<String, HashMap<String, String>> result_object = new HashMap<String, HashMap<String, String>>();
                        JSONObject jsonObject = json.getJSONObject("data");
                        // The JSON object's key order is not kept, because the results go into a
                        // HashMap.
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONObject result_json = jsonObject.getJSONObject(key);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("t", result_json.getString("t"));
                            if (detect != 0) {
                                map.put("l", result_json.getString("l"));
                            }
                            result_object.put(key, map);
                        }
                        listener.onTranslated(result_object);
                    }
                } catch (Exception e) {
                    LogUtils.e(LOG_TAG, "", e);
                    GPCException exce = GPCExceptionUtils.instantiatedException("250103", "20", errorId);
                    listener.onFailed(exce);
                }
            }
        };
        serviceClient.postRequest("/common/translation/get", params, bodyData, timeoutInMillis, timeoutInSeconds, new GPCDefaultRequestHeaders(), l);
    }

    // The secret key is not used; the parameters are the same as buildParams
    public HashMap<String, String> buildParamsWithKey(String gameId, String source, String target, int detect, String secretKey) {
        return buildParams(gameId, source, target, detect);
    }

}
