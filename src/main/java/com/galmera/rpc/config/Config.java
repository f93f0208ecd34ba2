package com.galmera.rpc.config;

/**
 * rpc client config, like user ID, user password, baseUrl...
 * 
 *
 */
public class Config
{

    protected static final String DEFAULT_USER_ID      = "super";
    protected static final String DEFAULT_PASSWORD     = "YOUR_PASSWORD";
    protected static final String DEFAULT_BASE_URL     = "http://serveraddress:8080/services/";
    protected static final String DEFAULT_ENCODING     = "UTF-8";
    protected static final String DEFAULT_CONTENT_TYPE = "application/binary-galmera";
    protected static final int    DEFAULT_VERSION_CODE = 1;

    protected static final int    DEFAULT_CONNECTION_TIME_OUT = 30000;
    protected static final boolean    DEFAULT_SERVER_AUTH = false;

    
    public static final String APP_ID_SQD    = "sqd";
    public static final String APP_ID_SCF    = "scf";
    public static final String APP_ID_AQD    = "aqd";
    public static final String APP_ID_SPC    = "spc";
    public static final String APP_ID_SUPERLIST = "superlist";
    public static final String APP_ID_SSF  = "ssf";
    public static final String APP_ID_SD   = "sd";
    public static final String APP_ID_AAM = "aam";
    
    public static final String SUPPORT_EMAIL_SUPER  = "help.one@mail.example";
    public static final String SUPPORT_EMAIL_APEX  = "help.two@mail.example";

    /**
     * get rpc client userID,can not be null
     * 
     * @return the userID
     */
    public String getUserID()
    {
        return DEFAULT_USER_ID;
    }

    /**
     * set rpc client userID,can not be null
     * 
     * @param userID the userID to set
     */
    public void setUserID(String userID)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * get rpc client password,can not be null
     * 
     * @return the password
     */
    public String getPassword()
    {
        return DEFAULT_PASSWORD;
    }

    /**
     * set rpc client userPassword,can not be null
     * 
     * @param password the password to set
     */
    public void setPassword(String password)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * get rpc client baseUrl
     * 
     * @return the baseUrl
     */
    public String getBaseUrl()
    {
        return DEFAULT_BASE_URL;
    }

    /**
     * set rpc client baseUrl
     * 
     * @param baseUrl the baseUrl to set
     */
    public void setBaseUrl(String baseUrl)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * get rpc content encoding
     * 
     * @return the encoding
     */
    public String getEncoding()
    {
        return DEFAULT_ENCODING;
    }

    /**
     * set rpc content encoding
     * 
     * @param encoding the encoding to set
     */
    public void setEncoding(String encoding)
    {
        throw new UnsupportedOperationException();
    }

    public String getContentType()
    {
        return DEFAULT_CONTENT_TYPE;
    }

    public void setContentType(String contenttype)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @return the verionCode
     */
    public int getVerionCode()
    {
        return DEFAULT_VERSION_CODE;
    }

    /**
     * @param verionCode the verionCode to set
     */
    public void setVersionCode(int verionCode)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @return the connectionTimeOut,in ms
     */
    public int getConnectionTimeOut()
    {
        return DEFAULT_CONNECTION_TIME_OUT;
    }

    /**
     * @param connectionTimeOut the connectionTimeOut to set,in ms
     */
    public void setConnectionTimeOut(int connectionTimeOut)
    {
       throw new UnsupportedOperationException();
    }
    
    public boolean getServerAuth()
    {
        return DEFAULT_SERVER_AUTH;
    }
    
    public void setServerAuth(boolean verify)
    {
        throw new UnsupportedOperationException();
    }
    
    
    
}
