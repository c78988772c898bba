/*
 * Carries the fields of one log entry from Logger.writeRecord to the writer and formatter chosen
 * for it. The full constructor stamps the creation time through LogFileUtil.formatDateTime. The
 * empty constructor leaves every field null, zero or false, and group and content are filled only
 * by their setters.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.storage.LogFileUtil;

import java.util.Date;

public class LogRecord {
	/**
	 * Kept as text. Logger passes "-1" when no code applies, and mark records carry their action
	 * name here.
	 */
	private String errorCode;
	private String tagName;
	private String timestamp;
	/**
	 * Logger uses values 1 to 7 here. It travels with the record but does not pick the handler.
	 */
	private int type;
	/**
	 * Selects the formatter in LogHandlerRegistry (1 to 5); records at level 4 go through the
	 * writer's appendSecondary instead of append.
	 */
	private int level;
	private String tag;
	private String group;
	private String content;
	private String innerMsg;
	private String detail;
	private boolean success;
	private String status;
	private long duration;
	private String gameId;

	public LogRecord() {
	}

	public LogRecord(int type, int level, String tagName, String tag, String errorCode, String innerMsg, String detail, boolean success, String status,
			long duration, String gameId) {
		// The time is taken when the record is built. For logs sent through submit, that is when
		// the queued task runs, not when the caller logged.
		this.timestamp = LogFileUtil.formatDateTime(new Date());
		this.type = type;
		this.level = level;
		this.tagName = tagName;
		this.tag = tag;
		this.errorCode = errorCode;
		this.innerMsg = innerMsg;
		this.detail = detail;
		this.success = success;
		this.status = status;
		this.duration = duration;
		this.gameId = gameId;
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

	public void setInnerMsg(String innerMsg) {
		this.innerMsg = innerMsg;
	}

	public String getContent() {
		return content;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getInnerMsg() {
		return innerMsg;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDetail() {
		return detail;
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

	public String getStatus() {
		return status;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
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

	public String getGameId() {
		return gameId;
	}

}
