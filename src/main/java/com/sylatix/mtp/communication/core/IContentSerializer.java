package com.sylatix.mtp.communication.core;

import com.sylatix.mtp.communication.exception.SerializationFailedException;

/**
 * IContentSerializer: Service request content serializer interface
 * 
 */
public interface IContentSerializer {

	/**
	 * Method to get the content type of the serializer
	 * 
	 * @return : the content type of the serializer
	 */
	String getContentType();

	/**
	 * Method to serialize the input object
	 *
	 * @param object
	 *            : the input object which needs to be serialized
	 * 
	 * @return : the serialized output
	 */
	byte[] serialize(Object object) throws SerializationFailedException;
}
