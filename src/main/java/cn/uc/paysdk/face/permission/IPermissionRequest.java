/*
 * Checks a single permission, or requests several and reports the outcome to
 * PermissionResultCallBack along with a caller-supplied extra.
 */
package cn.uc.paysdk.face.permission;

/**
 * 权限请求，由宿主或核心模块实现
 */
public interface IPermissionRequest {
	boolean hasPermission(String permission);

	void requestPermissionsForResult(String[] permissions, PermissionResultCallBack cb, Object extra);
}
