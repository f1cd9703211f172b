/*
 * Stand-in for the AndPermission runtime-permission library: the default rationale dialog. A plain
 * android.app.AlertDialog; continue resumes the request, cancel gives it up.
 */
package com.yanzhenjie.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class RationaleDialog {

    private final AlertDialog.Builder mBuilder;

    RationaleDialog(Context context, final Rationale rationale) {
        mBuilder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("您已拒绝过此权限，没有它应用将无法正常使用，是否继续授权？")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.resume();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.cancel();
                    }
                });
    }

    public void show() {
        mBuilder.show();
    }
}
