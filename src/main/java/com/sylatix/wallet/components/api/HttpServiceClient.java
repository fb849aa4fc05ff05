/*
 * Adapts HttpRequest and HttpResponse to the CommunicationFacade library: each call builds a fresh
 * global configuration and library request from the request's TransportInfo, sends it with
 * sendSyncRequest and converts the reply back. Statuses outside 2xx, whether raised by the library
 * as HttpResponseException or returned normally, leave as NetworkException carrying the status
 * code, so AbstractServiceRequest's error mapping sees one exception type for HTTP failures.
 */
package com.sylatix.wallet.components.api;

import com.sylatix.mtp.communication.DefaultGlobalConfiguration;
import com.sylatix.mtp.communication.DefaultRequest;
import com.sylatix.mtp.communication.core.CommunicationFacade;
import com.sylatix.mtp.communication.core.IResponse;
import com.sylatix.mtp.communication.exception.HttpResponseException;
import com.sylatix.mtp.communication.exception.SerializationFailedException;
import com.sylatix.wallet.components.api.model.HttpClient;
import com.sylatix.wallet.components.api.model.HttpRequest;
import com.sylatix.wallet.components.api.model.HttpResponse;
import com.sylatix.wallet.components.api.model.NetworkException;
import com.sylatix.wallet.components.api.model.TransportInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An adapter class to decouple the interface from the underlying communication library.
 */
public class HttpServiceClient implements HttpClient {

  private static Executor executor = new ThreadPoolExecutor(2, 2, 180L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

  static {
    ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
  }

  /**
   * A new CommunicationFacade is built per call, so this class holds no connection state between
   * requests. On an HttpResponseException the status, message and error stream are copied into a
   * NetworkException; without an error stream its body stays unset.
   */
  @Override
  public HttpResponse execute(HttpRequest httpRequest) throws NetworkException, IOException,
          SerializationFailedException, CertificateException {

    DefaultGlobalConfiguration globalConfig = buildConfiguration(httpRequest.getTransportInfo());
    DefaultRequest comRequest = buildRequest(httpRequest);
    CommunicationFacade comService = new CommunicationFacade(globalConfig);

    try {
      IResponse comResponse = comService.sendSyncRequest(comRequest, toMethodName(httpRequest.getMethod()));
      HttpResponse serviceResponse = toServiceResponse(comResponse);
      checkStatus(serviceResponse);
      return serviceResponse;
    } catch (HttpResponseException e) {
      NetworkException ne = new NetworkException(e.getStatusCode(), e.getMessage());
      if (e.getErrorStream() != null)
        ne.setBody(e.getErrorStream());
      throw ne;
    }

  }

  /**
   * The host comes only from TransportInfo; the path is added per request in buildRequest.
   */
  private DefaultGlobalConfiguration buildConfiguration(TransportInfo config) {
    DefaultGlobalConfiguration globalConfig = new DefaultGlobalConfiguration();
    globalConfig.setConnectTimeout(config.getConnectTimeout());
    globalConfig.setReadTimeout(config.getReadTimeout());
    String host = config.getHostname();
    globalConfig.setHost(host);
    return globalConfig;
  }

  /**
   * Timeouts are set on the request as well as the global configuration. Only the first
   * certificate in the list is pinned, passed as its encoded bytes; a null or empty list means no
   * pinning is requested.
   */
  private DefaultRequest buildRequest(HttpRequest httpRequest) throws CertificateException, IOException {
    DefaultRequest comRequest = new DefaultRequest();
    comRequest.setPath(httpRequest.getUrl());
    comRequest.setHeaders(httpRequest.getHeaders());
    comRequest.setRequestBody(httpRequest.getBody());

    TransportInfo config = httpRequest.getTransportInfo();
    comRequest.setConnectTimeout(config.getConnectTimeout());
    comRequest.setReadTimeout(config.getReadTimeout());
    List<Certificate> certs = config.getCertificates();
    if (certs != null && !certs.isEmpty()) {
      Certificate cert = certs.get(0);
      comRequest.pinX509Certificate(new ByteArrayInputStream(cert.getEncoded()));
    }
    return comRequest;
  }

  /**
   * The library body is cast to byte[], so any other body type fails with ClassCastException;
   * status, message and headers are copied as returned.
   */
  private HttpResponse toServiceResponse(IResponse comResponse) {
    HttpResponse serviceResponse = new HttpResponse();
    serviceResponse.setStatusCode(comResponse.getHttpResponseCode());
    serviceResponse.setMessage(comResponse.getHttpResponseMessage());
    serviceResponse.setBody((byte[]) comResponse.getResponseBody());
    serviceResponse.setHeaders(comResponse.getResponseHeaders());
    return serviceResponse;
  }

  /**
   * Gives the method name string the library's sendSyncRequest takes; the default returns null for
   * any constant not listed.
   */
  private String toMethodName(HttpRequest.HttpMethod method) {
    switch (method) {
      case POST:
        return "POST";

      case GET:
        return "GET";

      case DELETE:
        return "DELETE";

      case HEAD:
        return "HEAD";

      case OPTIONS:
        return "OPTIONS";

      case PUT:
        return "PUT";

      case TRACE:
        return "TRACE";

      default:
        return null;
    }
  }

  /**
   * Applies the same 200..299 rule as AbstractServiceRequest; the headers are cast to HashMap
   * before being attached, so a header map of another type throws ClassCastException.
   */
  private void checkStatus(HttpResponse serviceResponse) throws NetworkException {
    if (serviceResponse.getStatusCode() < 200 || serviceResponse.getStatusCode() >= 300) {
      NetworkException exception = new NetworkException(serviceResponse.getStatusCode(),
              serviceResponse.getMessage());
      exception.setHeaders((HashMap) serviceResponse.getHeaders());
      throw exception;
    }
  }

}
