/*
 * Stand-in for the AndPermission runtime-permission library: one permission request, built by
 * AndPermission.with(activity). start() checks the permissions through the platform, asks the
 * RationaleListener first when the platform says a rationale should be shown, then has a headless
 * PermissionFragment ask the platform and answers the callback with its result.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {

    private final Activity mActivity;
    private int mRequestCode;
    private String[] mPermissions;
    private RationaleListener mRationaleListener;
    private PermissionListener mCallback;

    Request(Activity activity) {
        mActivity = activity;
    }

    public Request requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public Request rationale(RationaleListener listener) {
        mRationaleListener = listener;
        return this;
    }

    public Request callback(PermissionListener callback) {
        mCallback = callback;
        return this;
    }

    /**
     * All granted already: onSucceed at once. Otherwise the platform is asked (after the
     * rationale, if one should be shown and a RationaleListener is set).
     */
    public void start() {
        final List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            mCallback.onSucceed(mRequestCode, Arrays.asList(mPermissions));
            return;
        }
        boolean showRationale = false;
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                showRationale = true;
                break;
            }
        }
        if (showRationale && mRationaleListener != null) {
            mRationaleListener.showRequestPermissionRationale(mRequestCode, new Rationale() {
                @Override
                public void resume() {
                    requestPermissions();
                }

                @Override
                public void cancel() {
                    mCallback.onFailed(mRequestCode, denied);
                }
            });
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        PermissionFragment fragment = new PermissionFragment();
        fragment.setRequest(mPermissions, mRequestCode, mCallback);
        mActivity.getFragmentManager().beginTransaction()
                .add(fragment, PermissionFragment.TAG)
                .commitAllowingStateLoss();
    }
}
