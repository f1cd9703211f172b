/*
 * Stand-in for the AndPermission runtime-permission library: the answer to a request.
 */
package com.yanzhenjie.permission;

import android.support.annotation.NonNull;

import java.util.List;

public interface PermissionListener {

    /** Every permission asked for was granted. */
    void onSucceed(int requestCode, @NonNull List<String> grantPermissions);

    /** At least one was denied; these are the denied ones. */
    void onFailed(int requestCode, @NonNull List<String> deniedPermissions);
}
