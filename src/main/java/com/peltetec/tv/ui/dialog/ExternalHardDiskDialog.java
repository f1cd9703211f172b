/*
 * Notice dialog in the AppDialog style, built in onCreate from its layout with a single button.
 */
package com.peltetec.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.peltetec.tv.R;

/**
 * Tells the user that an external hard disk plugged into the box shows up as its own folder. The
 * text comes from the layout; OK closes the dialog.
 */
public class ExternalHardDiskDialog extends Dialog {

    private Button ok;

    public ExternalHardDiskDialog(@NonNull Context context) {
        super(context, R.style.AppDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_dialog_external_hard_disk);
        // Touching outside does not close the dialog. The Back key still cancels it, since the
        // dialog stays cancelable.
        setCanceledOnTouchOutside(false);

        ok = (Button) findViewById(R.id.ok);
        // Focus goes straight to OK, so the remote's center key dismisses the dialog without
        // navigating first.
        ok.requestFocus();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
