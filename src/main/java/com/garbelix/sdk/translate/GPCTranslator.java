/*
 * Sends texts to a translation service obtained from MiscFactory for the configured game id, the
 * current source and target languages and a detect flag. Single texts, lists and named texts each
 * take their own path. The input is serialized to a JSON array string and sent with the timeout.
 * On success the response is wrapped in a GPCTranslationSet of type NORMAL (read by position) or
 * NAME (read by key) for the listener, and on failure the error is mapped to SDK error codes and
 * returned with the original sources.
 */
package com.garbelix.sdk.translate;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.translate.service.TranslateForNameTextsListener;
import com.garbelix.sdk.translate.service.TranslateListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPCTranslator {

    private static final String TAG = "GPCTranslator";

    private String sourceLanguage;
    private String targetLanguage;
    /**
     * Every translate call overwrites this from whether sourceLanguage is null, so a value from
     * setDetect does not reach a request.
     */
    private int detect;
    private int timeout;

    /**
     * The callbacks use these through GPCTranslator.this, so the languages are read when the
     * response arrives, not when the request was sent.
     */
    public static String getTargetLanguage(GPCTranslator self){
        return self.targetLanguage;
    }

    public static String getSourceLanguage(GPCTranslator self){
        return self.sourceLanguage;
    }

    public GPCTranslator(){}

    public void setTimeout(int timeout){
        this.timeout = timeout;
    }

    /**
     * A timeout of 0 means unset. It becomes 5000 and is stored, so later calls and getTimeout
     * agree.
     */
    public int getTimeout(){
        if(this.timeout == 0){
            this.timeout = 5000;
        }
        LogUtils.i(TAG, "" + this.timeout);
        return this.timeout;
    }

    public void translateNamedTexts(final List<GPCTranslationNamedSource> sources, final GPCTranslatorListener listener){
        // Only logs a warning; the request is still sent with an empty target language.
        if(TextUtils.isEmpty(targetLanguage)){
            LogUtils.w(TAG, "targetLanguage is null, Did you call setSourceLanguage?");
        }
        // Copies the named sources into a base-type list so the result set and the failure
        // callback get the same list type as the other entry points; getByName casts them back.
        final List<GPCTranslationSource> source = new ArrayList<>();
        for(int i = 0 ; i < sources.size(); i++){
            GPCTranslationSource src = sources.get(i);
            source.add(src);
        }
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        // without a source language the service detects it
        if(this.sourceLanguage == null){
            this.detect = 1;
        } else {
            this.detect = 0;
        }
        // Each call fetches a service configured with the current languages and detect flag. The
        // number passed after the timeout differs per entry point (301, 302, 303).
        MiscFactory.getTranslationService(gameId, sourceLanguage, targetLanguage, detect)
                .translateForNameTexts(this.toNamedJson(sources), getTimeout(), 303, new TranslateForNameTextsListener() {
            @Override
            public void onTranslated(HashMap<String, HashMap<String, String>> map) {
                // NAME sets are read by key, so the response map is attached with setMap.
                GPCTranslationSet result = new GPCTranslationSet(GPCSDKConstant.GPCTranslationType.NAME, getSourceLanguage(GPCTranslator.this), source,  getTargetLanguage(GPCTranslator.this));
                result.setMap(map);
                listener.onTranslated(result);
            }

            @Override
            public void onFailed(GPCException error) {
                // The mapped error is handed back together with the original sources.
                listener.onFailed(toSdkException(error), source);
            }
        });
    }

    public void translateText(final GPCTranslationSource source, final GPCTranslatorListener listener){
        if(TextUtils.isEmpty(targetLanguage)){
            LogUtils.w(TAG, "targetLanguage is null, Did you call setSourceLanguage?");
        }
        // Wraps the single source in a list so GPCTranslationSet.getByIndex(0) finds it.
        final List<GPCTranslationSource> sources = new ArrayList<>();
        sources.add(source);
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        if(this.sourceLanguage == null){
            this.detect = 1;
        } else {
            this.detect = 0;
        }
        MiscFactory.getTranslationService(gameId, sourceLanguage, targetLanguage, detect)
                .translate(this.toJson(source), getTimeout(), 301, new TranslateListener() {
            @Override
            public void onTranslated(List<HashMap<String, String>> list) {
                GPCTranslationSet result = new GPCTranslationSet(GPCSDKConstant.GPCTranslationType.NORMAL, getSourceLanguage(GPCTranslator.this), sources,  getTargetLanguage(GPCTranslator.this));
                result.setList(list);
                listener.onTranslated(result);
            }

            @Override
            public void onFailed(GPCException error) {
                listener.onFailed(toSdkException(error), sources);
            }
        });
    }

    public void translateTexts(final List<GPCTranslationSource> sources, final GPCTranslatorListener listener){
        if(TextUtils.isEmpty(targetLanguage)){
            LogUtils.w(TAG, "targetLanguage is null, Did you call setSourceLanguage?");
        }
        String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        if(this.sourceLanguage == null){
            this.detect = 1;
        } else {
            this.detect = 0;
        }
        MiscFactory.getTranslationService(gameId, sourceLanguage, targetLanguage, detect)
                .translate(this.toJsonTexts(sources), getTimeout(), 302, new TranslateListener() {
            @Override
            public void onTranslated(List<HashMap<String, String>> list) {
                GPCTranslationSet result = new GPCTranslationSet(GPCSDKConstant.GPCTranslationType.NORMAL, getSourceLanguage(GPCTranslator.this), sources,  getTargetLanguage(GPCTranslator.this));
                result.setList(list);
                listener.onTranslated(result);
            }

            @Override
            public void onFailed(GPCException error) {
                listener.onFailed(toSdkException(error), sources);
            }
        });
    }

    public void setDetect(int detect) {
        this.detect = detect;
    }

    public void setSourceLanguage(String language){
        this.sourceLanguage = language;
    }

    public void setTargetLanguage(String language) {
        this.targetLanguage = language;
    }

    public int getDetect() {
        return detect;
    }

    public String getSourceLanguage() {
        return this.sourceLanguage;
    }

    public String getTargetLanguage() {
        return this.targetLanguage;
    }

    /**
     * Maps a service error to an SDK error, with a new exception built from the original code as
     * the underlying cause. Codes 4000 and 6000 give 250102, codes 5000 and 5001 give 250103, and
     * any other code gives 250101. For example, code 5001 yields exception 250103 with "20",
     * wrapping exception "5001".
     */
    private GPCException toSdkException(GPCException error) {
        GPCException e = GPCException.exception("" + error.getCode());
        int code = error.getCodeInteger();
        switch (code) {
            case 4000:
            case 6000:
                return GPCException.exception("250102", "32").underlyingException(e);
            case 5000:
            case 5001:
                return GPCException.exception("250103", "20").underlyingException(e);
        }
        return GPCException.exception("250101", "10").underlyingException(e);
    }

    /**
     * Serializes the texts as a JSON string array, for example ["Hi","Bye"]. Any exception is
     * logged and an empty string is returned.
     */
    private String toJsonTexts(List<GPCTranslationSource> texts){
        String fin = "";
        try {
            int size = texts.size();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < size; i++) {
                String text = texts.get(i).getText();
                jsonArray.put(text);
            }
            fin = jsonArray.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return fin;
    }

    /**
     * Produces one single-key object per source; for example, name "title" with text "Hi" gives
     * [{"title":"Hi"}]. A repeated name yields two separate objects rather than one overwriting
     * the other.
     */
    private String toNamedJson(@NonNull List<GPCTranslationNamedSource> texts){
        String fin = "";
        try {
            int size = texts.size();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = new JSONObject();
                GPCTranslationNamedSource text = texts.get(i);
                jsonObject.put(text.getName(), text.getText());
                jsonArray.put(jsonObject);
            }
            LogUtils.d(TAG, "jsonArray.toString():" + jsonArray.toString());
            fin = jsonArray.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return fin;
    }

    /**
     * Uses the same array form as toJsonTexts with exactly one element, for example ["Hi"].
     */
    private String toJson(@NonNull GPCTranslationSource text) {
        String fin = "";
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(text.getText());
            LogUtils.d(TAG, "texts:" + jsonArray.toString());
            fin = jsonArray.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return fin;
    }
}
