/*
 * Shows an indeterminate progress dialog, then runs the work on a new thread. When the work ends,
 * normally or by throwing, the thread marks the task done and posts the dialog's dismissal to the
 * handler's thread. The cancel button calls the work's onCancel and closes the dialog; it does not
 * stop the thread.
 */
package com.galmera.scf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.galmera.util.ProgressableRunnable;

/**
 * Runs a ProgressableRunnable off the UI thread behind a progress dialog with a cancel button.
 * The dialog closes when the work is done or cancelled.
 */
public class ProgressableTask {

    private final ProgressableRunnable _runnable;
    private final ProgressDialog _dialog;
    /**
     * Built on the constructing thread's looper, so the task must be created on a thread that has
     * one. The dismissal is posted here because the worker thread may not touch the dialog.
     */
    private final Handler _handler = new Handler();
    /**
     * Volatile because the worker thread writes it while other threads read it through isDone.
     */
    private volatile boolean _done = false;

    public ProgressableTask(Context ctx, ProgressableRunnable runnable, int titleRes,
            int messageRes, int cancelRes) {
        _runnable = runnable;
        _dialog = new ProgressDialog(ctx);
        _dialog.setTitle(titleRes);
        _dialog.setMessage(ctx.getString(messageRes));
        _dialog.setIndeterminate(true);
        // Back cannot close the dialog, so the cancel button is the only way out before the work
        // ends.
        _dialog.setCancelable(false);
        _dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(cancelRes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                });
    }

    public void start() {
        _dialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    _runnable.run();
                } finally {
                    _done = true;
                    _handler.post(new Runnable() {
                        public void run() {
                            _dialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    public boolean isDone() {
        return _done;
    }

    public void cancel() {
        _runnable.onCancel();
        _dialog.dismiss();
    }
}
