/*
 * File-backed string cache that stores each entry as the Base64 text of its UTF-8 bytes, in a file
 * named by the key under one fixed directory.
 */
package com.garbelix.sdk.utils.modules.cache;

import android.text.TextUtils;

import com.garbelix.util.Base64;
import com.garbelix.util.FileHelper;
import com.garbelix.util.LogUtils;

import java.io.File;

public class CacheImpl implements ICache{

	private static final String TAG = "BaseCache";
	public String cachePath;

	public CacheImpl(String cachePath) {
		// Normalizes the directory to end in a separator so read and write can join paths by plain
		// concatenation, e.g. "/cache" and "a.json" give "/cache/a.json".
		if(cachePath.endsWith(File.separator)) {
			this.cachePath = cachePath;
		}else {
			this.cachePath = cachePath+File.separator;
		}
		LogUtils.d(TAG,"Cacher cachePath:" + this.cachePath);
	}

	@Override
	public String read(String fileName) {
		long startTime = System.currentTimeMillis();
		String filePath = cachePath + fileName;
		LogUtils.d(TAG,"readFromCache filePath:" + filePath);
		String responseBodyGzip = FileHelper.readStringFromFile(filePath);
		try {
		    // Empty content is returned unchanged; if decoding throws, the exception is logged and
		    // the raw file text is returned instead of a decoded value.
		    if(!TextUtils.isEmpty(responseBodyGzip)) {
				String responseBodyUnzip = new String(Base64.decode(responseBodyGzip),"UTF-8");
				responseBodyGzip = responseBodyUnzip;
			}
			
		} catch (Exception e) {
			LogUtils.e(TAG,"",e);
		}
		long endTime = System.currentTimeMillis();
		LogUtils.d(TAG,"read time:" + (endTime-startTime));
		return responseBodyGzip;
	}

	@Override
	public void write(String fileName, String postData) {
		// Null or empty data writes nothing, leaving any existing file for that name untouched.
		if(!TextUtils.isEmpty(postData)) {
			long startTime = System.currentTimeMillis();
			LogUtils.d(TAG,"cacheResponse cachePath-" + cachePath);
			LogUtils.d(TAG,"cachefileName fileName-" + fileName);
			String filePath = cachePath + fileName;
			LogUtils.d(TAG,"cacheHttpResponse filePath:" + filePath);
    		try {
    			if(!TextUtils.isEmpty(postData)) {
					postData = Base64.encode(postData.getBytes("UTF-8"));
				}
				// Data is written only when the file exists or could be created.
				if(FileHelper.createFileIfNotExist(filePath)) {
					FileHelper.writeStringToFile(filePath,postData);
				}
			} catch (Exception e) {
				LogUtils.e(TAG,"",e);
			}
			long endTime = System.currentTimeMillis();
			LogUtils.d(TAG,"write time:" + (endTime-startTime));
		}

	}
}
