/*
 * Turns status log records into a JSON array for upload, passing log type 3 to the base class.
 * Only the record path produces entries; the JSON-object path and the key both return null.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.LogRecord;
import cn.uc.paysdk.log.storage.LogFileUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusLogFormatter extends AbstractJsonLogFormatter {

	public StatusLogFormatter() {
		super(3);
	}

	@Override
	protected String getKey() {
		return null;
	}

	@Override
	protected JSONArray convertJsonObjects(List<JSONObject> jsonObjects) {
		return null;
	}

	@Override
	protected JSONArray convertRecords(List<LogRecord> records) {
		JSONArray array = new JSONArray();
		for (LogRecord r : records) {
			JSONObject o = new JSONObject();

			try {
				// ct is the formatting time, not the record's timestamp; the status goes under rs
				// and the message under reason.
				o.put("ct", LogFileUtil.formatDateTime(new Date()));
				o.put("code", r.getContent());
				o.put("rs", r.getStatus());
				o.put("reason", r.getInnerMsg());

				// 如果duration大于0，则设置该值
				if (r.getDuration() > 0) {
					// Stored as a string, so a duration of 250 becomes "250".
					o.put("duration", r.getDuration() + "");
				}
				if (1 == CommonVars.INTEGRATION_MODE) {
					if (TextUtils.isEmpty(r.getGameId())) {
						// An empty game id is filled from CommonVars.GAME_ID and written back into
						// the record.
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
