/*
 * Stand-in for the AndPermission runtime-permission library: the headless fragment that asks the
 * platform for the permissions (Fragment.requestPermissions), answers the callback from
 * onRequestPermissionsResult and then removes itself. It is retained, so a configuration change
 * neither repeats the request nor loses the answer.
 */
package com.yanzhenjie.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionFragment extends Fragment {

    static final String TAG = "AndPermissionFragment";

    private String[] mPermissions;
    private int mRequestCode;
    private PermissionListener mCallback;

    void setRequest(String[] permissions, int requestCode, PermissionListener callback) {
        mPermissions = permissions;
        mRequestCode = requestCode;
        mCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        requestPermissions(mPermissions, mRequestCode);
    }

    /** A permission with no result (the request was cancelled) counts as denied. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, Integer> results = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            results.put(permissions[i], grantResults[i]);
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            Integer result = results.get(permission);
            if (result != null && result == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (denied.isEmpty()) {
            mCallback.onSucceed(mRequestCode, granted);
        } else {
            mCallback.onFailed(mRequestCode, denied);
        }
    }
}
