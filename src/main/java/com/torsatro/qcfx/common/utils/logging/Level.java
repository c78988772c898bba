package com.torsatro.qcfx.common.utils.logging;

/**
 * 网络日志级别：NONE 不记录，BASIC 请求行和响应行，HEADERS 再加头部，BODY 再加内容
 */
public enum Level {
    NONE, BASIC, HEADERS, BODY
}
