/*
 * Carries a numeric type and JSON text content for upload; the Params constructor converts the
 * params to text immediately, so later edits to them are not seen.
 */
package cn.uc.gamesdk.log.model;

import cn.gundam.sdk.shell.param.Params;

/**
 * 一条日志上传请求：类型与内容(JSON)
 */
public class LogRequest {

    /**
     * Stays 0 unless setType is called; the Params constructor does not set it.
     */
    private int type;

    private String content;

    public LogRequest() {
    }

    public LogRequest(Params params) {
        this.content = params.toJsonObject().toString();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public String getContent() {
        return this.content;
    }
}
