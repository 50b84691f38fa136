/*
 * Holds one pending task as an id, a name, an integer type and a string payload, and converts it
 * to and from a four-key JSON object. creatFromJson reads the same keys that toJson writes, so a
 * string written by toJson with all fields set reads back into the same values.
 */
package com.garbelix.sdk.utils.modules.legacytask;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LegacyTask {

    public static final String NAME_MESSAGE_READ = "MessageRead";

    public static final int TYPE_HTTP = 1;

    private static final String TAG = "LegacyTask";

    private String taskId;
    private int type;
    private String name;
    private String data;

    /**
     * Returns null instead of throwing when the text is not valid JSON, or when any of the four
     * keys is missing or cannot be read as the required type, so callers must check the result for
     * null.
     */
    public static LegacyTask creatFromJson(String jsong) {
        try {
            LegacyTask task = new LegacyTask();
            JSONObject json = new JSONObject(jsong);
            task.taskId = json.getString("id");
            task.name = json.getString("name");
            task.type = json.getInt("type");
            task.data = json.getString("data");
            return task;
        } catch (JSONException e) {
            LogUtils.e(TAG,"",e);
            return null;
        }
    }

    /**
     * If a put fails, the error is logged and the JSON built so far is still returned. put with a
     * null value drops that key, so a task with a null field produces JSON that creatFromJson
     * rejects with null.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", taskId);
            json.put("name", name);
            json.put("type", type);
            json.put("data", data);
        } catch (JSONException e) {
            LogUtils.e(TAG,"",e);
        }
        return json.toString();
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LegacyTask{" +
                "taskId='" + taskId + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
