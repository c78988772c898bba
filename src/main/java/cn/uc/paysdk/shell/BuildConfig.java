package cn.uc.paysdk.shell;

/**
 * 编译配置
 */
public final class BuildConfig {
	/** 日志调试开关的默认值 */
	public static final boolean DEBUG_MODE = false;
}
