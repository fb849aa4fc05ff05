package com.sylatix.mtp.communication.core;

import java.security.cert.Certificate;

/**
 * IGlobalConfiguration: Global configuration properties
 * 
 */
public interface IGlobalConfiguration {
	/**
	 * Method to get the host of the service
	 * 
	 * @return : the hostname of the service
	 */
	String getHost();

	/**
	 * Method to get the path of the service
	 * 
	 * @return : the path of the service
	 */
	String getPath();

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
	 * Method to get pinned x509 certificate for the given host/domain
	 *
	 * @param domain
	 * @return : x509 certificate for the given domain
	 */
	Certificate getPinnedX509Certificate(String domain);

	/**
	 * Method to get the Retry policy for the service
	 * 
	 * @return : the retry policy for the service
	 */
	IRetryPolicy getRetryPolicy();

	/**
	 * Method to get the Envelope Orchestrator
	 * 
	 * @return : the envelope Orchestrator
	 */
	IEnvelopeOrchestrator getEnvelopeOrchestrator();
}
