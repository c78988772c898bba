package cn.uc.paysdk.log;

import cn.uc.paysdk.log.storage.LogFileUtil;

import java.util.Date;

public class LogRecord {
	private String errorCode;
	private String tagName;
	private String timestamp;
	private int type;
	private int level;
	private String tag;
	private String group;
	private String content;
	private String extra1;
	private String extra2;
	private boolean success;
	private String action;
	private long duration;
	private String message;

	public LogRecord() {
	}

	public LogRecord(int type, int level, String tagName, String tag, String errorCode, String innerMsg, String msg, boolean success, String actionOrCallback,
			long duration, String moduleId) {
		this.timestamp = LogFileUtil.formatDateTime(new Date());
		this.type = type;
		this.level = level;
		this.tagName = tagName;
		this.tag = tag;
		this.errorCode = errorCode;
		this.extra1 = innerMsg;
		this.extra2 = msg;
		this.success = success;
		this.action = actionOrCallback;
		this.duration = duration;
		this.message = moduleId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getType() {
		return type;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getTag() {
		return tag;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGroup() {
		return group;
	}

	public void setExtra1(String extra1) {
		this.extra1 = extra1;
	}

	public String getContent() {
		return content;
	}

	public void setExtra2(String extra2) {
		this.extra2 = extra2;
	}

	public String getExtra1() {
		return extra1;
	}

	public void setMessage(String innerMessage) {
		this.action = innerMessage;
	}

	public String getExtra2() {
		return extra2;
	}

	public void setErrorCode(String errorcode) {
		this.errorCode = errorcode;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getMessage() {
		return action;
	}

	public void setAction(String action) {
		this.message = action;
	}

	public long getDuration() {
		return duration;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getTagName() {
		return tagName;
	}

	public String getAction() {
		return message;
	}

}
