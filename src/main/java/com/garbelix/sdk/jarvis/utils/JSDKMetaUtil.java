/*
 * Gathers the name and version of each SDK from the JSON files under the sdk_meta asset directory
 * and can serialise them as a JSON array. getSDKMetas lists the directory, optionally keeps only
 * the given file names, and reads each file as UTF-8. It passes each file's text to
 * JSDKMeta.create and keeps the non-null results. getJson then writes one name/version object per
 * meta.
 */
package com.garbelix.sdk.jarvis.utils;

import android.content.Context;
import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDKs an app carries describe themselves in assets/sdk_meta/: one JSON file each, named after
 * the SDK ({"_":{"version":"1"},"version":"2.18.0"}).
 */
public class JSDKMetaUtil {

  public static final String ASSET_DIR = "sdk_meta";
  private static final String TAG = "JSDKMetaUtil";

  public static List<JSDKMeta> getSDKMetas(Context context) {
    return getSDKMetas(context, null);
  }

  /**
   * Only the named SDKs when names is not null; unreadable files are skipped.
   */
  public static List<JSDKMeta> getSDKMetas(Context context, List<String> names) {
    List<JSDKMeta> metas = new ArrayList<>();
    if (context == null) {
      return metas;
    }
    AssetManager assets = context.getAssets();
    try {
      // A null listing returns the empty list.
      String[] files = assets.list(ASSET_DIR);
      if (files == null) {
        return metas;
      }
      for (String file : files) {
        // Names are compared with the exact asset file names.
        if (names != null && !names.contains(file)) {
          continue;
        }
        // A file that create turns into null is skipped. An exception while opening or reading a
        // file leaves the loop; the catch logs it, and the metas gathered so far are returned.
        JSDKMeta meta = JSDKMeta.create(file, read(assets.open(ASSET_DIR + "/" + file)));
        if (meta != null) {
          metas.add(meta);
        }
      }
    } catch (Exception e) {
      JLogUtils.e(TAG, "getSDKMetas", e);
    }
    return metas;
  }

  public static JSONArray getJson(List<JSDKMeta> metas) throws JSONException {
    JSONArray array = new JSONArray();
    // A null list gives an empty array.
    if (metas == null) {
      return array;
    }
    for (JSDKMeta meta : metas) {
      JSONObject item = new JSONObject();
      item.put("name", meta.getName());
      item.put("version", meta.getVersion());
      array.put(item);
    }
    return array;
  }

  /**
   * Reads to the end in 4 KB chunks and closes the stream in finally, even when reading throws.
   */
  private static String read(InputStream in) throws java.io.IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    } finally {
      in.close();
    }
  }
}
