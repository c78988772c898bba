package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.LogRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one upload envelope with keys "base", "type", "userid", "ucid", "data" and "utdid".
 * "base" and "data" hold JSON text, not nested objects. Subclasses supply the base info and the
 * per-record conversion.
 */
public abstract class AbstractLogFormatter implements LogFormatter {
	private final int logType;

	public AbstractLogFormatter(int logType) {
		this.logType = logType;
	}

	/**
	 * A single record is wrapped in a one-element list so it goes through the same conversion as a
	 * batch. Any failure is printed and swallowed, so the result keeps only the keys put before
	 * it; if buildBaseInfo throws, the result is "{}".
	 */
	@Override
	public String format(LogContext context, LogRecord record) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject baseJSON = buildBaseInfo(context.getSystemProxy());
			jsonObject.put("base", baseJSON.toString());
			List<LogRecord> events = new ArrayList<LogRecord>();
			events.add(record);

			JSONArray data = convertRecords(events);
			jsonObject.put("type", logType + "");
			jsonObject.put("userid", context.getSystemProxy().getUserId());
			jsonObject.put("ucid", context.getSystemProxy().getUcid());
			jsonObject.put("data", data.toString());
			jsonObject.put("utdid", context.getSystemProxy().getUtdid());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Each stored string is decrypted; if that throws, it is read as legacy-encoded instead. A
	 * record without "class" throws JSONException out of this method, since getString is outside
	 * the try.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	private List<LogRecord> parseRecords(JSONArray jsonArray) throws JSONException {
		if (jsonArray != null) {
			List<LogRecord> records = new ArrayList<LogRecord>();
			JSONObject recordObject;
			JSONObject jsonObject = new JSONObject();
			for (int i = 0; i < jsonArray.length(); i++) {
				String record = jsonArray.getString(i);
				try {
					record = LogContext.M9_LOG_ENCODER.decrypt(record);// 解密
					recordObject = new JSONObject(record);

				} catch (Throwable t) {
					String decodeRecord = LogContext.M9_LOG_ENCODER.decodeLegacy(record);
					recordObject = new JSONObject(decodeRecord);
				}
				LogRecord event = new LogRecord();
				event.setErrorCode(recordObject.getString("class"));
				event.setContent(recordObject.optString("code"));
				event.setType(recordObject.optInt("level"));
				event.setTimestamp(recordObject.optString("errtime"));
				event.setDetail(recordObject.optString("detail"));
				event.setInnerMsg(recordObject.optString("msg"));
				event.setTagName(recordObject.optString("network"));
				event.setGameId(recordObject.optString("gameid"));
				records.add(event);
			}
			return records;
		}
		return null;
	}

	/**
	 * Same decrypt-then-legacy fallback as parseRecords, but keeps the raw objects. A null array
	 * yields null, and an error in the legacy path propagates to the caller.
	 */
	private List<JSONObject> parseJsonObjects(JSONArray jsonArray) throws JSONException {
		if (jsonArray != null) {
			List<JSONObject> recordObjects = new ArrayList<JSONObject>();
			JSONObject recordobj, jsonObject = new JSONObject();
			for (int i = 0; i < jsonArray.length(); i++) {
				String record = jsonArray.getString(i);
				try {
					record = LogContext.M9_LOG_ENCODER.decrypt(record);// 解密
					recordobj = new JSONObject(record);

				} catch (Throwable t) {
					String decodeRecord = LogContext.M9_LOG_ENCODER.decodeLegacy(record);
					recordobj = new JSONObject(decodeRecord);
				}
				recordObjects.add(recordobj);
			}
			return recordObjects;
		}
		return null;
	}

	/**
	 * A null or empty array yields "{}" rather than an exception. Errors from parseJsonObjects are
	 * not caught here.
	 */
	@Override
	public String formatBatch(LogContext context, JSONArray jsonArray) throws JSONException {
		List<JSONObject> jsonObjects = parseJsonObjects(jsonArray);

		JSONObject jsonObject = new JSONObject();
		if (jsonObjects != null && !jsonObjects.isEmpty()) {
			try {
				JSONObject baseJSON = buildBaseInfo(context.getSystemProxy());
				jsonObject.put("base", baseJSON.toString());

				JSONArray data = convertJsonObjects(jsonObjects);
				jsonObject.put("type", logType + "");
				jsonObject.put("userid", context.getSystemProxy().getUserId());
				jsonObject.put("ucid", context.getSystemProxy().getUcid());
				jsonObject.put("data", data.toString());
				jsonObject.put("utdid", context.getSystemProxy().getUtdid());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return jsonObject.toString();
	}

	abstract protected JSONArray convertJsonObjects(List<JSONObject> jsonObjects);

	abstract protected JSONObject buildBaseInfo(LogContext.DeviceInfoProvider systemProxy);

	abstract protected JSONArray convertRecords(List<LogRecord> events);
}
