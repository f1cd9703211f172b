/*
 * Stand-in for the AndPermission runtime-permission library: the entry point. Requests check and
 * ask for permissions through the platform (see Request); rationaleDialog asks the user whether to
 * go on.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static RationaleDialog rationaleDialog(Context context, Rationale rationale) {
        return new RationaleDialog(context, rationale);
    }
}
