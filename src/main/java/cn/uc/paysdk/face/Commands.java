/*
 * Command names that entry.xml lists per module; DispatcherManager maps them through valueOf, so
 * spelling must match exactly.
 */
package cn.uc.paysdk.face;

/**
 * 核心模块的命令
 */
public enum Commands {
	CheckAndDownload, InitSdk, JsPay, Pay, ExitSdk
}
