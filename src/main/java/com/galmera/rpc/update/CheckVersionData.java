/*
 * Carries the outcome of a version check: a result code taken from the constants below, plus, when
 * known, the newest version code, its download link and its change log.
 */
package com.galmera.rpc.update;

public class CheckVersionData
{
    /** Check result values */

    public static final int RPC_ERROR = -1;
    public static final int HAS_NEWER_VERSION = 1;
    public static final int ALREADY_NEWEST_VERSION = 2;

    public int checkResult;
    public int latestVersionCode;
    public String apkDownloadLink;
    public String changeLog;

    public CheckVersionData(int checkResult, int latestVersionCode, String apkDownloadLink,
            String changeLog)
    {
        super();
        this.checkResult = checkResult;
        this.latestVersionCode = latestVersionCode;
        this.apkDownloadLink = apkDownloadLink;
        this.changeLog = changeLog;
    }

    /**
     * Sets only the result code; latestVersionCode stays 0 and both strings stay null.
     */
    public CheckVersionData(int checkResult)
    {
        super();
        this.checkResult = checkResult;
    }

}
