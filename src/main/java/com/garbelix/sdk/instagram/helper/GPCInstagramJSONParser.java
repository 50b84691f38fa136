package com.garbelix.sdk.instagram.helper;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.garbelix.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL with GET and parses the body as one JSON object. Any failure is logged and yields
 * null.
 */
public class GPCInstagramJSONParser {
  private static final String TAG = "JSONParser";
  
  // JSON
  public static JSONObject parsedJson;
  public static String responseJson = "";
  
  // HTTP Get request
  public JSONObject getJSONFromUrlByGet(String url) {
    String json = "";
    InputStream inputStream = null;
    try {
      // Get request by url
      URL getUrl = new URL(url);
      HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(getUrl.openConnection());
      connection.setRequestMethod("GET");
      connection.setRequestProperty("Charset", "UTF-8");
      connection.connect();
      // Kept in a local variable, so each call reads its own stream, and a failed connect leaves
      // it null.
      inputStream = connection.getInputStream();
    }
    catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
    
    try {
      // The body is decoded as UTF-8. The buffer holds 8 chars.
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
      StringBuilder stringBuilder = new StringBuilder();
      String line = null;
      while ((line = reader.readLine()) != null) {
        // Line breaks are normalised to "\n", and the last line always gains a trailing newline.
        stringBuilder.append(line + "\n");
      }
      inputStream.close();
      json = stringBuilder.toString();
      LogUtils.i(TAG, "tmpJson:" + json);
    }
    catch (Exception e) {
      LogUtils.e(TAG, "Error converting result " + e.toString());
    }
    
    JSONObject jsonObject = null;
    try {
      // If reading failed, json is still "", which throws here, and null is returned.
      jsonObject = new JSONObject(json);
    }
    catch (JSONException jsonException) {
      LogUtils.e(TAG, "Error parsing data " + jsonException.toString());
    }
    
    return jsonObject;
  }
}
