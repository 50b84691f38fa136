/*
 * Holds a pending task as an id, a numeric type, a name and a data string, and converts it to and
 * from a flat JSON object with the keys id, name, type and data. creatFromJson and toJson mirror
 * each other, so a task can be stored as text and rebuilt later.
 */
package com.garbelix.operations.migrate.utils.modules.legacytask;

import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 遗留下来的任务be
 *
 *
 */
public class LegacyTask {
    private static final String TAG = "LegacyTask";
    public static final int TYPE_HTTP = 1;
    /**
     * 消息已读
     */
    public static final String NAME_MESSAGE_READ = "MessageRead";

    private String taskId;
    private int type;
    private String name;
    private String data;




    /**
     * All four keys are required. A missing key or a non-numeric type throws JSONException, which
     * is logged, and null is returned instead of a partly filled task, so callers must check for
     * null.
     */
    public static LegacyTask creatFromJson(String json) {
        try {
            LegacyTask task = new LegacyTask();
            JSONObject jsonObject = new JSONObject(json);
            task.taskId = jsonObject.getString("id");
            task.name = jsonObject.getString("name");
            task.type = jsonObject.getInt("type");
            task.data = jsonObject.getString("data");
            return task;
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            // org.json drops a key whose value is null, so a task with a null field is written
            // without that key and will not parse back through creatFromJson.
            jsonObject.put("id", taskId);
            jsonObject.put("name", name);
            jsonObject.put("type", type);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return jsonObject.toString();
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
