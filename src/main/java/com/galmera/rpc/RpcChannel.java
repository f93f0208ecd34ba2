package com.galmera.rpc;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Sends one request to the server and waits for its response.
 */
public interface RpcChannel
{
    RpcResponse invokeBlockingRPC(RpcRequest request) throws URISyntaxException, IOException,
            ClassNotFoundException;
}
