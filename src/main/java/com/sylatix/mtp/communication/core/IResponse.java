package com.sylatix.mtp.communication.core;

import java.util.HashMap;

/**
 * IResponse: Interface for the service response
 * 
 */
public interface IResponse {

	/**
	 * Method to get the response body
	 * 
	 * @return : the response body
	 */
	Object getResponseBody();

	/**
	 * Method to set the headers of the response
	 * 
	 * @param headers
	 *            : the headers of the response
	 */
	void setResponseHeaders(HashMap<String, String> headers);

	/**
	 * Method to get the response header, key-value pair, to the service header
	 * 
	 * @return : the service header
	 */
	HashMap<String, String> getResponseHeaders();

	/**
	 * Method to set the HTTP response code for the response
	 * 
	 * @param respCode
	 *            : the HTTP response code of the response
	 */
	void setHttpResponseCode(int respCode);

	/**
	 * Method to get the HTTP response code for the response
	 * 
	 * @return : the HTTP response code
	 */
	int getHttpResponseCode();

	/**
	 * Method to set the HTTP response message for the response
	 * 
	 * @param respMsg
	 *            : the HTTP response message of the response
	 */
	void setHttpResponseMessage(String respMsg);

	/**
	 * Method to get the HTTP response message for the response
	 * 
	 * @return : the HTTP response message
	 */
	String getHttpResponseMessage();

	/**
	 * Method to set the HTTP response body for the response
	 * 
	 * @param body
	 *            : the HTTP response body of the response
	 */
	void setResponseBody(Object body);

}
