/*
 * Sends HTTP requests through HttpURLConnection, taking each setting from the request first and
 * from the global configuration otherwise, and turns the reply into a DefaultResponse. A call to
 * communicate runs these stages in order: serialize the body, optionally wrap it with an envelope
 * orchestrator, build the URL and connection (TLS context with an optional pinned certificate,
 * headers, timeouts, redirects), write, read, disconnect, unwrap and deserialize. The request's
 * cancellation token is polled between stages, and a cancelled request returns null.
 * sendSyncRequest adds a retry loop around communicate. sendAsyncRequest starts a
 * CommunicationAsyncTask from the main thread, which calls sendSyncRequest in the background and
 * hands the response or exception to an ICallbackHandler. Apart from the logger and
 * globalConfiguration, nothing is shared between calls; each call opens its own connection.
 */
package com.sylatix.mtp.communication.core;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.jose.jwe.serializer.SerializationType;
import com.sylatix.mtp.communication.DefaultResponse;
import com.sylatix.mtp.communication.JsonContentSerializer;
import com.sylatix.mtp.communication.core.ssl.TLSOnlySSLSocketFactory;
import com.sylatix.mtp.communication.exception.HttpResponseException;
import com.sylatix.mtp.communication.exception.SerializationFailedException;
import com.sylatix.mtp.communication.exception.UnsupportedSerializationException;
import com.sylatix.mtp.communication.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Class that orchestrates HTTP communication. It provides methods for sync and async requests and public static
 * constants that represent supported HTTP methods and TLS protocols.
 * <p>
 * The basic steps that this class executes to complete communication are as follows:
 * <ul>
 * <li>It uses the IRequest instance parameter to extract information such as request object, headers, timeouts
 * and other details.</li>
 * <li>It prepares URL which it uses to open HttpURLConnection.</li>
 * <li>It checks the request's cancellation token before every important step and aborts if the request is
 * cancelled.</li>
 * <li>It checks if retry policy is opted/set for this request and makes retries if there is an exception.</li>
 * <li>It uses instance of IContentSerializer to serialize request object and instance of IContentDeserializer to
 * deserialize response data.</li>
 * <li>It uses instance of IEnvelopeOrchestrator to compose request object and to decompose response body.</li>
 * <li>It sends HTTP request using HttpURLConnection class and retrieves response data as a byte[].</li>
 * <li>It extracts response headers, response code and response message.</li>
 * <li>IResponse instance - DefaultResponse is used to return the communication result to the caller.</li>
 * </ul>
 * <p>
 * Caller can provide implementation of IGlobalConfiguration or IRequest interface to set following information:
 * <ul>
 * <li>default or request specific serializer and deserializer</li>
 * <li>default or request specific envelope orchestrator</li>
 * <li>default or request specific retry policy</li>
 * <li>default or request specific timeouts</li>
 * <li>default or request specific certificate pinning</li>
 * <li>request specific headers</li>
 * <li>HTTP host name and path</li>
 * </ul>
 */
public class CommunicationFacade {

	/**
	 * Query parameter name under which a body-less, envelope-composed request sends all its
	 * parameters as one composed value; communicate fills it and prepareURL appends it.
	 */
	private static final String JWE_EP = "jwe_ep";

	/**
	 * HTTP GET request type constant.
	 */
	public static final String HTTP_GET = "GET";

	/**
	 * HTTP POST request type constant.
	 */
	public static final String HTTP_POST = "POST";

	/**
	 * HTTP PUT request type constant.
	 */
	public static final String HTTP_PUT = "PUT";

	/**
	 * HTTP TRACE request type constant.
	 */
	public static final String HTTP_TRACE = "TRACE";

	/**
	 * HTTP DELETE request type constant.
	 */
	public static final String HTTP_DELETE = "DELETE";

	/**
	 * HTTP OPTIONS request type constant.
	 */
	public static final String HTTP_OPTIONS = "OPTIONS";

	/**
	 * HTTP HEAD request type constant.
	 */
	public static final String HTTP_HEAD = "HEAD";

	/**
	 * Protocol names; within this class only PROTOCOL_TLSV1_2 and PROTOCOL_TLSV1 are read, to pick
	 * the SSLContext in setSSLContext.
	 */
	public static final String PROTOCOL_SSLV3 = "SSLv3";

	public static final String PROTOCOL_TLSV1 = "TLSv1";

	public static final String PROTOCOL_TLSV1_1 = "TLSv1.1";

	public static final String PROTOCOL_TLSV1_2 = "TLSv1.2";

	/**
	 * Instance of Logger.
	 */
	private Logger logger = Logger.getInstance();

	/**
	 * Instance of implementation of IGlobalConfiguration provided by the caller.
	 */
	private IGlobalConfiguration globalConfiguration;

	/**
	 * Parameterized constructor.
	 *
	 * @param globalConfiguration global configuration instance.
	 */
	public CommunicationFacade(IGlobalConfiguration globalConfiguration) {
		// Used without null checks by the retry, pinning, URL, timeout and serializer lookups, so
		// it must be non-null before any request is sent.
		this.globalConfiguration = globalConfiguration;
	}

	/**
	 * Executes HTTP request synchronously with given HTTP method type, uses timeout settings and header information from
	 * implementations of IRequest and IGlobalConfiguration, opens HTTP connection with configured timeouts.
	 * <p>
	 * On any exception, it checks if retry policy is opted. If the retry policy is available, it tries to communicate
	 * again depending on the implementation details of retry policy. Otherwise, it throws the exception.
	 *
	 * @param request    HTTP request.
	 * @param httpMethod HTTP method type.
	 * @return Instance of IResponse; returns null if request instance is null or the request is cancelled.
	 * @throws java.net.MalformedURLException Thrown if HTTP URL string is not a valid URL.
	 * @throws java.io.IOException            Thrown if HTTP connection opening, writing request data to HTTP connection,
	 *                                        reading response data from HTTP connection or closing HTTP connection fails.
	 * @throws HttpResponseException          Thrown if HTTP response code is other than 200 or -1 while reading the
	 *                                        response.
	 */
	public IResponse sendSyncRequest(IRequest request, String httpMethod)
			throws MalformedURLException, IOException, HttpResponseException, SerializationFailedException {
		// A null request returns before any retry logic. On the async path this reaches the
		// callback as handleResponse with a null response, because no exception is recorded.
		if (request == null) {
			logger.d("Can not do communication because request is null.");
			return null;
		}
		// tryCount counts attempts already made. With getMaxTries() of 3, attempts 1 and 2 fail
		// and retry (1 < 3, 2 < 3), attempt 3 fails and 3 < 3 is false, so at most three attempts
		// run in total.
		IRetryPolicy retryPolicy = null;
		int tryCount = 1;
		while (true) {
			try {
				// A null result from communicate means the request was cancelled; it is returned
				// at once and never retried.
				return communicate(request, httpMethod);
			} catch (Exception exception) {
				logger.e("Exception occurred while doing communication.", exception);
				// The policy is looked up again after every failure, so a request-level policy
				// always overrides the global one.
				retryPolicy = getRetryPolicy(request);
				// All three conditions must hold to retry: a policy exists, it accepts this
				// exception type, and the attempt budget is not used up. Any other failure is
				// rethrown unchanged.
				if (retryPolicy != null && retryPolicy.shouldRetryCommunication(exception) && tryCount < retryPolicy
						.getMaxTries()) {
					logger.d("Retrying communication. " + "Retry policy is "
							+ retryPolicy.getClass().getSimpleName() + ". Current try count is " + tryCount
							+ ". Max number of tries is " + retryPolicy.getMaxTries());

					// wait for retry
					SystemClock.sleep(retryPolicy.getRetrySleepTime());
					// Runs only after the sleep, so the blocking wait happens on the calling
					// thread; on the async path that is the AsyncTask background thread.
					tryCount++;
				} else {
					// The catch is for Exception, but this rethrow keeps the original type, so
					// callers see the same checked or unchecked exception that communicate raised.
					throw exception;
				}
			}
		}
	}

	/**
	 * Returns retry policy from IRequest implementation. It returns default retry policy from IGlobalConfiguration
	 * implementation if IRequest does not have retry policy.
	 *
	 * @param request HTTP request.
	 * @return IRetryPolicy instance; may be null.
	 * @see IRequest
	 * @see IGlobalConfiguration
	 */
	private IRetryPolicy getRetryPolicy(IRequest request) {
		// When the request has no policy, the global one is used; a null global policy as well
		// means no retries at all.
		IRetryPolicy retryPolicy = request.getRetryPolicy();
		if (retryPolicy == null) {
			retryPolicy = globalConfiguration.getRetryPolicy();
		}
		return retryPolicy;
	}

	/**
	 * Executes HTTP request with given HTTP method type, uses timeout settings and header information from
	 * implementations of IRequest and IGlobalConfiguration, opens HTTP connection with configured timeouts.
	 * <p>
	 * Uses implementation of IContentSerializer and IContentDeserializer to serialize request object and deserialize
	 * response body. Uses implementation of IEnvelopeOrchestrator to compose request object and decompose response
	 * body.
	 * <p>
	 * Before every important step, this method checks if the request is cancelled and in that case does not execute
	 * further steps and returns null.
	 *
	 * @param request    HTTP request.
	 * @param httpMethod HTTP method type.
	 * @return Instance of IResponse; returns null if the request is cancelled.
	 * @throws java.net.MalformedURLException Thrown if HTTP URL string is not a valid URL.
	 * @throws java.net.ProtocolException     Thrown if the HTTP method can not be set on the connection.
	 * @throws java.io.IOException            Thrown if HTTP connection opening, writing request data to HTTP connection,
	 *                                        reading response data from HTTP connection or closing HTTP connection fails.
	 * @throws HttpResponseException          Thrown if HTTP response code is other than 200 or -1 while reading the
	 *                                        response.
	 */
	protected IResponse communicate(IRequest request, String httpMethod)
			throws MalformedURLException, IOException, HttpResponseException, ProtocolException,
			SerializationFailedException {
		// Checked before any serialization or network work, so an already cancelled request costs
		// nothing.
		if (isRequestCancelled(request)) {
			logger.d("Aborting communication because request is cancelled.");
			return null;
		}
		// A method name outside the seven constants matches neither branch and stays false, so it
		// is treated like GET: no body is serialized and output is disabled.
		boolean isRequestBodySupported = false;

		if (HTTP_GET.equals(httpMethod) || HTTP_DELETE.equals(httpMethod) || HTTP_HEAD.equals(httpMethod) ||
				HTTP_OPTIONS.equals(httpMethod) || HTTP_TRACE.equals(httpMethod)) {
			isRequestBodySupported = false;
		} else if (HTTP_POST.equals(httpMethod) || HTTP_PUT.equals(httpMethod)) {
			isRequestBodySupported = true;
		}

		IContentSerializer contentSerializer = null;
		byte[] content = null;
		// The serializer is resolved here only for POST and PUT; for other methods
		// contentSerializer stays null unless the envelope branch below sets it.
		if (isRequestBodySupported) {
			contentSerializer = getContentSerializer(request);
			content = getSerializedContent(request.getRequestBody(), contentSerializer);
		}
		// Serialization may be slow, so cancellation is checked again before the envelope and
		// connection work.
		if (isRequestCancelled(request)) {
			logger.d("Aborting communication because request is cancelled.");
			return null;
		}

		// start compose
		HashMap<String, String> queryParams = null;
		// Resolved request first, then global. When it is null, the serialized body or raw bytes
		// go out unchanged.
		IEnvelopeOrchestrator envelopeOrchestrator = getEnvelopeOrchestrator(request);
		if (envelopeOrchestrator != null) {
			// Body-less methods cannot carry a composed envelope in a body, so their query
			// parameters are serialized, composed and sent as the single JWE_EP query value
			// instead.
			if (!isRequestBodySupported) {
				// requests without body support only JWE_COMPACT serialization
				if (!envelopeOrchestrator.getSerializationType().equals(SerializationType.JWE_COMPACT)) {
					throw new UnsupportedSerializationException("HTTP GET with JOSE supports only JWE_COMPACT " +
							"serialization");
				}
				// compose GET message payload with given content serializer or use JSON serializer
				contentSerializer = getContentSerializer(request);
				// The JSON fallback applies only on this body-less path. Because contentSerializer
				// ends up non-null, setDefaultRequestProperties will still add content-type and
				// accept headers even though there is no body.
				if (contentSerializer == null) {
					contentSerializer = new JsonContentSerializer();
				}
				byte[] params = contentSerializer.serialize(request.getQueryParams());
				queryParams = new HashMap<>();
				// Converts the composed bytes with the platform default charset. prepareURL
				// URL-encodes and appends the value, and because queryParams is now non-null, the
				// request's own query parameters are left out of the URL.
				queryParams.put(JWE_EP, new String(envelopeOrchestrator.compose(params)));
				// No body is written for these methods, so content-length and fixed-length
				// streaming are not set.
				content = null;
			} else {
				// The composed envelope replaces the serialized body, so content-length is later
				// computed from the composed bytes.
				content = envelopeOrchestrator.compose(content);
			}
			logger.d("Composed request object using " + envelopeOrchestrator.getClass().getSimpleName());
		} else {
			logger.d("No IEnvelopeOrchestrator instance found. Treating request body as request object.");
		}
		// stop compose
		URL url = prepareURL(request, queryParams);
		// The connection is only opened here, not connected, so it can still be configured until
		// sendRequest.
		HttpURLConnection urlConnection = prepareConnection(url);

		// Only https URLs get a custom SSL socket factory; plain http connections skip pinning and
		// TLS setup.
		if (urlConnection instanceof HttpsURLConnection) {
			HttpsURLConnection sslURLConnection = (HttpsURLConnection) urlConnection;
			setSSLContext(request, sslURLConnection);
		}

		// bits whether write data to http connection or not
		urlConnection.setDoOutput(isRequestBodySupported);
		urlConnection.setRequestMethod(httpMethod);
		// we always read data from http connection
		urlConnection.setDoInput(true);
		// This order matters: defaults are set first so that addRequestHeaders can replace a
		// default header with the same key. All these settings must happen before connect in
		// sendRequest, because HttpURLConnection rejects them once connected.
		setDefaultRequestProperties(urlConnection, content, contentSerializer);
		addRequestHeaders(request, urlConnection);
		setTimeouts(urlConnection, request);
		setFollowURLRedirects(request, urlConnection);
		// Last cancellation check before any bytes go to the network.
		if (isRequestCancelled(request)) {
			logger.d("Aborting communication because request is cancelled.");
			return null;
		}

		byte[] responseBody = null;
		HashMap<String, String> responseHeaders = null;
		// -1 stays the value only if getResponseCode itself returns it, which HttpURLConnection
		// does when the reply is not valid HTTP.
		int responseCode = -1;
		String responseMessage = null;
		try {
		// Connects and writes the body if there is one; a failure here propagates to the retry
		// loop in sendSyncRequest.
		sendRequest(content, urlConnection);
		logger.d("Reading server response.");
		// Reads before the response code is examined. For error statuses readResponse throws
		// HttpResponseException itself, so the code below sees only responses whose body stream
		// opened.
		responseBody = readResponse(urlConnection);
		// Headers are collected while the connection is still open; it is disconnected below.
		responseHeaders = getResponseHeaders(urlConnection);

		// Each connection accessor is bracketed by instrumentation callbacks: "about to be sent"
		// before the call, "harvestable" after success, and networkError before an IOException is
		// rethrown unchanged.
		InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
		try
		{
			responseCode = urlConnection.getResponseCode();
			InstrumentationCallbacks.requestHarvestable(urlConnection);
		}
		catch (IOException e)
		{
			InstrumentationCallbacks.networkError(urlConnection, e);
			throw e;
		}
		// The status is logged only; a non-200 code that still produced a body does not raise an
		// exception here.
		logger.d("Response code is " + responseCode);
		InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
		try
		{
			responseMessage = urlConnection.getResponseMessage();
			InstrumentationCallbacks.requestHarvestable(urlConnection);
		}
		catch (IOException e)
		{
			InstrumentationCallbacks.networkError(urlConnection, e);
			throw e;
		}
		// Empty or null status messages are not logged.
		if (responseMessage != null && !"".equalsIgnoreCase(responseMessage)) {
			logger.d("Response message is " + responseMessage);
		}
		} catch (Exception e) {
			terminateConnection(urlConnection);
			throw e;
		}
		logger.d("Disconnecting HTTP connection.");
		// The body bytes are already in memory, so the connection is disconnected before the
		// possibly slower decompose and deserialize steps.
		terminateConnection(urlConnection);
		// A cancellation during the network exchange discards the response already read and
		// returns null.
		if (isRequestCancelled(request)) {
			logger.d("Aborting communication because request is cancelled.");
			return null;
		}

		// start decompose
		Object deserializedObject = responseBody;
		if (envelopeOrchestrator != null) {
			// When a deserializer is also configured, decompose must return a byte[], since its
			// result is cast to byte[] below.
			deserializedObject = envelopeOrchestrator.decompose(responseBody);
			logger.d("Decomposed response body using " + envelopeOrchestrator.getClass().getSimpleName());
		} else {
			logger.d("IEnvelopeOrchestrator instance not found to decompose response body. Treating " +
					"as response object as response body.");
		}
		// stop decompose
		if (isRequestCancelled(request)) {
			logger.d("Aborting communication because request is cancelled.");
			return null;
		}

		// start deserialize
		IContentDeserializer deserializer = getContentDeserializer(request);
		// Passed to the deserializer as the target class; it is not consulted when no deserializer
		// is configured.
		Class responseType = request.getResponseType();

		// Resolved request first, then global. When both are null, the response body is the
		// decomposed object or the raw bytes.
		if (deserializer != null) {
			deserializedObject = deserializer.deserialize(responseType, (byte[]) deserializedObject);
			logger.d("Deserialized response object using " + deserializer.getClass().getSimpleName());
		} else {
			logger.d("No IContentDeserializer instance found to deserialize response object. Treating " +
					"response byte[] as deserialized response object");
		}
		// stop deserialize
		if (isRequestCancelled(request)) {
			logger.d("Aborting communication because request is cancelled.");
			return null;
		}

		// Overridable factory, so subclasses can return their own IResponse type built from the
		// same four values.
		IResponse response = createResponse(responseHeaders, deserializedObject, responseCode, responseMessage);
		logger.d("Response created successfully.");
		return response;
	}

	/**
	 * This method serializes request object data with the help of the given implementation of IContentSerializer.
	 * Note that this method is called only when request is intended to write request body data to HTTP connection
	 * i.e. HTTP POST or HTTP PUT request.
	 * <p>
	 * It serializes request object only if instance of IContentSerializer is available otherwise it casts the
	 * request object to byte[] and returns it.
	 *
	 * @param responseObject    object to be serialized
	 * @param contentSerializer Implementation of IContentSerializer interface used to serialize request object.
	 * @return Serialized request object as a byte[] data.
	 * @throws SerializationFailedException Thrown if serialization fails.
	 */
	private byte[] getSerializedContent(Object responseObject, IContentSerializer contentSerializer)
			throws SerializationFailedException {
		// With a serializer, the object is serialized. Without one, the request body must already
		// be a byte[]. A null body casts to null, so nothing is written and no content-length is
		// set.
		byte[] content;
		if (contentSerializer != null) {
			content = contentSerializer.serialize(responseObject);
			logger.d("Serialized request object using" + contentSerializer.getClass().getSimpleName());
		} else {
			logger.d("No IContentSerializer instance found to serialize request object. So casting request " +
					"object to byte[]");
			try {
				content = (byte[]) responseObject;
			} catch (ClassCastException exception) {
				// Rethrows the ClassCastException after logging, so it reaches the retry decision
				// in sendSyncRequest like any other failure.
				logger.e("ClassCastException occurred while casting request object to byte[]. Type of request " +
						"object is " + responseObject.getClass() + "");
				logger.d("Instance of IContentSerializer is required when request object is not byte[]");
				throw exception;
			}
		}
		return content;
	}

	/**
	 * This method constructs response from given response headers, response object, response code and response message.
	 * <p>
	 * This method returns DefaultResponse. Subclasses can override this method if needed.
	 *
	 * @param responseHeaders    response headers
	 * @param deserializedObject deserialized response object
	 * @param responseCode       HTTP response code
	 * @param responseMessage    HTTP response message
	 * @return Instance of IResponse.
	 */
	protected IResponse createResponse(HashMap<String, String> responseHeaders, Object deserializedObject,
									   int responseCode, String responseMessage) {
		// Always builds a new DefaultResponse per call; the header map and body object are passed
		// through as they are.
		IResponse response = new DefaultResponse();
		response.setResponseBody(deserializedObject);
		response.setResponseHeaders(responseHeaders);
		response.setHttpResponseCode(responseCode);
		response.setHttpResponseMessage(responseMessage);
		return response;
	}

	/**
	 * A null request or a missing token counts as not cancelled. The token is read on every check,
	 * so cancelling from another thread takes effect at the next stage boundary.
	 */
	private boolean isRequestCancelled(IRequest request) {
		boolean isCancelled = false;
		// If cancellation token is provided
		if (request != null) {
			CancellationToken cancellationToken = request.getCancellationToken();
			if (cancellationToken != null) {
				isCancelled = cancellationToken.isCancelled();
			}
		}
		return isCancelled;
	}

	/**
	 * Sets the SSL socket factory of the connection.
	 * <p>
	 * If a pinned certificate is available, CommunicationFacade makes SSL pinned connection trusting only that
	 * certificate. Otherwise, the connection is based on the certificates stored in the device trust store. Any
	 * exception during SSL setup is rethrown as RuntimeException.
	 * <p>
	 * CommunicationFacade derives certificate pinning details from implementations of IRequest#getPinnedX509Certificate and
	 * IGlobalConfiguration#getPinnedX509Certificate methods.
	 *
	 * @param request  HTTP request.
	 * @param sslURLConnection SSL HTTP connection.
	 */
	private void setSSLContext(IRequest request, HttpsURLConnection sslURLConnection) {
		// Resolved before the SSLContext is created, so a certificate supplied by the request
		// always takes precedence over a host-based global lookup.
		Certificate pinnedX509Certificate = getPinnedCertificate(request);
		try {
			SSLContext sslContext;
			// Platforms from Jelly Bean onward get a TLSv1.2 context; older ones get TLSv1.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				sslContext = SSLContext.getInstance(PROTOCOL_TLSV1_2);
			} else {
				sslContext = SSLContext.getInstance(PROTOCOL_TLSV1);
			}
			// With a pinned certificate, a fresh in-memory key store holds only that certificate
			// under the alias "ca". The trust manager built from it accepts only chains anchored
			// at that certificate and ignores the device trust store.
			if (pinnedX509Certificate != null) {
				// Creating a KeyStore containing our trusted CAs
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with null initializes an empty key store; setCertificateEntry on a store
				// that was never loaded throws KeyStoreException.
				trustStore.load(null, null);
				trustStore.setCertificateEntry("ca", pinnedX509Certificate);

				// Creating a TrustManager that trusts the CAs in our KeyStore
				TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
				trustManagerFactory.init(trustStore);
				// Creating an SSLSocketFactory that uses pinnedX509Certificate TrustManager
				sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
				logger.d("Pinned X509 certificate.");
			} else {
				// Null key and trust managers make SSLContext use the platform defaults, so server
				// certificates are checked against the device trust store.
				sslContext.init(null, null, null);

			}
			boolean modernTLSEnabled = false;
			String[] supportedProtocols = null;
			// Only IRequest2 requests can supply the TLS flag and protocol list; a plain IRequest
			// always passes false and null to the socket factory.
			if (request instanceof IRequest2) {
				IRequest2 request2 = (IRequest2) request;
				modernTLSEnabled = isStandardProtocolEnabled(request2);
				supportedProtocols = getSupportedProtocols(request2);
			}

			// The platform factory from the configured context is wrapped, and the wrapper
			// receives the resolved flag and protocol list.
			sslURLConnection.setSSLSocketFactory(new TLSOnlySSLSocketFactory(sslContext.getSocketFactory(),
					modernTLSEnabled, supportedProtocols));

		} catch (CertificateException e) {
			throw new RuntimeException("Certificate related exception", e);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Could not found algorithm", e);
		} catch (KeyStoreException e) {
			throw new RuntimeException("KeyStore exception", e);
		} catch (KeyManagementException e) {
			throw new RuntimeException("An exception thrown during Key management", e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A request value of true wins. A false value falls back to the global setting, but only when
	 * the configuration is an IGlobalConfiguration2; otherwise the result is false. So a request
	 * can switch the option on but cannot switch off a global true.
	 */
	private boolean isStandardProtocolEnabled(IRequest2 request2) {
		boolean modernTLSEnabled = request2.isStandardProtocolEnabled();
		if (modernTLSEnabled) {
			return true;
		}
		IGlobalConfiguration globalConfiguration = this.globalConfiguration;
		if (globalConfiguration instanceof IGlobalConfiguration2) {
			IGlobalConfiguration2 globalConfiguration2 = (IGlobalConfiguration2) globalConfiguration;
			return globalConfiguration2.isStandardProtocolEnabled();
		}
		return false;
	}

	/**
	 * A null or empty request array falls back to the global list, which may itself be null; a
	 * configuration that is not an IGlobalConfiguration2 yields null.
	 */
	private String[] getSupportedProtocols(IRequest2 request2) {
		String[] supportedProtocols = request2.getSupportedProtocols();
		if (supportedProtocols != null && supportedProtocols.length > 0) {
			return supportedProtocols;
		}
		IGlobalConfiguration globalConfiguration = this.globalConfiguration;
		if (globalConfiguration instanceof IGlobalConfiguration2) {
			IGlobalConfiguration2 globalConfiguration2 = (IGlobalConfiguration2) globalConfiguration;
			return globalConfiguration2.getSupportedProtocols();
		}
		return null;
	}

	/**
	 * The global lookup uses the request's host when it is set, and uses the global default host
	 * only when the request has no host. For example, a request host with no global certificate
	 * returns null without trying the default host.
	 */
	private Certificate getPinnedCertificate(IRequest request) {
		Certificate pinnedX509Certificate = request.getPinnedX509Certificate();
		if (pinnedX509Certificate != null) {
			return pinnedX509Certificate;
		}
		String host = request.getHost();
		if (host != null) {
			pinnedX509Certificate = globalConfiguration.getPinnedX509Certificate(host);
		} else {
			String defaultHost = globalConfiguration.getHost();
			if (defaultHost != null) {
				pinnedX509Certificate = globalConfiguration.getPinnedX509Certificate(defaultHost);
			}
		}
		return pinnedX509Certificate;
	}

	/**
	 * Executes HTTP request asynchronously with given HTTP method type. The callback is executed on the main
	 * Thread.
	 *
	 * @param request         HTTP request.
	 * @param callbackHandler Implementation of ICallbackHandler interface that is used to execute callbacks back on main
	 *                        Thread.
	 * @param httpMethod      HTTP method type.
	 */

	public void sendAsyncRequest(IRequest request, ICallbackHandler callbackHandler, String httpMethod) {
		// Delegates with no callback Handler and no executor, so the callback runs in
		// onPostExecute on the main thread.
		sendAsyncRequest(request, callbackHandler, null, httpMethod, null);
	}

	/**
	 * Executes HTTP request asynchronously with given HTTP method type on the given executor. The callback is
	 * executed on the main Thread.
	 *
	 * @param request         HTTP request.
	 * @param callbackHandler Implementation of ICallbackHandler interface that is used to execute callbacks back on main
	 *                        Thread.
	 * @param httpMethod      HTTP method type.
	 * @param executor        Java Executor instance which is used to execute the request.
	 */

	public void sendAsyncRequest(IRequest request, ICallbackHandler callbackHandler, String httpMethod,
								 Executor executor) {
		// Delegates with no callback Handler, so callbacks still arrive on the main thread even
		// though the work runs on the given executor.
		sendAsyncRequest(request, callbackHandler, null, httpMethod, executor);
	}

	/**
	 * Executes HTTP request asynchronously with given HTTP method type. The callback is executed on the given
	 * handler instance.
	 *
	 * @param request         HTTP request.
	 * @param callbackHandler Implementation of ICallbackHandler interface that is used to execute callbacks.
	 * @param threadHandler   Android Handler; if not null it will be used to post callbacks; if null, callbacks are
	 *                        executed on the main Thread.
	 * @param httpMethod      HTTP method type.
	 */
	public void sendAsyncRequest(IRequest request, ICallbackHandler callbackHandler, Handler threadHandler,
								 String httpMethod) {
		// Delegates with no executor, so the task uses AsyncTask.execute.
		sendAsyncRequest(request, callbackHandler, threadHandler, httpMethod, null);
	}


	/**
	 * Executes HTTP request asynchronously with given HTTP method type. The task is started on the main Thread.
	 *
	 * @param finalRequest         HTTP request.
	 * @param finalCallback        Implementation of ICallbackHandler interface that is used to execute callbacks.
	 * @param finalCallbackHandler Android Handler; if not null it will be used to post callbacks; if null, callbacks
	 *                             are executed on the main Thread.
	 * @param finalRequestType     HTTP method type.
	 * @param finalExecutor        Java Executor instance which is used to execute the request; may be null.
	 */
	public void sendAsyncRequest(final IRequest finalRequest, final ICallbackHandler finalCallback,
								 final Handler finalCallbackHandler, final String finalRequestType,
								 final Executor finalExecutor) {
		// AsyncTask must be created and started on the main thread. Off that thread, creation is
		// posted to the main looper, so the task starts some time after this method returns.
		if (isMainThread()) {
			executeCommunicationInAsyncTask(finalRequest, finalCallback, finalCallbackHandler, finalRequestType, finalExecutor);
		} else {
			// inits task on main thread
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					executeCommunicationInAsyncTask(finalRequest, finalCallback, finalCallbackHandler, finalRequestType, finalExecutor);
				}
			});
		}
	}

	/**
	 * Starts a CommunicationAsyncTask for the request, on the given executor if available.
	 *
	 * @param request         HTTP request.
	 * @param callbackHandler Implementation of ICallbackHandler interface that is used to execute callbacks.
	 * @param threadHandler   Android Handler; if not null it will be used to post callbacks; if null, callbacks are
	 *                        executed on the main Thread.
	 * @param requestType     HTTP method type.
	 * @param executor        Java Executor instance which is used to execute the request; may be null.
	 */

	protected void executeCommunicationInAsyncTask(IRequest request, ICallbackHandler callbackHandler,
												   Handler threadHandler, String requestType,
												   Executor executor) {
		// A new task is made for every call because an AsyncTask instance can run only once.
		CommunicationAsyncTask asyncTask = new CommunicationAsyncTask(request, callbackHandler, requestType,
				threadHandler);
		// executeOnExecutor exists only from Honeycomb onward, so on older platforms, or when no
		// executor is given, the task runs through execute() and the executor is ignored.
		if (executor == null || android.os.Build.VERSION.SDK_INT <
				android.os.Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.execute(new String[0]);
		} else {
			asyncTask.executeOnExecutor(executor, new String[0]);
		}
	}

	/**
	 * This method prepares URL from HTTP host and path parameters. It first appends HTTP path to the HTTP host. Then it
	 * appends all request parameters as key value pairs.
	 *
	 * @param request Instance of implementation of IRequest.
	 * @param params  Parameters replacing the request's query parameters; can be null.
	 * @return URL which is built using IRequest and IGlobalConfiguration instances.
	 * @throws java.net.MalformedURLException Thrown if HTTP URL is not a valid URL.
	 */
	protected URL prepareURL(IRequest request, HashMap<String, String> params)
			throws MalformedURLException, UnsupportedEncodingException {
		// Request host and path win over the global ones. A null from both sides becomes an empty
		// string rather than failing here.
		String host = "";
		if (request.getHost() != null) {
			host = request.getHost();
		} else {
			host = globalConfiguration.getHost();
		}

		String path = "";
		if (request.getPath() != null) {
			path = request.getPath();
		} else {
			path = globalConfiguration.getPath();
		}

		String urlStr = (host == null ? "" : host) + (path == null ? "" : path);

		Map<String, String> queryParams = request.getQueryParams();
		Map<String, String> allParams = new HashMap<String, String>();

		// The request's own query parameters are used only when params is null; composed
		// parameters from communicate replace them entirely.
		if (queryParams != null && params == null) {
			allParams.putAll(queryParams);
		}

		if (params != null) {
			allParams.putAll(params);
		}

		if (!urlStr.contains("?")) {
			urlStr = urlStr + "?";
		} else if (!urlStr.endsWith("?") && !urlStr.endsWith("&")) {
			urlStr = urlStr + "&";
		}

		// Appends request parameters
		for (String key : allParams.keySet()) {
			// Keys and values are URL-encoded as UTF-8 and appended in HashMap iteration order,
			// which is unspecified.
			urlStr = urlStr + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(allParams.get(key), "UTF-8") + "&";
		}
		// Gets rid of unwanted trailing "&" or "?"
		urlStr = urlStr.substring(0, urlStr.length() - 1);

		// Trimmed so that stray whitespace in host or path does not reach the URL constructor,
		// which throws MalformedURLException for an invalid result.
		urlStr = urlStr.trim();
		URL url = new URL(urlStr);
		return url;
	}

	protected HttpURLConnection prepareConnection(URL url) throws IOException {
		// The opened connection is wrapped for Firebase performance monitoring. The cast requires
		// an http or https URL.
		return (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
	}

	/**
	 * Sets follow URL redirects flag on HTTP connection with proper log statement.
	 *
	 * @param request       Instance of implementation of IRequest.
	 * @param urlConnection Instance of HttpURLConnection.
	 * @return HTTP connection
	 */
	protected HttpURLConnection setFollowURLRedirects(IRequest request, HttpURLConnection urlConnection) {
		// Only the request decides redirects; there is no global fallback. The value is set
		// explicitly on every connection.
		boolean isURLRedirectsAllowed = request.isURLRedirectsAllowed();
		urlConnection.setInstanceFollowRedirects(isURLRedirectsAllowed);
		if (isURLRedirectsAllowed) {
			logger.d("HTTP redirection is enabled because request.isURLRedirectsAllowed() returned true.");
		} else {
			logger.d("HTTP redirection is disabled because request.isURLRedirectsAllowed() returned false.");
		}
		return urlConnection;
	}

	/**
	 * Adds request custom headers to HTTP connection.
	 *
	 * @param request       Instance of implementation of IRequest.
	 * @param urlConnection Instance of HTTP connection.
	 */
	protected void addRequestHeaders(IRequest request, HttpURLConnection urlConnection) {
		// setRequestProperty replaces an existing value with the same key, so a request header
		// here overrides a default set by setDefaultRequestProperties. A null map adds nothing.
		Map<String, String> requestHeaders = request.getHeaders();
		if (requestHeaders != null) {
			Set<Map.Entry<String, String>> entrySet = requestHeaders.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Set default content length, content type and accept headers by getting information from parameters and instance
	 * of IContentSerializer.
	 *
	 * @param urlConnection     Instance of HTTP connection.
	 * @param content           request object as byte[]
	 * @param contentSerializer Instance of IContentSerializer; can be null.
	 */
	protected void setDefaultRequestProperties(HttpURLConnection urlConnection, byte[] content,
											   IContentSerializer contentSerializer) {
		// Length of the final bytes, after any envelope composition in communicate.
		if (content != null) {
			urlConnection.setRequestProperty("content-length", String.valueOf(content.length));
		}

		// Content-type and accept are both taken from the serializer and are set only when one
		// exists. Fixed-length streaming, which then requires exactly content.length bytes to be
		// written, is enabled only when content exists and the platform is below Ice Cream
		// Sandwich or at KitKat and above.
		if (contentSerializer != null) {
			urlConnection.setRequestProperty("content-type", contentSerializer.getContentType());
			urlConnection.setRequestProperty("accept", contentSerializer.getContentType());
			if (content != null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ||
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					urlConnection.setFixedLengthStreamingMode(content.length);
				}
			}
		}

		// Every connection asks for keep-alive. The lines that follow add a fresh random UUID as
		// the ws_message_nonce header on every call, so each retry also sends a new nonce. On the
		// oldest platforms a process-wide system property disables keep-alive for all connections.
		urlConnection.setRequestProperty("connection", "keep-alive");
		if (Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}
		// Unique nonce for every request
		urlConnection.setRequestProperty("ws_message_nonce", UUID.randomUUID().toString());
	}

	protected Map<String, String> prepareHeaders() {
		return new HashMap<String, String>();
	}

	/**
	 * A request value of 0 means "not set" and falls back to the global value. For example,
	 * request connect 0 with global 15000 gives 15000 ms. A global 0 passes through, which
	 * HttpURLConnection treats as no timeout.
	 */
	protected void setTimeouts(HttpURLConnection urlConnection, IRequest request) {
		// Request specific timeouts take precedence over the global ones
		int connectTimeout = 0;
		int readTimeout = 0;
		if (request.getConnectTimeout() != 0) {
			connectTimeout = request.getConnectTimeout();
		} else {
			connectTimeout = globalConfiguration.getConnectTimeout();
		}
		if (request.getReadTimeout() != 0) {
			readTimeout = request.getReadTimeout();
		} else {
			readTimeout = globalConfiguration.getReadTimeout();
		}
		logger.d("Setting connectTimeout " + connectTimeout);
		urlConnection.setConnectTimeout(connectTimeout);
		logger.d("Setting readTimeout " + readTimeout);
		urlConnection.setReadTimeout(readTimeout);
	}

	/**
	 * This method connects to created HTTPConnection and writes request body data to the HTTP connection.
	 *
	 * @param serializedContent Request data in byte format.
	 * @param urlConnection     Instance of HTTP connection.
	 * @throws java.io.IOException        Thrown if connecting to HTTP connection or writing request data fails.
	 */
	protected void sendRequest(byte[] serializedContent, HttpURLConnection urlConnection) throws IOException {
		// Connecting here applies everything configured in communicate; the instrumentation
		// callback pattern matches that used for the response accessors.
		logger.d("Connecting to the server.");
		InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
		try
		{
			urlConnection.connect();
			InstrumentationCallbacks.requestSent(urlConnection);
		}
		catch (IOException e)
		{
			InstrumentationCallbacks.networkError(urlConnection, e);
			throw e;
		}
		logger.d("HTTP connection is established.");
		// Writes payload to connection
		if (serializedContent != null) {
			logger.d("Writing request data on HTTP connection.");
			OutputStream out = null;
			InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
			try
			{
				out = urlConnection.getOutputStream();
				InstrumentationCallbacks.requestSent(urlConnection);
			}
			catch (IOException e)
			{
				InstrumentationCallbacks.networkError(urlConnection, e);
				throw e;
			}
			// Buffered and flushed so the bytes are handed to the connection before readResponse
			// requests the input stream.
			out = new BufferedOutputStream(out);
			try {
				out.write(serializedContent);
				out.flush();
			} finally {
				out.close();
			}
		}
	}

	/**
	 * This method reads response data from given HTTP connection.
	 *
	 * @param urlConnection Instance of HTTP connection.
	 * @return Response data as byte array.
	 * @throws java.io.IOException   Thrown if reading data or closing stream fails.
	 * @throws HttpResponseException Thrown if opening the input stream fails and the response code is other than 200
	 *                               or -1; wraps the IOException.
	 */
	protected byte[] readResponse(HttpURLConnection urlConnection) throws IOException,
			HttpResponseException {
		InputStream stream;
		try {
			// For HTTP error statuses, HttpURLConnection throws IOException from getInputStream;
			// the catch below separates that case from genuine network failures.
			stream = InstrumentationCallbacks.getInputStream(urlConnection);
			stream = new BufferedInputStream(stream);
		} catch (IOException exception) {
			byte[] responseBytes;
			int responseCode = -1;
			String responseMessage = null;
			InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
			try {
				responseCode = urlConnection.getResponseCode();
				InstrumentationCallbacks.requestHarvestable(urlConnection);
			} catch (IOException e) {
				InstrumentationCallbacks.networkError(urlConnection, e);
				throw e;
			}
			// A 200 or -1 code means the IOException was not an HTTP error status, so the original
			// exception is rethrown unchanged.
			if (responseCode == HttpURLConnection.HTTP_OK || responseCode == -1) {
				throw exception;
			}
			InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
			try {
				responseMessage = urlConnection.getResponseMessage();
				InstrumentationCallbacks.requestHarvestable(urlConnection);
			} catch (IOException e) {
				InstrumentationCallbacks.networkError(urlConnection, e);
				throw e;
			}
			// For a status such as 404, the thrown exception carries the code, message, response
			// headers, error body bytes and the original IOException as its cause. A null error
			// stream leaves the error bytes null.
			HttpResponseException httpException = new HttpResponseException(responseCode, responseMessage);
			httpException.setResponseHeader(getResponseHeaders(urlConnection));
			InputStream errorStream = InstrumentationCallbacks.getErrorStream(urlConnection);
			try {
				responseBytes = readInputStream(errorStream);
			} finally {
				if (errorStream != null) {
					errorStream.close();
				}
			}
			httpException.setErrorStream(responseBytes);
			httpException.initCause(exception);
			throw httpException;
		}
		// Success path: the whole body is read into memory and then the stream is closed.
		byte[] response;
		try {
			response = readInputStream(stream);
		} finally {
			stream.close();
		}
		return response;
	}

	/**
	 * Returns null only for a null stream; a stream that ends immediately gives an empty array.
	 * Full 2048-byte reads are written directly, and shorter reads are copied into an exact-size
	 * array, so only the bytes actually read are kept.
	 */
	private byte[] readInputStream(InputStream inputStream) throws IOException {
		byte[] response = null;

		if (inputStream != null) {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

			byte[] buffer = new byte[2048];
			while (true) {
				int read = inputStream.read(buffer);

				if (read == -1) {
					break;
				}

				if (read == 2048) {
					byteStream.write(buffer);
				} else {
					byte[] smallBuff = new byte[read];
					System.arraycopy(buffer, 0, smallBuff, 0, read);
					byteStream.write(smallBuff);
				}
			}
			response = byteStream.toByteArray();
		}

		return response;
	}


	/**
	 * This method collects response header details from HTTP connection.
	 *
	 * @param urlConnection Instance of HTTP connection.
	 * @return Response headers as HashMap.
	 */
	protected HashMap<String, String> getResponseHeaders(HttpURLConnection urlConnection) {
		// Each header's value list is flattened with List.toString and the brackets removed, so
		// values [a, b] become "a, b". Brackets inside the values themselves are removed as well.
		HashMap<String, String> responseHeaders = new HashMap<String, String>();

		InstrumentationCallbacks.requestAboutToBeSent(urlConnection);
		// getHeaderFields can include a null key for the status line, which HashMap stores like
		// any other key.
		Map<String, List<String>> headerMap = urlConnection.getHeaderFields();
		InstrumentationCallbacks.requestHarvestable(urlConnection);
		Set<Map.Entry<String, List<String>>> entrySet = headerMap.entrySet();
		for (Map.Entry<String, List<String>> entry : entrySet) {
			String value = entry.getValue().toString().replace("[", "").replace("]", "");
			responseHeaders.put(entry.getKey(), value);
		}
		return responseHeaders;
	}

	/**
	 * This method closes HTTP connection.
	 *
	 * @param urlConnection Instance of HTTP connection.
	 */
	protected void terminateConnection(HttpURLConnection urlConnection) {
		// Called by communicate after the code and message are read and before decompose, so later
		// stages must not touch the connection.
		urlConnection.disconnect();
	}

	/**
	 * This method gets instance of IContentSerializer if available. If both IRequest and IGlobalConfiguration
	 * implementations return null, then this method returns null. It gets IContentSerializer from IRequest first and
	 * then it gets it from IGlobalConfiguration if the first one is null.
	 *
	 * @param request Instance of implementation of IRequest.
	 * @return Instance of IContentSerializer which might be null; returns null if no implementation is wired from
	 * outside.
	 */
	protected IContentSerializer getContentSerializer(IRequest request) {
		// The request's serializer wins; otherwise the global one, which may be null.
		if (request.getContentSerializer() != null) {
			return request.getContentSerializer();
		} else {
			return globalConfiguration.getContentSerializer();
		}
	}

	/**
	 * This method gets instance of IContentDeserializer if available. If both IRequest and IGlobalConfiguration
	 * implementations return null, then this method returns null. It gets IContentDeserializer from IRequest first and
	 * then it gets it from IGlobalConfiguration if the first one is null.
	 *
	 * @param request Instance of implementation of IRequest.
	 * @return Instance of IContentDeserializer which might be null; returns null if no implementation is wired from
	 * outside.
	 */
	protected IContentDeserializer getContentDeserializer(IRequest request) {
		// Same precedence as the serializer lookup; a null result makes communicate use the
		// decomposed bytes as the response body.
		if (request.getContentDeserializer() != null) {
			return request.getContentDeserializer();
		} else {
			return globalConfiguration.getContentDeserializer();
		}
	}

	/**
	 * This method gets instance of IEnvelopeOrchestrator if available. If both IRequest and IGlobalConfiguration
	 * implementations return null, then this method returns null. It gets IEnvelopeOrchestrator from IRequest first
	 * and then it gets it from IGlobalConfiguration if the first one is null.
	 *
	 * @param request Instance of implementation of IRequest.
	 * @return Instance of IEnvelopeOrchestrator which might be null; returns null if no implementation is wired from
	 * outside.
	 */

	protected IEnvelopeOrchestrator getEnvelopeOrchestrator(IRequest request) {
		// Same precedence; a null result skips both composing the request and decomposing the
		// response.
		if (request.getEnvelopeOrchestrator() != null) {
			return request.getEnvelopeOrchestrator();
		} else {
			return globalConfiguration.getEnvelopeOrchestrator();
		}
	}

	/**
	 * This method returns true if current Thread is main Thread, else false.
     */
	private boolean isMainThread() {
		// Compares the main looper with this thread's looper; a thread without a looper gets null
		// and so counts as not main.
		return Looper.getMainLooper() == Looper.myLooper();
	}

	public IGlobalConfiguration getGlobalConfiguration() {
		return globalConfiguration;
	}

	/**
	 * AsyncTask class to process requests asynchronously in background thread.
	 */
	@SuppressWarnings("unchecked")
	class CommunicationAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Set in the constructor and read on the background thread and at callback delivery.
		 */
		private IRequest request = null;

		private ICallbackHandler callback = null;

		private String methodType = null;

		private Handler threadHandler = null;

		/**
		 * exception and response are written in doInBackground and read later in executeCallback
		 * on the delivery thread; at most one of them is set by a given run.
		 */
		private Exception exception = null;

		private IResponse response = null;

		public CommunicationAsyncTask(IRequest request, ICallbackHandler callback, String methodType,
									  Handler threadHandler) {
			this.request = request;
			this.callback = callback;
			this.methodType = methodType;
			this.threadHandler = threadHandler;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Runs the synchronous path, including retries and their sleeps, on the background
				// thread.
				response = sendSyncRequest(request, methodType);
			} catch (MalformedURLException e) {
				exception = e;
			} catch (HttpResponseException e) {
				exception = e;
			} catch (IOException e) {
				exception = e;
			} catch (SerializationFailedException e) {
				// The callback receives the underlying cause rather than the
				// SerializationFailedException wrapper.
				exception = (Exception) e.getCause();
			} catch (JWEException e) {
				exception = e;
			} catch (RuntimeException e) {
				exception = e;
			}

			// With a Handler, the callback is posted from the background thread as soon as the
			// work ends, and onPostExecute does nothing. Cancellation is checked again when the
			// posted runnable runs.
			if (threadHandler != null) {
				logger.d("Posting communication call back to handler.");
				threadHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!isRequestCancelled(request)) {
							executeCallback();
						} else {
							logger.d("Aborting communication because request is cancelled.");
						}
					}
				});
			}
			// The task's result is unused; outcomes travel through the response and exception
			// fields.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Without a Handler, delivery happens here on the main thread, after a final
			// cancellation check.
			if (threadHandler == null) {
				if (!isRequestCancelled(request)) {
					executeCallback();
				} else {
					logger.d("Aborting communication because request is cancelled.");
				}
			}
		}

		/**
		 * A recorded exception takes precedence over the response. A null callback is only logged,
		 * so the outcome is silently dropped.
		 */
		private void executeCallback() {
			if (callback != null) {
				logger.d("Executing callback.");
				if (exception != null) {
					callback.handleException(request, exception);
				} else {
					callback.handleResponse(request, response);
				}
			} else {
				logger.e("Can not execute callback. Instance of ICallbackHandler is set null which must not be " +
						"null.");
			}
		}
	}
}
