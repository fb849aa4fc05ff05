/*
 * Turns a subclass's path, headers, transport settings and body into an HttpRequest, sends it
 * through the injected HttpClient, and turns the HttpResponse back into a typed result. Calling
 * prepare before execute matters, because prepare decides whether a JweEnvelopeCrypter exists,
 * and that one protector field is shared by request encryption and response decryption. execute
 * builds and sends the request and maps any failure to a CodedException. processResult checks the
 * status, optionally decrypts, deserializes with the subclass's Deserializer and hands the object
 * to the subclass's own convertResponse. Decrypting a response also feeds the server's timestamp
 * into the RequestTimestamp singleton.
 */
package com.sylatix.wallet.components.api;

import com.google.gson.Gson;
import com.sylatix.jose.jwe.JWEContext;
import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.wallet.components.crypto.JweEnvelopeCrypter;
import com.sylatix.wallet.components.api.model.HttpClient;
import com.sylatix.wallet.components.api.model.HttpRequest;
import com.sylatix.wallet.components.api.model.HttpResponse;
import com.sylatix.wallet.components.api.model.NetworkException;
import com.sylatix.wallet.components.api.model.TransportInfo;
import com.sylatix.wallet.components.api.serialization.Deserializer;
import com.sylatix.wallet.components.api.serialization.Serializer;
import com.sylatix.wallet.components.service.AbstractServiceTask;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.components.service.RetryPolicy;
import com.sylatix.wallet.components.service.ServiceContext;
import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.identity.IdentityException;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Defines an AbstractServiceRequest that is responsible to built and send an HTTP request
 * corresponding to the input parameters provided by the application.
 */
public abstract class AbstractServiceRequest extends AbstractServiceTask {
  /**
   * Tag passed first to every Logger call here; error logs append " | " and the service name to
   * it.
   */
  private static final String logTag = "if";

  /**
   * Transport set once in the constructor and used only by sendRequest.
   */
  private HttpClient client;
  /**
   * Non-null only after prepare ran with a level other than PLAIN; its presence alone decides
   * whether payloads are encrypted and responses decrypted.
   */
  private JweEnvelopeCrypter protector;

  public AbstractServiceRequest(String name, HttpClient client) {
    super(name);
    this.client = client;
  }

  /**
   * With the default PRIVATE level every request gets a protector; if prepare is skipped,
   * protectPayload sends plain bytes and decodeResponseBody skips decryption.
   */
  @Override
  public void prepare(ServiceContext serviceContext) throws CodedException {
    if (getSecurityLevel() != ProtectionMode.PLAIN) {
      protector = new JweEnvelopeCrypter();
    }
  }

  /**
   * Returns the raw HttpResponse, which processResult converts later. buildRequest runs outside
   * the try, so its serialization or encryption CodedException propagates as is, without the
   * network error mapping.
   */
  @Override
  public final Object execute(ServiceContext serviceContext) throws CodedException {
    // 1. Build the http request
    HttpRequest serviceRequest = buildRequest();

    //2. Send request by the client
    try {
      // Any exception from the client goes to handleServiceException, which throws on every path,
      // so the catch never actually returns a value.
      HttpResponse response = sendRequest(serviceRequest);
      return response;
    } catch (Exception e) {
      // 3. Handle job service exception
      return handleServiceException(e);
    }
  }

  /**
   * data must be the HttpResponse returned by execute; anything else fails the cast with
   * ClassCastException.
   */
  @Override
  public final Object processResult(ServiceContext serviceContext, Object data) throws CodedException {
    // 1. Convert the http response
    Object response = convertResponse((HttpResponse) data);
    return response;
  }

  @Override
  public void onCancelled() {
  }

  /**
   * Returns null, so no retry policy is offered unless a subclass overrides this.
   */
  @Override
  public RetryPolicy getRetryPolicy() {
    return null;
  }

  /**
   * Must match an HttpRequest.HttpMethod constant name exactly, since buildRequest resolves it
   * with valueOf; an unknown name throws IllegalArgumentException.
   */
  public String getHttpMethod() {
    return "POST";
  }

  /**
   * The same value both triggers protector creation and is passed to the crypter as the protection
   * mode; subclasses return PLAIN to send serialized bodies unencrypted.
   */
  public ProtectionMode getSecurityLevel() {
    return ProtectionMode.PRIVATE;
  }

  /**
   * getPath fills the URL while the hostname travels separately in the TransportInfo.
   * getRequestBody is called twice, so it should return the same object both times; a null body
   * leaves the request without one.
   */
  HttpRequest buildRequest() throws CodedException {
    HttpRequest serviceRequest = new HttpRequest();
    serviceRequest.setUrl(getPath());
    serviceRequest.setMethod(HttpRequest.HttpMethod.valueOf(getHttpMethod()));
    serviceRequest.setHeaders(getHeaders());
    serviceRequest.setTransportInfo(getConfig());
    if (getRequestBody() != null) {
      serviceRequest.setBody(protectPayload(getRequestBody()));
    }
    return serviceRequest;
  }

  /**
   * Logs host plus path, the headers at debug level and the getRequestBody object's type, then
   * times the synchronous client call in wall-clock milliseconds, e.g. start 1000 and end 1350
   * logs 350ms.
   */
  private HttpResponse sendRequest(HttpRequest serviceRequest) throws Exception {
    Logger.info(logTag, getServiceName(), " HOST URL - " +
            getConfig().getHostname() + getPath(), LogMessageState.IN_PROGRESS);
    Logger.debug(logTag, getServiceName(), " HTTP HEADERS - " +
            new Gson().toJson(serviceRequest.getHeaders()), LogMessageState.IN_PROGRESS);
    Object requestBody = getRequestBody();
    Logger.info(logTag, getServiceName(), " REQUEST BODY - " +
            (requestBody == null ? "none" : requestBody.getClass().getSimpleName()), LogMessageState.IN_PROGRESS);

    long startTime = System.currentTimeMillis();
    HttpResponse response = client.execute(serviceRequest);
    long diffTime = System.currentTimeMillis() - startTime;
    Logger.info(logTag, getServiceName(), " SERVICE EXECUTION TIME - " + diffTime + "ms", LogMessageState.IN_PROGRESS);
    return response;
  }

  /**
   * Any status outside 200..299 becomes HTTP_ERROR with the server's status message, e.g. 204
   * passes while 302 or 500 throw. Because decoded is declared as Object, the final call resolves
   * to the abstract convertResponse(Object) overload rather than back to this method.
   */
  private Object convertResponse(HttpResponse response) throws CodedException {
    int statusCode = response.getStatusCode();
    String statusMessage = response.getMessage();
    if (statusCode < 200 || statusCode >= 300) {
      CodedException w = new CodedException("HTTP_ERROR", statusMessage);
      Logger.error(logTag + " | " + getServiceName(), "handleHttpResponse()", "HTTP status-code: " + statusCode + " "
              + "Message: " + statusMessage, w);
      throw w;
    }

    Object decoded = decodeResponseBody(response);
    Logger.info(logTag, getServiceName(), " RESPONSE - " + (decoded == null ? "none" : decoded.getClass().getSimpleName()), LogMessageState.IN_PROGRESS);
    return convertResponse(decoded);
  }

  /**
   * Serialization always happens first; the protector only wraps the resulting bytes. Identity and
   * device failures keep their own codes, a CodedException coded TNC_REACCEPTANCE_REQUIRED passes
   * through unchanged, and any other CodedException is recoded as HTTP_ERROR with its message
   * kept.
   */
  private byte[] protectPayload(Object requestBody) throws CodedException {
    final byte[] payload = getSerializer().serialize(requestBody);

    // return the unprotected payload in case JWE protection is not required
    // for the current request
    if (protector == null) {
      return payload;
    }

    try {
      // Encrypt the request with the protector headers
      Map<String, String> protectorHeaders = getProtectorHeaders();
      Logger.debug(logTag, getServiceName(), " PROTECTOR HEADERS - " + protectorHeaders.toString(), LogMessageState
              .IN_PROGRESS);
      return protector.encrypt(protectorHeaders, getSecurityLevel(), payload);
    } catch (IdentityException | DeviceException e) {
      throw new CodedException(e.getCode(), e.getMessage());
    } catch (CodedException e) {
      if (e.getCode().equals("TNC_REACCEPTANCE_REQUIRED"))
        throw e;
      throw new CodedException("HTTP_ERROR", e.getMessage());
    }
  }

  /**
   * The serverTimestamp header is read from JWEContext right after decrypt, so the two steps must
   * stay in this order. A non-numeric header makes Long.parseLong throw NumberFormatException,
   * which is not converted into a CodedException here.
   */
  private Object decodeResponseBody(HttpResponse response) throws CodedException {
    byte[] msgPayloadData = response.getBody();

    // Decrypt the response if is flagged to need it
    if (protector != null) {
      try {
        msgPayloadData = protector.decrypt(response.getBody());
        RequestTimestamp.getInstance().setServerTimestamp(Long.parseLong(JWEContext.getReceivedProtectedHeader
                ("serverTimestamp")));
      } catch (JWEException e) {
        throw new CodedException("JWE_ERROR", e.getMessage());
      }
    }

    // getResponseType picks the class the Deserializer builds from the decrypted or raw bytes.
    return getPayloadConverter().deserialize(getResponseType(), msgPayloadData);
  }

  /**
   * Unknown host, socket timeout, connect timeout and 404 share a fixed retry message; other
   * NetworkExceptions and IOExceptions keep their own message under HTTP_ERROR, and everything
   * else becomes COMMUNICATION_SERVICE_ERROR. The timeout and unknown-host checks must come before
   * the IOException branch because those exceptions are IOExceptions too.
   */
  private Object handleServiceException(final Exception e) throws CodedException {
    Logger.error(logTag, "execute()", getServiceName(), e);
    if (e instanceof UnknownHostException) {
      throw new CodedException("HTTP_ERROR",
              "We are unable to complete your request at this point of time.\n Please try again.");
    } else if (e instanceof NetworkException) {
      NetworkException nwException = (NetworkException) e;
      Logger.error(logTag + " | " + getServiceName(), "execute()", "HTTP status-code - " + nwException
              .getStatusCode() + " " + "Message - " + nwException.getMessage(), nwException);
      // 401 is delegated to handleNetworkException; if an override returns instead of throwing,
      // control falls through to the generic HTTP_ERROR below, as it does for every code except
      // 404.
      switch (nwException.getStatusCode()) {
        case 401:
          handleNetworkException(nwException);
          break;
        case 404:
          throw new CodedException("HTTP_ERROR",
                  "We are unable to complete your request at this point of time.\n Please try again.");
        default:
          break;
      }
      throw new CodedException("HTTP_ERROR", nwException.getMessage());
    } else if (e instanceof SocketTimeoutException) {
      throw new CodedException("HTTP_ERROR",
              "We are unable to complete your request at this point of time.\n Please try again.");
    } else if (e instanceof ConnectTimeoutException) {
      throw new CodedException("HTTP_ERROR",
              "We are unable to complete your request at this point of time.\n Please try again.");
    } else if (e instanceof IOException) {
      throw new CodedException("HTTP_ERROR", e.getMessage());
    } else {
      throw new CodedException("COMMUNICATION_SERVICE_ERROR", e.getMessage());
    }
  }

  /**
   * Default treats 401 like any other HTTP error; overrides may throw a different CodedException
   * instead.
   */
  protected void handleNetworkException(NetworkException error) throws CodedException {
    throw new CodedException("HTTP_ERROR", error.getMessage());
  }

  protected abstract Serializer getSerializer();

  protected abstract Deserializer getPayloadConverter();

  protected abstract TransportInfo getConfig();
  protected abstract Object getRequestBody();
  /**
   * Class handed to the Deserializer in decodeResponseBody.
   */
  protected abstract Class getResponseType();
  protected abstract void validateInput(Object requestBody) throws CodedException;
  /**
   * Receives the deserialized, possibly decrypted response; its result is what processResult
   * returns.
   */
  protected abstract Object convertResponse(Object response) throws CodedException;
  protected abstract String getPath();
  protected abstract Map<String, String> getHeaders();
  /**
   * Called only when encryption is needed; an IdentityException or DeviceException thrown here is
   * rethrown as a CodedException with the same code.
   */
  protected abstract Map<String, String> getProtectorHeaders()
          throws IdentityException, DeviceException;
}
