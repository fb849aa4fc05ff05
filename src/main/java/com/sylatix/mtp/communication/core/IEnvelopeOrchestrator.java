/*
 * Contract for turning a body into a JWE envelope with compose and an envelope back into bytes
 * with decompose, reporting failures as JWEException, and for reporting whether caching is on.
 */
package com.sylatix.mtp.communication.core;

import com.sylatix.jose.jwe.exception.JWEException;
import com.sylatix.jose.jwe.serializer.SerializationType;

/**
 * IEnvelopeOrchestrator : For compose and decompose method with JWE try/catch
 * 
 */
public interface IEnvelopeOrchestrator {

	/**
	 * Method to decompose
	 * 
	 * @param envelope
	 * @return
	 * @throws JWEException
	 */
	byte[] decompose(byte[] envelope) throws JWEException;

	/**
	 * Method to compose
	 * 
	 * @param body
	 * @return
	 * @throws JWEException
	 */
	byte[] compose(byte[] body) throws JWEException;

	/**
	 * Is Caching enabled or not.
	 * 
	 * @return
	 */
	boolean isCachingEnabled();

	/**
	 * Gives the JWE serialization form that this orchestrator uses.
	 */
	SerializationType getSerializationType();
}
