/*
 * Builds the signed common headers for a service call. build copies any caller headers, adds a
 * millisecond nonce, the game id and two device ids, and moves any query string from the API path
 * into nvs. addSign then merges headers, path and nvs, orders the keys and stores an MD5 of the
 * joined pairs plus the secret key as x-gpc-sign. x-gpc-ver is added after signing, so the
 * signature does not cover it, and nvs is changed in place.
 */
package com.garbelix.sdk.service.request.prefixe;

import android.text.TextUtils;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceCallDefaultCommonHeadsBuilder implements IServiceCallCommonHeadsBuilder {

	private static final String TAG="DefaultCommonHeads";
	private String gameId;
	private String secretKey;
	private String apiVersion;
	
	/**
	 * Later puts win on duplicate keys, so an nvs entry overrides a header or the path under
	 * resource. The size check keeps buildOrderSignDatas away from an empty map.
	 */
	private void addSign(String apiPath, Map<String, String> commonHeaders, Map<String, String> nvs) {
		Map<String, String> sources = new HashMap<String, String>();
		if (commonHeaders != null && commonHeaders.size() > 0) {
			sources.putAll(commonHeaders);
		}
		if (!TextUtils.isEmpty(apiPath)) {
			sources.put("resource", apiPath);
		}
		if (nvs != null && nvs.size() > 0) {
			sources.putAll(nvs);
		}
		if (sources.size() > 0) {
			// With no caller headers, resource user/info and nvs a=1, the text hashed is
			// a=1&resource=user/info&x-gpc-game-id=..&x-gpc-nonce=..&x-gpc-udid=..&x-gpc-uiid=..
			// with the secret key appended directly.
			String sign = new MD5().getMD5ofStr(buildOrderSignDatas(sort(sources)) + secretKey);
			commonHeaders.put("x-gpc-sign", sign);
		}
	}

	private String buildKeyValue(String key, String value) {
		return key + "=" + value;
	}

	/**
	 * Pairs are joined in the map's iteration order, so the input must be the LinkedHashMap from
	 * sort; values are not encoded.
	 */
	private String buildOrderSignDatas(Map<String, String> signDatas) {
		List<String> keys = new ArrayList<String>(signDatas.keySet());
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < keys.size() - 1; i++) {
			String key = keys.get(i);
			builder.append(buildKeyValue(key, signDatas.get(key)));
			builder.append("&");
		}

		String tailKey = keys.get(keys.size() - 1);
		builder.append(buildKeyValue(tailKey, signDatas.get(tailKey)));
		return builder.toString();
	}

	/**
	 * True when pre should sort after next, comparing chars one by one; on a shared prefix the
	 * longer string sorts after, so "ab" comes after "a". A null or empty side gives false, so
	 * that pair is not swapped.
	 */
	private boolean compareString(String pre, String next) {
		if (pre == null || next == null || "".equals(pre) || "".equals(next)) {
			return false;
		}
		char[] preArray = pre.toCharArray();
		char[] nextArray = next.toCharArray();
		int loopTimes = Math.min(preArray.length, nextArray.length);
		for (int i = 0; i < loopTimes; i++) {
			if (preArray[i] > nextArray[i]) {
				return true;
			} else if (preArray[i] < nextArray[i]) {
				return false;
			} else {
				continue;
			}
		}
		return preArray.length > nextArray.length;
	}

	/**
	 * Bubble sort into ascending key order, rebuilt as a LinkedHashMap so iteration keeps that
	 * order.
	 */
	private Map<String, String> sort(Map<String, String> datas) {
		Object[] keys = datas.keySet().toArray();
		for (int i = 0; i < keys.length - 1; i++) {
			for (int j = 0; j < keys.length - i - 1; j++) {
				if (compareString((String) keys[j], (String) keys[j + 1])) {
					Object tmp = keys[j];
					keys[j] = keys[j + 1];
					keys[j + 1] = tmp;
				}
			}
		}

		Map<String, String> result = new LinkedHashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			result.put((String) keys[i], datas.get(keys[i]));
		}

		return result;
	}

	public ServiceCallDefaultCommonHeadsBuilder(String gameId, String secretKey, String apiVersion) {
		this.gameId = gameId;
		this.secretKey = secretKey;
		this.apiVersion = apiVersion;
	}
	/**
	 * Starts from an empty header map; nvs is passed through and may still gain pairs from a query
	 * string.
	 */
	@Override
	public Map<String, String> build(String apiPath, Map<String, String> nvs) {
		return build(apiPath, nvs, new HashMap<String, String>());
	}

	@Override
	public Map<String, String> build(String apiPath, Map<String, String> nvs, Map<String, String> gpcheaders) {
		Map<String, String> gpc = new HashMap<String, String>();
		if (gpcheaders != null) {
			gpc.putAll(gpcheaders);
		}


		// nonce
		String nonce = "" + System.currentTimeMillis();
		gpc.put("x-gpc-nonce", nonce);
		gpc.put("x-gpc-game-id", gameId);
		String guestId;
		// A failed id lookup is logged and the header is sent as an empty string instead of
		// failing the call.
		try {
			guestId = ModulesManager.dataCenterModule().getGuestDeviceId();
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
			guestId = "";
		}
		String uuid;
		try {
			uuid = GPCIdsManager.sharedInstance().getUIID();
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
			uuid = "";
		}
		gpc.put("x-gpc-udid", guestId);
		LogUtils.i(TAG,"x-gpc-udid:"+guestId);
		gpc.put("x-gpc-uiid", uuid);
		try {
			// Example: user/info?a=1&b=2 signs resource user/info and puts a=1 and b=2 into nvs.
			// If an exception is thrown, it is logged, pairs already added stay, and signing still
			// runs.
			String[] apiPaths = apiPath.split("\\?");
			if (null != apiPaths && apiPaths.length > 1) {
				apiPath = apiPaths[0];
				String[] params = apiPaths[1].split("&");
				for (String param : params) {
					nvs.put(param.substring(0, param.indexOf("=")), param.substring(param.indexOf("=") + 1));
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "", e);
		}

		addSign(apiPath, gpc, nvs);

		// GPC-SDK 版本号
		gpc.put("x-gpc-ver", apiVersion);
		
		return gpc;
	}
}
