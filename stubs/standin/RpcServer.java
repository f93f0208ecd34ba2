/*
 * Stand-in for the maker's update and feedback server: HTTP on 127.0.0.1:8080 under /services/,
 * the address Config names once the JVM's hosts file (stubs/hosts) maps serveraddress to this
 * machine. It reads a serialized RpcRequest, answers the version check from its table of the latest
 * version of each app (stubs/versions.properties), records each feedback, and writes back a
 * serialized RpcResponse. Anything else gets 404.
 */
package standin;

import com.galmera.rpc.RpcRequest;
import com.galmera.rpc.RpcResponse;
import com.galmera.rpc.feedback.FeedbackRpcRequest;
import com.galmera.rpc.update.CheckVersionData;
import com.galmera.rpc.update.UpdateBase.CheckVersionRequest;
import com.galmera.rpc.update.UpdateBase.CheckVersionResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class RpcServer {

    /** Every feedback accepted, in order. */
    public final List<FeedbackRpcRequest> feedbacks = Collections.synchronizedList(new ArrayList<>());

    private final Properties _versions;
    private final HttpServer _server;

    /**
     * Starts serving at once. versions holds APPID.code, APPID.link and APPID.changelog.
     */
    public RpcServer(Properties versions) throws IOException {
        _versions = versions;
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        _server.createContext("/services/", this::handle);
        _server.start();
    }

    public static Properties loadVersions(String file) throws IOException {
        Properties versions = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            versions.load(in);
        }
        return versions;
    }

    public void stop() {
        _server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        RpcResponse response = null;
        try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
            RpcRequest request = (RpcRequest) in.readObject();
            if (exchange.getRequestURI().getPath().equals("/services/" + request.getServiceName())) {
                response = answer(request);
            }
        } catch (ClassNotFoundException | ClassCastException e) {
            // not a request this server knows
        }
        if (response == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, 0);
        try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
            out.writeObject(response);
        }
    }

    private RpcResponse answer(RpcRequest request) {
        if (request instanceof CheckVersionRequest) {
            CheckVersionRequest check = (CheckVersionRequest) request;
            int latest = Integer.parseInt(_versions.getProperty(check.appId + ".code", "0"));
            if (latest <= check.versionCode) {
                return new CheckVersionResponse(CheckVersionData.ALREADY_NEWEST_VERSION, latest,
                        null, null);
            }
            return new CheckVersionResponse(CheckVersionData.HAS_NEWER_VERSION, latest,
                    _versions.getProperty(check.appId + ".link"),
                    _versions.getProperty(check.appId + ".changelog"));
        }
        if (request instanceof FeedbackRpcRequest) {
            FeedbackRpcRequest feedback = (FeedbackRpcRequest) request;
            feedbacks.add(feedback);
            System.out.println("feedback on " + feedback.appId + " from " + feedback.email + ": "
                    + feedback.content);
            return new RpcResponse(RpcResponse.SUCCESS);
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        new RpcServer(loadVersions(args.length > 0 ? args[0] : "stubs/versions.properties"));
        System.out.println("Serving http://127.0.0.1:8080/services/ until stopped");
    }
}
