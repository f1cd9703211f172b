/*
 * Asks the user to update the app and calls the listener's update method when they confirm. It
 * cannot be closed by touching outside or by the back key. When force is true the cancel button is
 * hidden, so confirming is the only way out. The listener is fixed at construction, and cancel
 * closes the dialog without any callback.
 */
package com.peltetec.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltetec.tv.R;

public class UpdateDialog extends Dialog {
    private TextView title, message;
    private Button ok, cancel;
    private String mTitle, mMessage;
    private boolean mForce;

    public UpdateDialog(Context context, String title, String message, boolean force, UpdateClickListener listener) {
        super(context, R.style.AppDialog);
        this.mTitle = title;
        this.mMessage = message;
        this.mForce = force;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        // With cancelable false the back key does not close it, which leaves ok as the only exit
        // when force hides cancel.
        setCancelable(false);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(mTitle);
        message = (TextView) findViewById(R.id.message);
        message.setText(mMessage);
        ok = (Button) findViewById(R.id.ok);
        // Focus starts on ok, which stays visible in both modes, so key input always has a target.
        ok.requestFocus();
        cancel = (Button) findViewById(R.id.cancel);
        if(mForce) {
            cancel.setVisibility(View.GONE);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.update();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * This is valid only after onCreate, because title and message are looked up in initView.
     */
    public UpdateDialog setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    public UpdateDialog setMessage(String message) {
        this.message.setText(message);
        return this;
    }


    UpdateClickListener listener;

    public interface UpdateClickListener {
        void update();

    }
}
