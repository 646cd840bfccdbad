// Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions2), a library no registry serves.
// Callers read the fields under the library's names and under the shrunk names b, c.
package com.tbruyelle.rxpermissions2;

import java.util.List;

public class Permission {
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;
    public final boolean b;
    public final boolean c;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = this.b = granted;
        this.shouldShowRequestPermissionRationale = this.c = shouldShowRequestPermissionRationale;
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
