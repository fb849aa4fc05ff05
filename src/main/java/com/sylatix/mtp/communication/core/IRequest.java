package com.sylatix.mtp.communication.core;

import java.security.cert.Certificate;
import java.util.Map;

/**
 * IRequest: Interface for the service request
 * 
 */
public interface IRequest {
	/**
	 * Method to get the request body
	 * 
	 * @return : the request body
	 */
	Object getRequestBody();

	/**
	 * Method to get type of response body of this request
	 * 
	 * @return : the response type
	 */
	Class getResponseType();

	/**
	 * Method to get the host of the request
	 * 
	 * @return : the hostname of the service
	 */
	String getHost();

	/**
	 * Method to get the path of the request
	 * 
	 * @return : the path of the service
	 */
	String getPath();

	/**
	 * Method to get the query parameters of the service request
	 * 
	 * @return : the query parameters of the service request
	 */
	Map<String, String> getQueryParams();

	/**
	 * Method to get the headers, key-value pairs, of the service request
	 * 
	 * @return : the service header
	 */
	Map<String, String> getHeaders();

	/**
	 * Method to get the connect timeout of the service
	 * 
	 * @return : the connect timeout of the service
	 */
	int getConnectTimeout();

	/**
	 * Method to get the read timeout of the service
	 * 
	 * @return : the read timeout of the service
	 */
	int getReadTimeout();

	/**
	 * Method to get the pinned x509 Certififcate to be used for this request
	 * 
	 * @return pinned x509 certificate
	 */
	Certificate getPinnedX509Certificate();

	/**
	 * Method return true if the communication is allowed to follow URL
	 * redirects
	 * 
	 * @return : true if following URL redirects
	 */
	boolean isURLRedirectsAllowed();

	/**
	 * Method to get the deserializer for the service response
	 * 
	 * @return : the deserializer
	 */
	IContentDeserializer getContentDeserializer();

	/**
	 * Method to get the serializer for the service request
	 * 
	 * @return : the serializer
	 */
	IContentSerializer getContentSerializer();

	/**
	 * Method to get the Retry policy for the service request
	 * 
	 * @return : the retry policy for the service request
	 */
	IRetryPolicy getRetryPolicy();

	/**
	 * Method to get the Cancellation Token for the service Request
	 * 
	 * @return : the Cancellation Token for the service request
	 */
	CancellationToken getCancellationToken();

	/**
	 * Method to get the EnvelopeOrchestrator for the service Request
	 * 
	 * @return : the EnvelopeOrchestrator for the service request
	 */
	IEnvelopeOrchestrator getEnvelopeOrchestrator();

}
