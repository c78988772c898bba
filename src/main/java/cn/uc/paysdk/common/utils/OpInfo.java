/*
 * A JSONObject that holds one traced operation under the keys "clz", "func", "time" and "remark".
 * A static registry groups these records by trace name, each in a LimitQueue sized by
 * TraceRecord.RECORD_NUM. add appends a record, and dumpTrace exports one trace or all traces as
 * {"tname": name, "traces": [...]} and removes each exported trace. As a result, a record is
 * exported at most once. Every static method is synchronized on the class, so adds and dumps never
 * interleave.
 */
package cn.uc.paysdk.common.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OpInfo  extends JSONObject {
	private static final String TNAME_KEY = "tname";
	private static final String TRACES_KEY = "traces";
	private static final String CLZ_KEY = "clz";
	private static final String FUNC_KEY = "func";
	private static final String TIME_KEY = "time";
	private static final String REMARK_KEY = "remark";
	
	/**
	 * Shared by all callers and touched only inside the class-locked static methods.
	 */
	private static final HashMap<String, LimitQueue<OpInfo>> traceQueues = new HashMap<String, LimitQueue<OpInfo>>();
	
	public OpInfo() {
		super();
	}
	
	public OpInfo(String json) throws JSONException {
		super(json);
	}
	
	public synchronized static void add(String traceName, OpInfo opInfo) {
		if (traceQueues.containsKey(traceName)) {
			traceQueues.get(traceName).add(opInfo);
		} else {
			// The first record under a name creates that name's bounded queue.
			LimitQueue<OpInfo> queue = new LimitQueue<OpInfo>(TraceRecord.RECORD_NUM);
			traceQueues.put(traceName, queue);
			queue.add(opInfo);
		}
	}
	
	public synchronized static JSONArray dumpTrace() {
		JSONArray tvRecords = new JSONArray();
		// Iterates over a copy because dumpTrace(traceName) removes entries from traceQueues while
		// the loop runs. Iterating the live map would throw ConcurrentModificationException.
		Iterator<Map.Entry<String, LimitQueue<OpInfo>>> it = new HashMap<String, LimitQueue<OpInfo>>(traceQueues).entrySet().iterator();
		while (it.hasNext()) {
			String traceName = it.next().getKey();
			tvRecords.put(dumpTrace(traceName));
		}
		
		return tvRecords;
	}

	/**
	 * 导出并清除
	 */
	public synchronized static JSONObject dumpTrace(String traceName) {
		// Precondition: traceName must already have a queue, or the loop below dereferences null.
		// The no-argument dumpTrace passes only existing keys.
		LimitQueue<OpInfo> queue = traceQueues.get(traceName);
		JSONObject tvRecords = new JSONObject();
		try {
			tvRecords.put(TNAME_KEY, traceName);
			JSONArray tvDatas = new JSONArray();
			// 将所有tv导出
			for (JSONObject jsTv : queue) {
				tvDatas.put(jsTv);
			}
			tvRecords.put(TRACES_KEY, tvDatas);
			
			// 清除
			removeTrace(traceName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tvRecords;
	}

	/**
	 * Names with no queue are ignored.
	 */
	public synchronized static void removeTrace(String traceName) {
		if (traceQueues.containsKey(traceName)) {
			traceQueues.get(traceName).clear();
			traceQueues.remove(traceName);
			Log.d("trace", "remove->[" + traceName + "]");
		}
	}
	
	public void setClz(String clz) throws JSONException {
		put(CLZ_KEY, clz);
	}

	public void setFunc(String func) throws JSONException {
		put(FUNC_KEY, func);
	}

	public void setRemark(String remark) throws JSONException {
		put(REMARK_KEY, remark);
	}

	public void setTime(String time) throws JSONException {
		put(TIME_KEY, time);
	}
}
