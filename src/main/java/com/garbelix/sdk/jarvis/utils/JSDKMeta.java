/*
 * Builds an SDK metadata record from a JSON string. The schema version comes from the "version"
 * key of the "_" object and defaults to "1" when either is missing or null. Only schema "1" is
 * parsed further, which copies the top-level "version" into version. Any parse failure, such as
 * malformed JSON or a "_" that is not an object, is logged and makes create() return null.
 */
package com.garbelix.sdk.jarvis.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSDKMeta {
  public static final String V_1 = "1";
  private static final String TAG = "SDKMeta";
  private String name;
  private String version;
  private String schemaVersion;
  private String raw;

  public static JSDKMeta create(String name, String raw) {
    try {

      JSONObject jsonObj = new JSONObject(raw);

      JSDKMeta meta = new JSDKMeta();
      meta.setName(name);
      meta.setRaw(raw);

      // org.json's isNull is true both for an absent key and for an explicit JSON null.
      if (!jsonObj.isNull("_")) {
        JSONObject underlineObj = jsonObj.getJSONObject("_");
        if (!underlineObj.isNull("version")) {
          meta.setV(underlineObj.getString("version"));
        } else {
          meta.setV(V_1);
        }
      } else {
        meta.setV(V_1);
      }

      // For {"_":{"version":"2"}} the error is logged but meta is still returned, with version
      // left null.
      if (V_1.equals(meta.getV())) {
        parseV1(jsonObj, meta);
      } else {
        JLogUtils.e(TAG, "unsupport version:" + meta.getV());
      }

      return meta;
    } catch (Exception ex) {
      JLogUtils.e(TAG, "name:" + name + ", raw:" + raw + "\n", ex);
      return null;
    }
  }

  private static void parseV1(JSONObject jsonObj, final JSDKMeta meta) throws JSONException {
    if (!jsonObj.isNull("version")) {
      meta.setVersion(jsonObj.getString("version"));
    } else {
      JLogUtils.e(TAG, "not found version.");
      // A missing version becomes the empty string rather than null.
      meta.setVersion("");
    }
  }

  public JSDKMeta() {}

  public JSDKMeta(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public String getName() {
    return this.name;
  }

  public String getRaw() {
    return this.raw;
  }

  public String getV() {
    return this.schemaVersion;
  }

  public String getVersion() {
    return this.version;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setRaw(String raw) {
    this.raw = raw;
  }

  public void setV(String schemaVersion) {
    this.schemaVersion = schemaVersion;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
