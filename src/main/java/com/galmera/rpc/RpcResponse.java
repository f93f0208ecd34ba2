package com.galmera.rpc;

import java.io.Serializable;

/**
 * The server's answer; each service gives its return code its own meaning.
 */
public class RpcResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final int SUCCESS = 0;

    private final int _returnCode;

    public RpcResponse(int returnCode)
    {
        _returnCode = returnCode;
    }

    public int getReturnCode()
    {
        return _returnCode;
    }
}
