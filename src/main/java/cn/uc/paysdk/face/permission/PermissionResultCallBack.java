package cn.uc.paysdk.face.permission;

/**
 * 权限请求结果回调：由核心模块交给 IPermissionRequest 的实现，壳内不调用
 */
public interface PermissionResultCallBack {
}
