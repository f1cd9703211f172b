/*
 * Placeholder screen, laid out as a dialog, with one close button that grows to 1.1 times on focus
 * and finishes the activity when clicked; start opens it from any activity.
 */
package com.peltetec.tv.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peltetec.tv.R;
import com.peltetec.tv.base.BaseActivity;
import com.peltetec.tv.utils.FocusUtils;

public class NotYetOpenActivity extends BaseActivity {

    TextView close;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, NotYetOpenActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_not_yet_open;
    }

    @Override
    protected void initViews() {
        close = (TextView) findViewById(R.id.close);
        // Close is not asked to take focus here, so first focus is left to the layout.
        FocusUtils.setFocusChange(close, 1.1f);
    }

    @Override
    protected void listener() {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
