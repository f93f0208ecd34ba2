/*
 * Sends a user's feedback to the server as one serializable request. postFeedback builds the
 * request, sends it through an HTTP channel and waits for the reply, then turns the reply or any
 * failure into a boolean.
 */
package com.galmera.rpc.feedback;

import com.galmera.logger.LoggerFactory;
import com.galmera.rpc.RpcRequest;
import com.galmera.rpc.RpcResponse;
import com.galmera.rpc.config.Config;
import com.galmera.rpc.http.RpcHttpChannel;

/**
 * A user's feedback on an app, addressed to a support mailbox.
 */
public class FeedbackRpcRequest extends RpcRequest
{
    private static final long serialVersionUID = 1L;

    public final String appId;
    public final String to;
    public final String email;
    public final String content;

    public FeedbackRpcRequest(String appId, String to, String email, String content)
    {
        this.appId = appId;
        this.to = to;
        this.email = email;
        this.content = content;
    }

    @Override
    public String getServiceName()
    {
        return "feedback";
    }

    /**
     * @return whether the server accepted the feedback; false when it can't be reached
     */
    public static boolean postFeedback(String appId, String to, String email, String content)
    {
        try
        {
            // A new channel and a new Config are built on every call, and the call blocks until
            // the server answers or the channel throws.
            RpcResponse response = new RpcHttpChannel(new Config())
                    .invokeBlockingRPC(new FeedbackRpcRequest(appId, to, email, content));
            // Any return code other than SUCCESS (0) counts as rejected.
            return response.getReturnCode() == RpcResponse.SUCCESS;
        }
        catch (Exception e)
        {
            // The exception is appended to the log message as a one-element array; then false is
            // returned as for a rejection.
            LoggerFactory.logger.error(FeedbackRpcRequest.class, "post feedback failed", e);
            return false;
        }
    }
}
