// Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions2), a library no registry serves.
package com.tbruyelle.rxpermissions2;

import java.util.List;

public class Permission {
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * No permission name is kept; RxPermissions' class keeps one, joining the names for a combined
     * result.
     */
    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /** One result for several: granted when all are, rationale when any denied one may still ask. */
    Permission(List<Permission> permissions) {
        this(allGranted(permissions), anyRationale(permissions));
    }

    private static boolean allGranted(List<Permission> permissions) {
        for (Permission p : permissions) {
            if (!p.granted) return false;
        }
        return true;
    }

    private static boolean anyRationale(List<Permission> permissions) {
        for (Permission p : permissions) {
            if (!p.granted && p.shouldShowRequestPermissionRationale) return true;
        }
        return false;
    }
}
