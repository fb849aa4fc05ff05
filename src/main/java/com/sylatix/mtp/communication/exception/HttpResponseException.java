/*
 * Carries the details of a failed HTTP exchange as an IOException, so callers that already handle
 * I/O failures catch it too. The status code and message are fixed at construction. The response
 * headers and the raw error body are attached afterwards through setters and stay null until then.
 */
package com.sylatix.mtp.communication.exception;

import java.io.IOException;
import java.util.HashMap;

/**
 * An exception carrying the status code, response headers and error stream of an HTTP response
 */
public class HttpResponseException extends IOException {

    /**
     * Status code given to the constructor; there is no setter, so it cannot change after
     * creation.
     */
    private int statusCode;
    /**
     * Raw error body; the setter stores the caller's array reference directly, so later changes to
     * that array show up here.
     */
    private byte[] errorStream;
    private HashMap<String, String> responseHeader;

    /**
     * Parameterized Constructor storing the statuscode of the http connection
     * 
     * @param message response message from connection
     * @param statusCode status code of http connection
     */
    public HttpResponseException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * Returns response statusCode of the given http response.
     * 
     * @return response statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Helps Response API or other component, if any, to set the response header
     * 
     * @param responseHeader a HashMap of response header
     */
    public void setResponseHeader(HashMap<String, String> responseHeader) {
        this.responseHeader = responseHeader;
    }

    /**
     * A getter for HttpResponseException to supply the response headers to external components
     *
     * @return a map of responseHeaders (null if not set)
     */
    public HashMap<String, String> getResponseHeader() {
        return this.responseHeader;
    }

    /**
     * Helps Response API or other component, if any, to set the error stream as an array of bytes
     * 
     * @param errorStream the error stream as an array of bytes
     */
    public void setErrorStream(byte[] errorStream) {
        this.errorStream = errorStream;
    }

    /**
     * A getter for HttpResponseException to supply the error stream to external components
     *
     * @return an Array of bytes (null if not set)
     */
    public byte[] getErrorStream() {
        return this.errorStream;
    }

}
