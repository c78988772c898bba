/*
 * Base for log appenders: it holds a formatter and an optional encryptor, and formatEvent passes a
 * record through the formatter and then the encryptor to build the text a subclass writes. Without
 * a formatter, formatEvent returns an empty string.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64DecoderException;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEncryptor;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.LogRecord;

import java.io.UnsupportedEncodingException;

public abstract class AbstractAppender implements LogAppender {

	protected LogFormatter formatter;

	protected LogEncryptor encryptor;

	public void setEncryptor(LogEncryptor encryptor) {
		this.encryptor = encryptor;
	}

	@Override
	public void setFormatter(LogFormatter formatter) {
		this.formatter = formatter;
	}
	
	/**
	 * Empty or null text, or a missing encryptor, returns the input unchanged.
	 */
	String applyEncryptor(String s){
		if (!TextUtils.isEmpty(s) && encryptor != null) { 
			return encryptor.encrypt(s);
		}

		return s;
	}
	
	protected String formatEvent(LogContext context, LogRecord event) {
		if (formatter == null) return "";

		String content = formatter.format(context, event);
		return applyEncryptor(content);
	}
	
	/**
	 * An encoding or Base64 failure is printed and, like empty input, yields an empty string;
	 * ISO-8859-1 maps each byte to one char.
	 */
	String encryptToString(String s){
		if (!TextUtils.isEmpty(s)) {
			try {
				byte[] b = SecurityUtil.encryptM9(s);
				return new String(b, "ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Base64DecoderException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
