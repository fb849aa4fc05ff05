/*
 * Holds shared settings for outgoing calls: host and path, serializer and deserializer, read and
 * connect timeouts, envelope orchestrator, retry policy, protocol options and pinned X.509
 * certificates per host. All of it is plain mutable state. It is set through the constructor or
 * the setters and read back through the IGlobalConfiguration2 getters. pinX509Certificate parses a
 * certificate from a stream and stores it in a map keyed by the exact host string, and
 * getPinnedX509Certificate and unPinCertificate use that same key. No synchronization is done on
 * any field.
 */
package com.sylatix.mtp.communication;

import com.sylatix.mtp.communication.core.IContentDeserializer;
import com.sylatix.mtp.communication.core.IContentSerializer;
import com.sylatix.mtp.communication.core.IEnvelopeOrchestrator;
import com.sylatix.mtp.communication.core.IGlobalConfiguration2;
import com.sylatix.mtp.communication.core.IRetryPolicy;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

public class DefaultGlobalConfiguration implements IGlobalConfiguration2 {

  //region Private fields
  private String host;
  private String path;
  private IContentSerializer serializer;
  private IContentDeserializer deserializer;
  /**
   * Defaults are 100 * 1000 = 100000 for read and 30 * 1000 = 30000 for connect; each setter
   * replaces its value with no range check.
   */
  private int readTimeout = 100 * 1000,
      connectTimeout = 30 * 1000;
  /**
   * Maps a host string to its pinned certificate; one entry per distinct string.
   */
  private Map<String, Certificate> certificateRegistery = new HashMap<String, Certificate>();
  private IEnvelopeOrchestrator envelopeOrchestrator;
  private IRetryPolicy retryPolicy;
  private boolean isStandardProtocolEnabled = false;
  /**
   * Null until setSupportedProtocols is called; the getter returns this array itself.
   */
  private String[] supportedProtocols = null;
  //endregion

  //region Constructor
  public DefaultGlobalConfiguration() {
  }

  /**
   * Fills only the four core fields; timeouts keep their defaults and the orchestrator and retry
   * policy stay null.
   */
  public DefaultGlobalConfiguration(String host, String path, IContentSerializer serializer,
                                    IContentDeserializer deserializer) {
    this.host = host;
    this.path = path;
    this.serializer = serializer;
    this.deserializer = deserializer;
  }
  //endregion

  //region Properties
  @Override
  public int getReadTimeout() {
    return this.readTimeout;
  }

  public void setReadTimeout(int value) {
    this.readTimeout = value;
  }

  @Override
  public int getConnectTimeout() {
    return this.connectTimeout;
  }

  public void setConnectTimeout(int value) {
    this.connectTimeout = value;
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
  public IEnvelopeOrchestrator getEnvelopeOrchestrator() {
    return this.envelopeOrchestrator;
  }

  public void setEnvelopeOrchestrator(IEnvelopeOrchestrator value) {
    this.envelopeOrchestrator = value;
  }

  public void pinX509Certificate(String host, InputStream inputStream)
      throws CertificateException, IOException {
    if (!host.startsWith("https")) {
      throw new IllegalArgumentException("host must have https scheme");
    }
    CertificateFactory cf = CertificateFactory.getInstance("X509");
    Certificate ca = cf.generateCertificate(inputStream);
    // The stream is closed here after a successful parse, so the caller cannot read from it
    // afterwards.
    inputStream.close();
    certificateRegistery.put(host, ca);
  }

  public void unPinCertificate(String host){
    // Removing a host that was never pinned leaves the map unchanged.
    certificateRegistery.remove(host);
  }

  @Override
  public Certificate getPinnedX509Certificate(String host) {
    // Returns null when nothing is pinned under this exact string.
    return certificateRegistery.get(host);
  }

  @Override
  public IRetryPolicy getRetryPolicy() {
    return retryPolicy;
  }

  public void setRetryPolicy(IRetryPolicy value) {
    retryPolicy = value;
  }

  @Override
  public boolean isStandardProtocolEnabled() {
    return isStandardProtocolEnabled;
  }

  @Override
  public String[] getSupportedProtocols() {
    return supportedProtocols;
  }

  public void setSupportedProtocols(String[] supportedProtocols) {
    this.supportedProtocols = supportedProtocols;
  }

  public void setStandardProtocolEnabled(boolean isStandardProtocolEnabled) {
    this.isStandardProtocolEnabled = isStandardProtocolEnabled;
  }
  //endregion

}
