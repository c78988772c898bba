// Stand-in for UC's game-SDK shell library (cn.gundam.sdk.shell): where log files go.
package cn.gundam.sdk.shell.log;

public enum StorageType {
    SDCARD, INTERNAL
}
