/*
 * Sends requests through HttpServiceClient and CommunicationFacade to a loopback HttpServer on a
 * free port, started before and stopped after every test. The request helper builds a POST from a
 * base host path plus a relative path. The echoed replies let each test see the method, the
 * tenantId header, the body, the path and the query exactly as the server got them.
 */
package com.sylatix.wallet.components.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;
import com.sylatix.wallet.components.api.model.HttpRequest;
import com.sylatix.wallet.components.api.model.HttpResponse;
import com.sylatix.wallet.components.api.model.NetworkException;
import com.sylatix.mtp.communication.DefaultGlobalConfiguration;
import com.sylatix.mtp.communication.DefaultRequest;
import com.sylatix.mtp.communication.core.CommunicationFacade;
import com.sylatix.wallet.components.api.model.TransportInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * HttpServiceClient through CommunicationFacade to a loopback server that echoes the tenantId
 * header and the body, and answers 500 under /fail.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceClientTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress; backlog 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            // The reply is "METHOD tenantId body", e.g. "POST T1 {...}" for the request helper's
            // request.
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("tenantId") + " "
                    + new String(request, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // Any path ending in /fail gets 500 with the same echo body, so error handling can be
            // checked together with its content.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith("/fail") ? 500 : 200, reply.length);
            // Closing the response stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sendsTheRequestAndReturnsReplyAndStatus() throws Exception {
        // The relative path is appended to the helper's host path, so the server sees
        // /edwmws/default/api/mobile/1/0/wallet/status.
        HttpResponse response = new HttpServiceClient().execute(request("/1/0/wallet/status"));

        assertEquals(200, response.getStatusCode());
        assertEquals("POST T1 {\"walletId\":\"W-1\"}", new String(response.getBody(), StandardCharsets.UTF_8));
    }

    @Test
    public void httpErrorStatusBecomesNetworkExceptionWithItsBody() {
        // A 500 must surface as a NetworkException carrying both the status and the echoed body.
        NetworkException error = assertThrows(NetworkException.class, () -> new HttpServiceClient().execute(request("/1/0/fail")));

        assertEquals(500, error.getStatusCode());
        assertEquals("POST T1 {\"walletId\":\"W-1\"}", new String(error.getBody(), StandardCharsets.UTF_8));
    }

    @Test
    public void queryAlreadyInThePathReachesTheServerWhole() throws Exception {
        // HttpServer routes to the longest matching context prefix, so this context, not "/",
        // answers the query path and replies with its decoded query.
        server.createContext("/edwmws/default/api/mobile/1/0/query", exchange -> {
            byte[] reply = exchange.getRequestURI().getQuery().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });

        // The query written into the path must reach the server intact rather than be dropped.
        HttpResponse response = new HttpServiceClient().execute(request("/1/0/query?walletId=W-1"));

        assertEquals("walletId=W-1", new String(response.getBody(), StandardCharsets.UTF_8));
    }

    @Test
    public void queryParametersArriveEncoded() throws Exception {
        // Matches the host path set below and replies with the raw query, so the encoding itself
        // can be compared.
        server.createContext("/query", exchange -> {
            byte[] reply = exchange.getRequestURI().getRawQuery().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        DefaultGlobalConfiguration config = new DefaultGlobalConfiguration();
        // Here the path is part of the host, and the facade is used directly without
        // HttpServiceClient.
        config.setHost("http://127.0.0.1:" + server.getAddress().getPort() + "/query");
        DefaultRequest request = new DefaultRequest();
        // Unless percent-encoded, the & and = inside this value would split it into extra
        // parameters.
        request.setQueryParams(Collections.singletonMap("name", "A&B=C"));

        Object body = new CommunicationFacade(config).sendSyncRequest(request, "GET").getResponseBody();

        // & becomes %26 and = becomes %3D, while the name stays as it is.
        assertEquals("name=A%26B%3DC", new String((byte[]) body, StandardCharsets.UTF_8));
    }

    /**
     * Each request is a POST with 5-second connect and read timeouts, a tenantId T1 header and a
     * small JSON body, sent to the loopback host under /edwmws/default/api/mobile.
     */
    private HttpRequest request(String path) {
        TransportInfo transport = new TransportInfo();
        transport.setHostname("http://127.0.0.1:" + server.getAddress().getPort() + "/edwmws/default/api/mobile");
        transport.setConnectTimeout(5000);
        transport.setReadTimeout(5000);
        HttpRequest request = new HttpRequest();
        request.setTransportInfo(transport);
        request.setUrl(path);
        request.setMethod(HttpRequest.HttpMethod.POST);
        request.setHeaders(Collections.singletonMap("tenantId", "T1"));
        request.setBody("{\"walletId\":\"W-1\"}".getBytes(StandardCharsets.UTF_8));
        return request;
    }
}
