/*
 * Sends an RpcRequest to a server as a Java-serialized HTTP POST body and reads a Java-serialized
 * RpcResponse back. The constructor builds one HTTP/1.1 client from Config, with its charset,
 * timeouts and base URL, and every later call shares that client. Each invokeBlockingRPC call
 * stamps the config's version and credentials onto the request, posts it to the base URL plus the
 * service name, and blocks until the reply is read. The reply is rejected unless its status is 200
 * and its objects are all RpcResponse types.
 */
package com.galmera.rpc.http;

import com.galmera.logger.LoggerFactory;
import com.galmera.rpc.RpcChannel;
import com.galmera.rpc.RpcRequest;
import com.galmera.rpc.RpcResponse;
import com.galmera.rpc.config.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * http-based implementation of RpcChannel
 * 
 * 
 */
public class RpcHttpChannel implements RpcChannel
{
    /**
     * Writes the wrapped request into the HTTP body with Java object serialization only when the
     * client writes the entity, so the request is serialized as it stands at send time.
     */
    static class RpcHttpContentProducer implements ContentProducer
    {
        private final RpcRequest _request;

        public RpcHttpContentProducer(RpcRequest request)
        {
            _request = request;
        }

        public void writeTo(OutputStream outputStream) throws IOException
        {
            ObjectOutputStream out = new ObjectOutputStream(outputStream);
            out.writeObject(_request);
            // Pushes the bytes that ObjectOutputStream still holds in its block buffer out to the
            // HTTP stream; the stream is not closed here, so without this the tail of the object
            // could stay unsent.
            out.flush();
        }
    }

    protected DefaultHttpClient _client;

    protected String            _baseServices;

    protected Config          _config;

    public RpcHttpChannel(Config config) throws URISyntaxException
    {
        this._config = config;

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, _config.getEncoding());

        // The same config value serves as both the connect timeout and the socket read timeout, in
        // milliseconds.
        HttpConnectionParams.setConnectionTimeout(params, config.getConnectionTimeOut());
        HttpConnectionParams.setSoTimeout(params, config.getConnectionTimeOut());
        HttpConnectionParams.setTcpNoDelay(params, true);

        String baseUrl = config.getBaseUrl();
        // Kept verbatim because the service name is appended by plain string concatenation, so the
        // base URL must end with the path separator.
        _baseServices = baseUrl;
        this._client = new DefaultHttpClient(params);
        // every request uses a fresh connection
        this._client.setReuseStrategy(new NoConnectionReuseStrategy());
        LoggerFactory.logger.info(RpcHttpChannel.class,"create rpc http channel instance,base url:"+_baseServices);
    }

    public RpcResponse invokeBlockingRPC(RpcRequest request) throws URISyntaxException, IOException,
            ClassNotFoundException
    {
        URI uri = new URI(_baseServices + request.getServiceName());
        LoggerFactory.logger.info(RpcHttpChannel.class,"invoke rpc call to url:"+uri.toString());
        // Overwrites the version, user ID and password on the caller's own request object; this
        // must happen before execute, because the producer serializes the request only while the
        // body is being written.
        request.setVersion(_config.getVerionCode());
        request.setUserID(_config.getUserID());
        request.setPassWord(_config.getPassword());
        HttpPost postMethod = new HttpPost(uri);

        EntityTemplate requestBody = new EntityTemplate(new RpcHttpContentProducer(request));
        requestBody.setContentType(_config.getContentType());
        requestBody.setContentEncoding(_config.getEncoding());
        requestBody.setChunked(false);
        postMethod.setEntity(requestBody);
        // send
        HttpResponse response = _client.execute(postMethod);
        // Any status other than 200, including other 2xx codes, becomes an IOException that
        // carries the code and reason phrase.
        StatusLine status = response.getStatusLine();
        // check status code
        if (status.getStatusCode() != HttpStatus.SC_OK)
        {           
            LoggerFactory.logger.error(RpcHttpChannel.class,"invoke rpc response failed code and reason:"+"["+status.getStatusCode()+"] "+status.getReasonPhrase());
            if (response.getEntity() != null)
            {
                // Drains the error body so the connection's resources are released before the
                // exception leaves.
                response.getEntity().consumeContent();
            }
            throw new IOException("HTTP Response code: " + status.getStatusCode() + " - "
                    + status.getReasonPhrase());
        }
        InputStream inputStream = null;
        RpcResponse rpcResponse = null;
        try
        {        
            inputStream = response.getEntity().getContent();
            // only the server's responses are read back, no other class
            ObjectInputStream in = new ObjectInputStream(inputStream)
            {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
                        ClassNotFoundException
                {
                    // Every class descriptor in the stream is resolved here, including those of
                    // objects nested inside the response, so each class in the reply graph must be
                    // RpcResponse or a subclass of it.
                    Class<?> type = super.resolveClass(desc);
                    if (!RpcResponse.class.isAssignableFrom(type))
                    {
                        throw new InvalidClassException(desc.getName(), "not an rpc response");
                    }
                    return type;
                }
            };
            // A reply holding any other class fails with InvalidClassException; data that is not a
            // Java serialization stream fails with an IOException.
            rpcResponse = (RpcResponse) in.readObject();
            LoggerFactory.logger.info(RpcHttpChannel.class,"invoke rpc call success response return code:"+rpcResponse.getReturnCode());
        }
        finally
        {
            // Runs whether or not deserialization succeeded; a failure while closing is ignored so
            // that it cannot replace the result or an exception already in flight.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
        return rpcResponse;
    }

}
