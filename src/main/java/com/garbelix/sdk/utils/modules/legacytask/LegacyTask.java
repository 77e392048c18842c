/*
 * Holds one task record, with an id, a name, an integer type and a data string, and converts it to
 * and from a JSON object with the keys id, name, type and data. creatFromJson and toJson use the
 * same keys, so text written by toJson can be read back, provided no string field is null.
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
     * Every key is required. Malformed JSON, a missing key or a type value that cannot be read as
     * an int throws JSONException, and the method then returns null instead of a partly filled
     * task, so callers must check for null.
     */
    public static LegacyTask creatFromJson(String json) {
        LegacyTask task = null;

        try {
            task = new LegacyTask();
            JSONObject jsonObject = new JSONObject(json);

            task.taskId = jsonObject.getString("id");
            task.name = jsonObject.getString("name");
            task.type = jsonObject.getInt("type");
            task.data = jsonObject.getString("data");

        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return null;
        }
        return task;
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

    /**
     * A put failure is only logged, so the returned text may lack keys; a null string field also
     * leaves its key out, because JSONObject.put with null removes the key.
     */
    public String toJson() {

        JSONObject json = new JSONObject();

        try {
            json.put("id", this.taskId);
            json.put("name", this.name);
            json.put("type", this.type);
            json.put("data", this.data);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        return json.toString();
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
