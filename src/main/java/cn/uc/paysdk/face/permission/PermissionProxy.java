/*
 * Forwards permission checks and requests to one shared delegate that callers install later; until
 * one is set, checks answer false and requests are dropped.
 */
package cn.uc.paysdk.face.permission;

public class PermissionProxy implements IPermissionRequest {
    private IPermissionRequest mImpl;

    private PermissionProxy() {

    }

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder{
        private static final PermissionProxy INSTANCE = new PermissionProxy();
    }

    public static final PermissionProxy getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public IPermissionRequest getRequestImpl() {
        return mImpl;
    }

    public void setRequestImpl(IPermissionRequest permissionRequestImpl) {

        // Null is ignored, so a delegate can be replaced but never cleared.
        if(permissionRequestImpl == null){
            return;
        }
        mImpl = permissionRequestImpl;
    }

    @Override
    public boolean hasPermission(String permission) {
        if(mImpl != null){
            return mImpl.hasPermission(permission);
        }
        return false;
    }

    @Override
    public void requestPermissionsForResult(String[] permissions,
                                            PermissionResultCallBack cb, Object extra) {
        if(mImpl != null){
            mImpl.requestPermissionsForResult(permissions,cb,extra);
        }
    }
}
