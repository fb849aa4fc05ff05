/*
 * Describes one outgoing call. It holds host, path, headers, query parameters, body, the class to
 * deserialize the response into, serializer and deserializer, timeouts, and per-call options:
 * retry policy, cancellation token, redirect handling, protocol settings and a single pinned X.509
 * certificate. It is a mutable holder where each setter stores its argument and each IRequest2
 * getter returns the field unchanged. The eight-argument constructor fills the core fields and
 * leaves the rest at their defaults. Unlike the global configuration, which keys certificates by
 * host, this holds at most one certificate with no host key.
 */
package com.sylatix.mtp.communication;

import com.sylatix.mtp.communication.core.CancellationToken;
import com.sylatix.mtp.communication.core.IContentDeserializer;
import com.sylatix.mtp.communication.core.IContentSerializer;
import com.sylatix.mtp.communication.core.IEnvelopeOrchestrator;
import com.sylatix.mtp.communication.core.IRequest2;
import com.sylatix.mtp.communication.core.IRetryPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Map;

public class DefaultRequest implements IRequest2 {

  //region Private members
  private Map<String, String> requestHeaders;
  private Map<String, String> queryParams;
  private Object requestBody;
  private IContentSerializer serializer;
  private IContentDeserializer deserializer;
  private String host;
  private String path;
  /**
   * Same defaults as the global configuration: 100000 for read and 30000 for connect.
   */
  private int readTimeout = 100 * 1000,
      connectTimeout = 30 * 1000;

  private IEnvelopeOrchestrator envelopeOrchestrator;
  /**
   * Package-private, unlike the other fields, so code in this package can read or set it directly
   * as well as through the accessors.
   */
  Class responseType;
  private IRetryPolicy retryPolicy;
  private CancellationToken cancellationToken;
  private Certificate pinnedX509Certificate;
  /**
   * Redirects are allowed unless setAllowURLRedirects(false) is called.
   */
  private boolean instanceFollowRedirects = true;
  private boolean isStandardProtocolEnabled = false;
  /**
   * Null until set; the getter hands back this array itself.
   */
  private String[] supportedProtocols = null;

  //endregion

  //region Constructor
  public DefaultRequest() {
  }

  /**
   * Maps and body are stored by reference, so later changes the caller makes to them are seen
   * here. The retry policy, orchestrator, token and certificate stay null.
   */
  public DefaultRequest(String host, String path,
                        Map<String, String> requestHeaders,
                        Map<String, String> queryParams,
                        IContentSerializer serializer,
                        IContentDeserializer deserializer,
                        Object requestBody,
                        Class responseTypeArg) {
    this.host = host;
    this.path = path;
    this.requestHeaders = requestHeaders;
    this.queryParams = queryParams;
    this.serializer = serializer;
    this.deserializer = deserializer;
    this.requestBody = requestBody;
    this.responseType = responseTypeArg;
  }
  //endregion

  //region Properties
  @Override
  public Map<String, String> getQueryParams() {
    return this.queryParams;
  }

  public void setQueryParams(Map<String, String> value) {
    this.queryParams = value;
  }

  @Override
  public Map<String, String> getHeaders() {
    return this.requestHeaders;
  }

  public void setHeaders(Map<String, String> value) {
    this.requestHeaders = value;
  }

  @Override
  public int getConnectTimeout() {
    return this.connectTimeout;
  }

  public void setConnectTimeout(int value) {
    this.connectTimeout = value;
  }

  @Override
  public int getReadTimeout() {
    return this.readTimeout;
  }

  public void setReadTimeout(int value) {
    this.readTimeout = value;
  }

  @Override
  public IContentSerializer getContentSerializer() {
    return this.serializer;
  }

  public void setContentSerializer(IContentSerializer value) {
    this.serializer = value;
  }

  @Override
  public IContentDeserializer getContentDeserializer() {
    return this.deserializer;
  }

  public void setContentDeserializer(IContentDeserializer value) {
    this.deserializer = value;
  }

  @Override
  public Object getRequestBody() {
    return this.requestBody;
  }

  public void setRequestBody(Object value) {
    this.requestBody = value;
  }

  @Override
  public String getHost() {
    return this.host;
  }

  public void setHost(String value) {
    this.host = value;
  }

  @Override
  public String getPath() {
    return this.path;
  }

  public void setPath(String value) {
    this.path = value;
  }

  @Override
  public Class getResponseType() {
    return responseType;
  }

  public void setResponseType(Class value) {
    responseType = value;
  }

  @Override
  public IEnvelopeOrchestrator getEnvelopeOrchestrator() {
    return this.envelopeOrchestrator;
  }

  public void setEnvelopeOrchestrator(IEnvelopeOrchestrator value) {
    this.envelopeOrchestrator = value;
  }

  @Override
  public Certificate getPinnedX509Certificate() {
    return pinnedX509Certificate;
  }

  /**
   * Unlike the global version, this takes no host and checks no scheme; the parsed certificate
   * replaces any earlier one.
   */
  public void pinX509Certificate(InputStream inputStream)
      throws CertificateException, IOException {
    CertificateFactory cf = CertificateFactory.getInstance("X509");
    Certificate ca = cf.generateCertificate(inputStream);
    // The stream is closed only after a successful parse, so it is spent once this returns
    // normally.
    inputStream.close();
    this.pinnedX509Certificate = ca;
  }

  @Override
  public IRetryPolicy getRetryPolicy() {
    return retryPolicy;
  }

  public void setRetryPolicy(IRetryPolicy value) {
    retryPolicy = value;
  }

  /**
   * Null until set; the getter returns whatever was stored, null included.
   */
  public void setCancellationToken(CancellationToken token) {
    cancellationToken = token;
  }

  @Override
  public CancellationToken getCancellationToken() {
    return cancellationToken;
  }

  @Override
  public boolean isURLRedirectsAllowed() {
    return instanceFollowRedirects;
  }

  public void setAllowURLRedirects(boolean redirect) {
    instanceFollowRedirects = redirect;
  }

  @Override
  public String[] getSupportedProtocols() {
    return supportedProtocols;
  }

  public void setSupportedProtocols(String[] supportedProtocols) {
    this.supportedProtocols = supportedProtocols;
  }

  @Override
  public boolean isStandardProtocolEnabled() {
    return isStandardProtocolEnabled;
  }

  public void setStandardProtocolEnabled(boolean isStandardProtocolEnabled) {
    this.isStandardProtocolEnabled = isStandardProtocolEnabled;
  }
  //endregion


}
