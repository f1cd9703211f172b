/*
 * Base for the app's screens: onCreate runs a fixed sequence of hooks that subclasses fill in, and
 * onResume and onPause report page start and end to both analytics SDKs. checkUpdate asks the RPC
 * layer for update info and offers a download dialog when the server's version is newer than the
 * installed one. Subclasses must supply getLayoutId and initViews.
 */
package com.peltetec.tv.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.peltetec.tv.bean.UpdateInfo;
import com.peltetec.tv.net.AppDownloader;
import com.peltetec.tv.net.rpc.JsonrpcCallback;
import com.peltetec.tv.net.rpc.RpcModel;
import com.peltetec.tv.ui.dialog.UpdateDialog;
import com.peltetec.tv.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected String TAG = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Set before onResume runs, which uses it as the page name for analytics.
        TAG = this.getClass().getSimpleName();
        // Intent data is read before the layout is inflated, and initViews runs only after
        // setContentView so views can be found; listeners and data loading follow once views
        // exist.
        getIntentData();
        setContentView(getLayoutId());
        initViews();
        listener();
        initDatas();
    }

    protected void getIntentData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
        MobclickAgent.onPause(this);
    }

    protected void listener(){}

    protected void initDatas() {

    }

    protected void checkUpdate(){
        final String appVersion = AppUtils.getVersionName(mContext);
        RpcModel.checkUpdate(new JsonrpcCallback<UpdateInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(int status, String msg, UpdateInfo result, String file) {
                // A null result or an equal or older server version leaves the user undisturbed,
                // and errors are ignored entirely.
                if (result != null && compareVersion(result.getVerCodeNew(), appVersion) > 0) {
                    updateApp(result);
                }

            }

            @Override
            public void onError(Throwable e, int errorcode, String errormsg) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }


    /**
     * Compares version names part by part, each part as a number: 1.0.10 is newer than 1.0.2.
     */
    private static int compareVersion(String version, String other) {
        String[] parts = version.split("\\."), others = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, others.length); i++) {
            String part = i < parts.length ? parts[i] : "", another = i < others.length ? others[i] : "";
            // A longer part counts as newer, so 1.0.10 beats 1.0.2 on the third part (length 2 vs
            // 1); a missing part is an empty string, so 1.0 is older than 1.0.0. Only the sign of
            // the result matters.
            int diff = part.length() != another.length() ? part.length() - another.length() : part.compareTo(another);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private void updateApp(final UpdateInfo updateInfo) {
        UpdateDialog updateDialog = new UpdateDialog(mContext, "新版本更新", updateInfo.getDescribe(), false,
                new UpdateDialog.UpdateClickListener() {
                    @Override
                    public void update() {
                        // The download starts only when the user taps update in the dialog.
                        AppDownloader.downLoadApk(mContext, updateInfo.getDownloadUrl(), updateInfo.getVerCodeNew());
                    }
                });
        updateDialog.show();
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();
}
