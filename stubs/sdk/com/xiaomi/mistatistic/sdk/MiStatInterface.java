/*
 * Stand-in for Xiaomi's app statistics SDK: page views and events. A plain stand-in that sends
 * nothing and opens no connection.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    /** policy and interval (ms) of the uploads; nothing is uploaded here. */
    public static void setUploadPolicy(int policy, long interval) {
    }

    /**
     * Empty body, unlike MiStat, which starts timing the page here until recordPageEnd.
     */
    public static void recordPageStart(Context context, String pageName) {
    }

    public static void recordPageEnd() {
    }

    public static void recordStringPropertyEvent(String category, String key, String value) {
    }
}
