package com.galmera.rpc.update;

import com.galmera.logger.LoggerFactory;
import com.galmera.rpc.RpcRequest;
import com.galmera.rpc.RpcResponse;
import com.galmera.rpc.config.Config;
import com.galmera.rpc.http.RpcHttpChannel;

/**
 * Asks the server whether a newer version of an app exists.
 */
public class UpdateBase
{
    /** The app id and the version code the client runs. */
    public static class CheckVersionRequest extends RpcRequest
    {
        private static final long serialVersionUID = 1L;

        public final String appId;
        public final int versionCode;

        public CheckVersionRequest(String appId, int versionCode)
        {
            this.appId = appId;
            this.versionCode = versionCode;
        }

        @Override
        public String getServiceName()
        {
            return "checkVersion";
        }
    }

    /**
     * Its return code is a CheckVersionData result; the other fields are set for
     * HAS_NEWER_VERSION.
     */
    public static class CheckVersionResponse extends RpcResponse
    {
        private static final long serialVersionUID = 1L;

        public final int latestVersionCode;
        public final String apkDownloadLink;
        public final String changeLog;

        public CheckVersionResponse(int returnCode, int latestVersionCode, String apkDownloadLink,
                String changeLog)
        {
            super(returnCode);
            this.latestVersionCode = latestVersionCode;
            this.apkDownloadLink = apkDownloadLink;
            this.changeLog = changeLog;
        }
    }

    /**
     * @return the server's answer, or RPC_ERROR when it can't be had
     */
    public static CheckVersionData chechUpdate(String appId, int versionCode)
    {
        try
        {
            CheckVersionResponse response = (CheckVersionResponse) new RpcHttpChannel(new Config())
                    .invokeBlockingRPC(new CheckVersionRequest(appId, versionCode));
            return new CheckVersionData(response.getReturnCode(), response.latestVersionCode,
                    response.apkDownloadLink, response.changeLog);
        }
        catch (Exception e)
        {
            LoggerFactory.logger.error(UpdateBase.class, "check update failed", e);
            return new CheckVersionData(CheckVersionData.RPC_ERROR);
        }
    }
}
