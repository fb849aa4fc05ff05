/*
 * Checked exception that can carry an HTTP status code, response headers and body alongside its
 * message.
 */
package com.sylatix.wallet.components.api.model;

import java.util.HashMap;

public class NetworkException extends  Exception{

    private int statusCode;
    private HashMap<String,String> headers;
    private byte[] body;

    /**
     * Leaves the status code at 0 and the message, headers and body null.
     */
    public NetworkException() {
    }

    public NetworkException(int statusCode, String message) {
        super(message);
        // The status code can only be given through this constructor; there is no setter for it.
        this.statusCode= statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setHeaders(HashMap<String,String> headers) {
        this.headers =  headers;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
