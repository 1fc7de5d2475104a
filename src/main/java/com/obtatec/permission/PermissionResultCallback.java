package com.obtatec.permission;

import java.util.List;

public interface PermissionResultCallback {
    /**
     * @param requestCode Request code.
     * @param perms       The requested permission list.
     */
    void onPermissionsGranted(int requestCode, List<String> perms);

    /**
     * @param requestCode Request code.
     * @param perms       The requested permission list.
     */
    void onPermissionsDenied(int requestCode, List<String> perms);
}
