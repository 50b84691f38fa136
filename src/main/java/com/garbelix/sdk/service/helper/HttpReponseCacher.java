/*
 * Stores one HTTP response per URL in an ICache as a JSON string and reads parts of it back. The
 * cache key is the MD5 of the URL plus "_V2", and that same key is appended to every field name
 * inside the JSON. cacheHttpResponse writes an entry. The read methods return the ETag, the body
 * or the mime type, and each returns "" instead of throwing when data is missing or malformed.
 */
package com.garbelix.sdk.service.helper;

import android.text.TextUtils;

import com.garbelix.sdk.utils.modules.cache.ICache;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import org.json.JSONObject;

public class HttpReponseCacher {
    private final static String TAG = "HttpReponseCacher";

    /**
     * Field names are prefix plus key, e.g. key "abc_V2" gives "etag_abc_V2", "md5_abc_V2",
     * "response_abc_V2" and "response_typeabc_V2"; the type prefix has no underscore.
     */
    private final static String PRE_RESPONSE = "response_";
    private final static String PRE_RESPONSE_TYPE = "response_type";
    private final static String PRE_RESPONSE_ETAG = "etag_";
    private final static String PRE_RESPONSE_MD5 = "md5_";
    private ICache cache;


    public HttpReponseCacher(ICache cache){
        this.cache = cache;
    }

    /**
     * Returns "" if building the JSON fails. The read methods then find an empty or unparsable
     * value and return "".
     */
    private String formatCache(String keySuffix,String eTag, String rawResponse,String rawResponseMD5,String mimetype){
        String value = "";
       try {

           JSONObject jsonObject = new JSONObject();
           jsonObject.put(PRE_RESPONSE_ETAG+keySuffix,eTag);
           jsonObject.put(PRE_RESPONSE_MD5+keySuffix,rawResponseMD5);
           jsonObject.put(PRE_RESPONSE+keySuffix,rawResponse);
           jsonObject.put(PRE_RESPONSE_TYPE+keySuffix,mimetype);
           value = jsonObject.toString();
       }catch (Exception e){
           LogUtils.e(TAG,"formatCache Exception",e);
           value = "";
       }
       return value;
    }

    /**
     * The MD5 of the body is stored beside it, so readETagFromCache can check that the body still
     * matches. Any failure is logged and nothing is written.
     */
    public void cacheHttpResponse(String url,String eTag,String rawResponse,String mimeType){
        try {
            String key = getKey(url);
            String rawResponseMD5 = new MD5().getMD5ofStr(rawResponse);
            String value = formatCache(key,eTag,rawResponse,rawResponseMD5,mimeType);
            cache.write(key,value);
        }catch (Exception e){
            LogUtils.e(TAG,"cacheHttpResponse Exception",e);
        }
    }

    /**
     * Changing the suffix makes every entry written under the old one unreachable.
     */
    public  String getKey(String url){
        //缓存格式变更时，改用不同的后缀
        return new MD5().getMD5ofStr(url) + "_V2";
    }

    /**
     * Returns the stored ETag only when the stored MD5 equals a fresh MD5 of the stored body.
     * Otherwise, for an empty entry or a missing field, it returns "". For example, a response
     * cached with a null eTag has no ETag field, getString throws, and eTag stays "".
     */
    public String readETagFromCache(String url) {
        String eTag = "";
        try {
            String keySuffix = getKey(url);
            String value = cache.read(keySuffix);
            if (TextUtils.isEmpty(value)) return eTag;
            JSONObject jsonObject = new JSONObject(value);
            eTag = jsonObject.getString(PRE_RESPONSE_ETAG + keySuffix);
            String rawResponse = jsonObject.getString(PRE_RESPONSE + keySuffix);
            String rawResponseMD5 = jsonObject.getString(PRE_RESPONSE_MD5 + keySuffix);
            String currentRawResponseMD5 = new MD5().getMD5ofStr(rawResponse);
            //如果存储的md5 与当前存储的不同，则删除etag值
            if(!TextUtils.equals(rawResponseMD5,currentRawResponseMD5)){
                LogUtils.d(TAG,"md5 changed:"+rawResponseMD5+",current:"+currentRawResponseMD5);
                eTag = "";
            }
            if (TextUtils.isEmpty(eTag)){
                LogUtils.d(TAG,jsonObject.toString());
                LogUtils.d(TAG,PRE_RESPONSE_ETAG + keySuffix);
            }
            LogUtils.d(TAG,"interceptRequest-keySuffix:"+keySuffix);
            LogUtils.d(TAG,"interceptRequest-eTag:"+eTag);
            LogUtils.d(TAG,"interceptRequest-rawResponse:"+rawResponse);
            LogUtils.d(TAG,"interceptRequest-rawResponseMD5:"+rawResponseMD5);
        }catch (Exception e){
            LogUtils.e(TAG,"readETagFromCache Exception",e);
        }
        return eTag;
    }


    /**
     * Returns the stored body, or "" when there is no entry or the JSON cannot be read.
     */
    public String readResponseFromCache(String url){
        try {
            String keySuffix = getKey(url);
            String value = cache.read(keySuffix);
            if (!TextUtils.isEmpty(value)) {
                JSONObject jsonObject = new JSONObject(value);
                String rawResponse = jsonObject.getString(PRE_RESPONSE+keySuffix);
                return rawResponse;
            }
        }catch (Exception e) {
            LogUtils.e(TAG, "readResponseFromCache Exception", e);
        }
        return "";
    }
    /**
     * There is no empty check here. A null or empty cache value makes the JSONObject constructor
     * throw, and the catch returns "".
     */
    public String readResponseTypeFromCache(String url) {
        String response_type = "";
        try {
            String keySuffix = getKey(url);
            String value = cache.read(keySuffix);
            JSONObject jsonObject = new JSONObject(value);
            response_type = jsonObject.getString(PRE_RESPONSE_TYPE + keySuffix);
        }catch (Exception e){
            LogUtils.e(TAG,"readResponseFromCache Exception",e);
            response_type = "";
        }
        return response_type;
    }
}
