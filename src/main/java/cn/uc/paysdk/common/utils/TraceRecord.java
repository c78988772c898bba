/*
 * Holds one trace entry as JSON. Each setter stores its value both in a field and under a short
 * key ("tname", "tid", "sid", "time"), so the getters and the serialized form match.
 */
package cn.uc.paysdk.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class TraceRecord 
extends JSONObject {

	public static final int REMARK_LENGTH = 1024;
	public static boolean SEND = false;
	public static final boolean RECORD = true;
	public static final int RECORD_NUM = 30;
	private static final String TNAME_KEY = "tname";
	private static final String TID_KEY = "tid";
	private static final String SID_KEY = "sid";
	private static final String TIME_KEY = "time";
	
	private String traceName;
	private String traceId;
	private String sessionId;
	private String traceTime;
	
	
	public String getSid() {
		return sessionId;
	}
	
	public String getTid() {
		return traceId;
	}
	
	public String getTime() {
		return traceTime;
	}
	public String getTname() {
		return traceName;
	}
	
	@Override
	public int hashCode() {
		// Depends only on the trace name, so calling this before setTname throws
		// NullPointerException.
		return traceName.hashCode() + 10086;
	}
	
	public void setSid(String sessionId) throws JSONException {
		this.sessionId = sessionId;
		// Putting a null value removes the key from the JSON, while the field keeps null.
		put(SID_KEY, sessionId);
	}
	
	public void setTid(String traceId) throws JSONException {
		this.traceId = traceId;
		put(TID_KEY, traceId);
	}
	
	public void setTime(String time) throws JSONException {
		this.traceTime = time;
		put(TIME_KEY, time);
	}
	
	public void setTname(String name) throws JSONException {
		this.traceName = name;
		put(TNAME_KEY, name);
	}
}
