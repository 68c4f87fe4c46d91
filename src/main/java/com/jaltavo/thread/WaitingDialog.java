package com.jaltavo.thread;

import android.content.Context;

import jp.co.recruit_lifestyle.android.widget.SweetAlertDialog;

/**
 * Shows a two-button dialog. Callers poll isFinished() and then read getDialog() for the choice:
 * true for the confirm button, false for cancel.
 */
public class WaitingDialog implements Runnable{

    /**
     * Volatile so that a polling thread sees the writes made by the click listeners.
     */
    private volatile boolean finished;
    private volatile boolean dialog;
    private String message;
    private String button1;
    private String button2;
    private Context context;


    public WaitingDialog(String message, String button1, String button2, Context context) {
        this.button1 = button1;
        this.button2 = button2;
        this.message = message;
        this.finished = false;
        this.dialog = false;
        this.context = context;
    }


    @Override
    public void run() {
            // Creates an Android dialog, so run() must execute on a thread with a Looper, normally
            // the UI thread.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(message)
                    .setConfirmText(button1)
                    .setCancelText(button2)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // dialog is written before finished, so a reader that sees finished as
                            // true also sees the final choice.
                            dialog = true;
                            finished = true;
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            dialog = false;
                            finished = true;
                            sDialog.dismissWithAnimation();
                        }
                    });
            // Back or a tap outside counts as cancel, so a caller polling isFinished() is not left
            // waiting.
            sweetAlertDialog.setOnCancelListener(d -> finished = true);
            sweetAlertDialog.show();
    }

    /**
     * Set by the two button listeners, or when the dialog is cancelled.
     */
    public boolean isFinished() {
        return finished;
    }

    public boolean getDialog() {
        return dialog;
    }
}
