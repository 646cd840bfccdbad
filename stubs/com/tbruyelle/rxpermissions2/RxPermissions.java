// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), a library no registry serves.
// It asks through the runtime-permission API of a headless fragment and emits one combined result
// per request: request gives a Boolean, requestEachCombined a Permission (callers start a job once
// per answer).
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

public class RxPermissions {
    static final String TAG = "RxPermissions";

    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    /** Emits true once all permissions are granted, else false. */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /** Emits one Permission combining the answers for all permissions. */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.defer(() -> fragment().request(permissions))
                .toList()
                .map(Permission::new)
                .toObservable();
    }

    private RxPermissionsFragment fragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
