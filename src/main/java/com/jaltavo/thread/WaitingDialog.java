package com.jaltavo.thread;

import android.content.Context;

import jp.co.recruit_lifestyle.android.widget.SweetAlertDialog;

/**
 * Shows a two-button dialog. Callers poll isFinished() and then read isConfirmed() for the choice:
 * true for the confirm button, false for cancel.
 */
public class WaitingDialog implements Runnable{

    /**
     * Volatile so that a polling thread sees the writes made by the click listeners.
     */
    private volatile boolean finished;
    private volatile boolean confirmed;
    private String message;
    private String confirmText;
    private String cancelText;
    private Context context;


    public WaitingDialog(String message, String confirmText, String cancelText, Context context) {
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.message = message;
        this.finished = false;
        this.confirmed = false;
        this.context = context;
    }


    @Override
    public void run() {
            // Creates an Android dialog, so run() must execute on a thread with a Looper, normally
            // the UI thread.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(message)
                    .setConfirmText(confirmText)
                    .setCancelText(cancelText)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // confirmed is written before finished, so a reader that sees finished as
                            // true also sees the final choice.
                            confirmed = true;
                            finished = true;
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            confirmed = false;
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

    public boolean isConfirmed() {
        return confirmed;
    }
}
