/*
 * A two-button confirmation dialog. Its title and message come from the constructor and its button
 * labels from setListener, and all of them are applied when onCreate builds the layout. Callers
 * must call setListener before showing the dialog. Either button dismisses the dialog first and
 * then notifies the optional listener.
 */
package com.peltetec.tv.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltetec.tv.R;

public class BaseDialog extends Dialog {
    private TextView title, message;
    private Button ok, cancel;
    private Context context;
    private String mTitle, mMessage;
    private String mOk,mCancel;

    public BaseDialog(@NonNull Context context, String title, String message) {
        super(context, R.style.AppDialog);
        this.context = context;
        this.mTitle = title;
        this.mMessage = message;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);
        // Touches outside do not close it, so it closes only through a button or the back key.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setText(mTitle);
        message = (TextView) findViewById(R.id.message);
        message.setText(mMessage);
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        ok.setText(mOk);
        cancel.setText(mCancel);

        // Cancel takes focus only when its label is exactly this text, and any other label puts
        // focus on ok. mCancel must not be null here, so setListener has to run before the dialog
        // is first shown.
        if(mCancel.equals("再看看")) {
            cancel.requestFocus();
        }else{
            ok.requestFocus();
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.ok();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.cancel();
            }
        });
    }

    /**
     * This works only after onCreate, because the title and message views are looked up in
     * initView.
     */
    public BaseDialog setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    public BaseDialog setMessage(String message) {
        this.message.setText(message);
        return this;
    }

    /**
     * The labels are read only in initView, so changing them after the dialog has been created
     * does not relabel the buttons; the listener, by contrast, is read at click time.
     */
    public BaseDialog setListener(String ok, String cancel, ClickListener listener) {
        this.mOk = ok;
        this.mCancel = cancel;
        this.listener = listener;
        return this;
    }


    ClickListener listener;

    public interface ClickListener {

        void ok();

        void cancel();
    }
}
