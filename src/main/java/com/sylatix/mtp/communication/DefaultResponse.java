/*
 * Holds the parts of one HTTP response as a plain mutable bean; each setter replaces its field and
 * each getter returns it as stored, with no copying or checks.
 */
package com.sylatix.mtp.communication;

import com.sylatix.mtp.communication.core.IResponse;

import java.util.HashMap;

/**
 * The response CommunicationFacade returns: body, headers, HTTP status code and message.
 */
public class DefaultResponse implements IResponse {

	/**
	 * Kept as Object, so a caller must cast it to the type it expects.
	 */
	private Object responseBody;
	private HashMap<String, String> responseHeaders;
	/**
	 * Stays 0 until setHttpResponseCode is called, since int fields default to zero.
	 */
	private int httpResponseCode;
	private String httpResponseMessage;

	@Override
	public Object getResponseBody() {
		return responseBody;
	}

	@Override
	public void setResponseBody(Object body) {
		this.responseBody = body;
	}

	@Override
	public HashMap<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	@Override
	public void setResponseHeaders(HashMap<String, String> headers) {
		this.responseHeaders = headers;
	}

	@Override
	public int getHttpResponseCode() {
		return httpResponseCode;
	}

	@Override
	public void setHttpResponseCode(int respCode) {
		this.httpResponseCode = respCode;
	}

	@Override
	public String getHttpResponseMessage() {
		return httpResponseMessage;
	}

	@Override
	public void setHttpResponseMessage(String respMsg) {
		this.httpResponseMessage = respMsg;
	}
}
