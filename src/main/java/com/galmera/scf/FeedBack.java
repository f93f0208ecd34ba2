/*
 * Collects feedback text and an optional email, appends the OS version, device model and app
 * version, and posts the result through a ProgressableTask with a progress dialog. The worker
 * reports success or failure through _handler, which shows a toast on the main thread unless the
 * user cancelled. onDestroy cancels a task that is still running.
 */
package com.galmera.scf;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmera.rpc.config.Config;
import com.galmera.rpc.feedback.FeedbackRpcRequest;
import com.galmera.util.ProgressableRunnable;
import com.galmera.util.ToastUtil;

public class FeedBack extends Activity {

    /**
     * Message codes the worker posts to _handler.
     */
    private static final int SUBMIT_SUCCESS = 1;

    private static final int SUBMIT_FAILED = 2;

    private EditText _feedbackEmail;

    private EditText _feedbackContent;

    /**
     * Set by onCancel and read in handleMessage so that a result arriving after a cancel shows
     * nothing; it is reset for each new submission.
     */
    private boolean _isTaskCanceled = false;

    private ProgressableTask _submitTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        initButton();
    }

    @Override
    protected void onDestroy() {
        // Only a task that has not finished is cancelled.
        if (_submitTask != null && !_submitTask.isDone()) {
            _submitTask.cancel();
        }
        super.onDestroy();
    }

    private void initButton() {
        _feedbackContent = (EditText) findViewById(R.id.feedback_content);
        _feedbackEmail = (EditText) findViewById(R.id.email);
        Button submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = _feedbackContent.getText().toString().trim();
                String email = _feedbackEmail.getText().toString().trim();
                // Empty content is rejected, but an empty email is allowed and sent as is.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.alertShort(FeedBack.this, R.string.content_empty);
                } else {
                    // Fields are joined with ",,,", for example "Hi,,,OS version: 2.1,,,Device
                    // model: X,,,SW version: 1.0".
                    StringBuilder sb = new StringBuilder(content);
                    sb.append(",,,OS version: ");
                    sb.append(Build.VERSION.RELEASE);
                    sb.append(",,,Device model: ");
                    sb.append(Build.MODEL);
                    sb.append(",,,SW version: ");
                    sb.append(getSWVersion());
                    sendfeedback(sb.toString(), email);
                }
            }
        });
    }

    private String getSWVersion() {
        return getString(R.string.version);
    }

    /**
     * Called from the worker; the handler moves the result onto the thread that created it.
     */
    private void sendMessage(int messageCode) {
        if (_handler != null) {
            _handler.sendEmptyMessage(messageCode);
        }
    }

    private void submitSuccess() {
        ToastUtil.alertShort(this, R.string.sned_feedback_success);
    }

    private void submitFailed() {
        ToastUtil.alertShort(this, R.string.network_error);
    }

    private void sendfeedback(final String content, final String email) {
        _isTaskCanceled = false;
        ProgressableRunnable runnable = new ProgressableRunnable() {

            @Override
            public void run() {
                // A true result counts as success, and false counts as failure.
                if (FeedbackRpcRequest.postFeedback(Config.APP_ID_SCF, "feedback@support.example",
                        email, content)) {
                    sendMessage(SUBMIT_SUCCESS);
                } else {
                    sendMessage(SUBMIT_FAILED);
                }
            }

            @Override
            public void onCancel() {
                _isTaskCanceled = true;
            }
        };

        // Kept in a field so onDestroy can check whether it is done and cancel it.
        _submitTask = new ProgressableTask(this, runnable, R.string.app_name, R.string.submitting,
                R.string.cancel);
        _submitTask.start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread, so toasts are shown on the UI thread.
     */
    protected Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            if (_isTaskCanceled) {
                return;
            }

            switch (message.what) {
            case SUBMIT_SUCCESS:
                submitSuccess();
                break;
            case SUBMIT_FAILED:
                submitFailed();
                break;
            }
        }
    };
}
