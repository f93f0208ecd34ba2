package com.galmera.rpc;

import java.io.Serializable;

/**
 * A call to one of the server's services; the channel fills in the client's version and
 * credentials before it sends it.
 */
public abstract class RpcRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int _version;
    private String _userID;
    private String _passWord;

    /**
     * @return the service's name, appended to the channel's base URL
     */
    public abstract String getServiceName();

    public void setVersion(int version)
    {
        _version = version;
    }

    public void setUserID(String userID)
    {
        _userID = userID;
    }

    public void setPassWord(String passWord)
    {
        _passWord = passWord;
    }
}
