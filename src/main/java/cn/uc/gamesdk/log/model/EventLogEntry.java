/*
 * Event log request whose content is not stored but rebuilt on each getContent call as a JSON
 * object of category, action and value.
 */
package cn.uc.gamesdk.log.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件日志：类别、动作与值(耗时毫秒)
 */
public class EventLogEntry extends LogRequest {

    /**
     * Set in the constructor, and UploadClient sends it as the request's type field.
     */
    private static final int TYPE_EVENT = 16;

    private String category;

    private String action;

    private long value;

    public EventLogEntry() {
        setType(TYPE_EVENT);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setValue(long value) {
        this.value = value;
    }

    @Override
    public String getContent() {
        try {
            return new JSONObject().put("category", category).put("action", action).put("value", value).toString();
        } catch (JSONException e) {
            // A JSON error returns null content instead of throwing, so send still goes ahead with
            // that null as its data.
            return null;
        }
    }
}
