/*
 * Application entry point that keeps a static reference to itself and sets up the analytics and
 * crash-reporting SDKs once per process, before any activity starts.
 */
package com.peltetec.tv;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class PeltetecApp extends Application {
    private static PeltetecApp instance;

    public static PeltetecApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned here, so getInstance returns null until the framework has called onCreate.
        instance = this;
        //友盟设置
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //小米sdk初始化
        MiStatInterface.initialize(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY", "XiaoMi");
        MiStatInterface.setUploadPolicy(0,0L);
        // crash report
        CrashReport.initCrashReport(getApplicationContext());
    }

}
