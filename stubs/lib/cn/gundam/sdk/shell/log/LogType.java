// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): log categories.
package cn.gundam.sdk.shell.log;

public enum LogType {
    ANAL, DEBUG, INFO, WARN, ERROR, STAT
}
