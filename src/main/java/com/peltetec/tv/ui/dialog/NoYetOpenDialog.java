/*
 * Dialog that inflates dialog_not_yet_open in the AppDialog style and closes from its close view.
 */
package com.peltetec.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.peltetec.tv.R;

/**
 * "Not yet open" notice with one close button, on the same layout as NotYetOpenActivity.
 */
public class NoYetOpenDialog extends Dialog {

    private TextView close;

    public NoYetOpenDialog(@NonNull Context context) {
        super(context, R.style.AppDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_yet_open);
        // Only touches outside are ignored; the Back key still cancels the dialog.
        setCanceledOnTouchOutside(false);

        close = (TextView) findViewById(R.id.close);
        // The close view takes focus at once, so the first D-pad center or Enter press dismisses
        // the dialog.
        close.requestFocus();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
