/*
 * Contract for turning one HttpRequest into an HttpResponse, reporting any failure as a checked
 * Exception.
 */
package com.sylatix.wallet.components.api.model;

/**
 * Defines the contract of HTTP clients.
 */
public interface HttpClient {

    HttpResponse execute(HttpRequest request) throws Exception;


}
