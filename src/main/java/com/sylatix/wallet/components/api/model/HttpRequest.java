/*
 * Holds everything an HttpClient needs for one call: connection details, target URL, method,
 * headers and raw body, all set one by one through setters.
 */
package com.sylatix.wallet.components.api.model;

import java.util.Map;

/**
 * Data Transfer Object (DTO) used as a request input that abstracts the low level data related to
 * the HTTP protocol.
 */
public class HttpRequest {

    /**
     * Valid HTTP methods
     */
    public enum HttpMethod {
        GET, POST, DELETE, PUT, HEAD, OPTIONS, TRACE, CONNECT
    }

    /**
     * Connection settings travel with each request instead of living in the client.
     */
    private TransportInfo transportInfo;
    private String url;
    private HttpMethod method;
    /**
     * The map form allows only one value per header name.
     */
    private Map<String, String> headers;
    /**
     * Already serialized bytes, for example from a Serializer; a request built without setBody has
     * a null body.
     */
    private byte[] body;

    public HttpRequest(){}

    public TransportInfo getTransportInfo() {
        return transportInfo;
    }

    public void setTransportInfo(TransportInfo transportInfo) {
        this.transportInfo = transportInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
