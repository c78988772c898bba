/*
 * Error record of class, method, message and code, each tagged with a @Key name; passed to
 * LogRequest(Params), it becomes JSON through toJsonObject.
 */
package cn.uc.gamesdk.log.model;

import cn.gundam.sdk.shell.param.Params;

/**
 * 错误日志
 */
public class ErrorLogEntry extends Params {

    @Key("className")
    public String className;

    @Key("methodName")
    public String methodName;

    @Key("message")
    public String message;

    @Key("errorCode")
    public int errorCode;
}
