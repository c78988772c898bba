/*
 * Turns action log entries into a JSON array for upload, moving each stored field under its upload
 * key and stamping each entry with the time it is formatted. format defers to the base class, then
 * echoes both device ids and the resulting text to logcat. The two convert methods build the array
 * either from stored JSON objects or from live records. Both add a game id only when
 * CommonVars.INTEGRATION_MODE is 1.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogRecord;
import cn.uc.paysdk.log.storage.LogFileUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionLogFormatter extends AbstractJsonLogFormatter {

	public ActionLogFormatter() {
		// Log type 2 is passed to the base class; the package-private constructor lets a subclass
		// supply another type.
		super(2);
	}

	ActionLogFormatter(int logType) {
		super(logType);
	}

	@Override
	protected String getKey() {
		// The message text is stored under this key, so each entry carries it as "acts".
		return "acts";
	}

	@Override
	public String format(LogContext context, LogRecord record) {
		String json = super.format(context, record);
		Log.d("ActionLog", "utdid==>" + CommonVars.UTDID);
		Log.d("ActionLog", "utdid==>" + context.getSystemProxy().getUtdid());
		Log.d("ActionLog", "content==>" + json);
		return json;
	}

	@Override
	protected JSONArray convertJsonObjects(List<JSONObject> jsonObjects) {
		JSONArray array = new JSONArray();
		for (JSONObject jsonObject : jsonObjects) {
			JSONObject o = new JSONObject();

			try {
				// Input keys match those FileAppender.buildJson writes: class becomes clz, msg
				// becomes acts, and the entry's own errtime moves to ct.
				o.put("code", jsonObject.opt("code"));
				o.put("ct", jsonObject.opt("errtime"));
				o.put(getKey(), jsonObject.opt("msg"));
				o.put("detail", jsonObject.opt("detail"));
				o.put("clz", jsonObject.opt("class"));
				o.put("network", jsonObject.opt("network"));
				// errtime is overwritten with the formatting time, not the time the event was
				// logged.
				o.put("errtime", LogFileUtil.formatDateTime(new Date()));
				o.put("runtime", jsonObject.opt("runtime"));

				if (1 == CommonVars.INTEGRATION_MODE) {
					// A game id already on the entry wins; only an empty one falls back to
					// CommonVars.GAME_ID, and the input object is left unchanged.
					if (TextUtils.isEmpty(jsonObject.optString("gameid"))) {
						o.put("gameid", CommonVars.GAME_ID);
					} else {
						o.put("gameid", jsonObject.optString("gameid"));
					}
				}
				array.put(o);
			} catch (JSONException e) {
				// An entry whose put fails is dropped from the array, and the rest of the batch is
				// still converted.
				e.printStackTrace();
			}
		}
		return array;
	}

	@Override
	@Deprecated
	protected JSONArray convertRecords(List<LogRecord> records) {
		JSONArray array = new JSONArray();
		for (LogRecord r : records) {
			JSONObject o = new JSONObject();

			try {
				// Record fields go under the same keys as above, for example getErrorCode under
				// clz and getTagName under network; no runtime is written on this path.
				o.put("code", r.getContent());
				o.put("ct", r.getTimestamp());
				o.put(getKey(), r.getInnerMsg());
				o.put("detail", r.getDetail());
				o.put("clz", r.getErrorCode());
				o.put("network", r.getTagName());
				o.put("errtime", LogFileUtil.formatDateTime(new Date()));

				if (1 == CommonVars.INTEGRATION_MODE) {
					if (TextUtils.isEmpty(r.getGameId())) {
						// Unlike the JSON path, the default game id is written back into the
						// record itself.
						r.setGameId(CommonVars.GAME_ID);
					}
					o.put("gameid", r.getGameId());
				}
				array.put(o);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}
}
