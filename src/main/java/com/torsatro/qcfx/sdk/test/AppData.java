/*
 * Public mutable statics, so any code can change them at run time. The game URL's host matches
 * interceptUrlDomain.
 */
package com.torsatro.qcfx.sdk.test;

/**
 * 演示游戏的配置：游戏页面地址、启动参数，以及从 assets 本地加载资源的域名
 */
public class AppData {
    public static String gameUrl = "https://h5game.localhost/index.html";
    public static String interceptUrlDomain = "h5game.localhost";
    public static int gameId = 7210;
    public static int platform = 1;
    public static String channel = "qcfx";
    public static String imei = "";
}
