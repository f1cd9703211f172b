/*
 * Stand-in for Tencent's crash report SDK: a plain stand-in that reports nothing and opens no
 * connection.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /**
     * Empty body, unlike Bugly, whose init starts catching and uploading crashes.
     */
    public static void initCrashReport(Context context) {
    }
}
