/*
 * Startup screen that gets a NAS connection going before the home screen opens. If
 * NasModel.equipmentId is already known, it starts WifiDiskService and opens MainActivity five
 * seconds later, a delay that onPause cancels and onResume posts again. Otherwise it registers
 * itself as the NasBoxService observer and starts discovery. connect() then sends the search, and
 * the first device reported is selected and WifiDiskService is started. A discovery error drops
 * the observer and goes straight to MainActivity.
 */
package com.peltetec.tv.ui;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.bean.NasDeviceInfo;
import com.peltetec.tv.net.NasModel;
import com.peltetec.tv.service.NasBoxService;
import com.peltetec.tv.service.WifiDiskService;
import com.peltetec.tv.ui.dialog.RouterDialog;

public class LoadingActivity extends BaseActivity implements NasBoxService.Observer, RouterDialog.ClickListener {
    private TextView loadingInfo;

    private Handler handler = new Handler();
    /**
     * Static so MainActivity can read it: it turns true only when receive() selects a device, and
     * MainActivity shows its router dialog while it is still false.
     */
    static boolean isSelected = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void initViews() {
        loadingInfo = (TextView) findViewById(R.id.loadingInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(NasModel.equipmentId)) {
            startService(new Intent(this, WifiDiskService.class));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WifiDiskService.setRequestCallback(null);
                    MainActivity.start(LoadingActivity.this);
                }
            }, 5000);
        } else {
            NasBoxService.setObserver(this);
            startService(new Intent(this, NasBoxService.class));
        }
    }

    @Override
    public void connect() {
        NasBoxService.send();
    }

    @Override
    public synchronized void receive(NasDeviceInfo nasDeviceInfo) {
        if (!isSelected) {
            isSelected = true;
            nasDeviceInfo.select();
            startService(new Intent(this, WifiDiskService.class));
        }
    }

    @Override
    public void error(Exception e) {
        NasBoxService.delObserver();
        MainActivity.start(this);
    }

    @Override
    public void onClose() {
        //close
        MainActivity.start(this);
    }

    @Override
    public void onResearch() {
        //再次搜索
        NasBoxService.setObserver(this);
        startService(new Intent(this, NasBoxService.class));
    }

    @Override
    public void onClick(NasDeviceInfo nasDeviceInfo) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending open of MainActivity is posted again when the screen resumes.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only removes the observer if it is still this one, because MainActivity may already have
        // registered its own by the time this finished activity is destroyed.
        if (NasBoxService.observer == this) {
            NasBoxService.delObserver();
        }
    }
}
