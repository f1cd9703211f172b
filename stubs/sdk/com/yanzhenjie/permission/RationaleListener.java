/*
 * Stand-in for the AndPermission runtime-permission library: asked to explain a request before
 * permissions the user denied before are asked for again.
 */
package com.yanzhenjie.permission;

public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
