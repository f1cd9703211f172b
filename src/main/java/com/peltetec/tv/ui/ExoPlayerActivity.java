/*
 * Receives a NAS file through the same "NasFile" extra as the other player and logs it after
 * inflating its layout. Nothing else is done with the file here.
 */
package com.peltetec.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.peltetec.tv.R;
import com.peltetec.tv.bean.NasFile;

public class ExoPlayerActivity extends Activity {

    private NasFile mNasFile;

    public static void start(Activity activity, NasFile nasFile) {
        Intent intent = new Intent(activity, ExoPlayerActivity.class);
        intent.putExtra("NasFile", nasFile);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);
        // Extends plain Activity, so it reads the extra itself in onCreate instead of through
        // getIntentData.
        mNasFile = getIntent().getParcelableExtra("NasFile");
        Log.e("播放文件", mNasFile.toString());

    }
}
