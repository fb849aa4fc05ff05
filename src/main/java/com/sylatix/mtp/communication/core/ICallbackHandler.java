package com.sylatix.mtp.communication.core;

/**
 * ICallbackHandler: to receive response and exception callbacks
 * 
 */
public interface ICallbackHandler {

	/**
	 * Method called upon response received from the service
	 * 
	 * @param request
	 *            : service request
	 * @param response
	 *            : encapsulates the response header and body
	 */
	void handleResponse(IRequest request, IResponse response);

	/**
	 * Method called when an exception is thrown from the service
	 * 
	 * @param request
	 *            : service request
	 * @param exception
	 *            : encapsulates error content
	 */
	void handleException(IRequest request, Exception exception);
}
