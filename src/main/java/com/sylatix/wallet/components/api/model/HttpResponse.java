/*
 * Mutable result of an HTTP call, carrying the status code, headers, status message and raw body
 * bytes; every value is set by whoever builds the response.
 */
package com.sylatix.wallet.components.api.model;

import java.util.Map;

public class HttpResponse {

    private int statusCode;
    /**
     * One string per header name, so a repeated header can keep only one value here.
     */
    private Map<String, String> headers;
    private String message;
    private byte[] body;

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
