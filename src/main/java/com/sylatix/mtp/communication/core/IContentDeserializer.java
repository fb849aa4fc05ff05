package com.sylatix.mtp.communication.core;

import com.sylatix.mtp.communication.exception.SerializationFailedException;

/**
 * IContentDeserializer: Service response content deserializer interface
 * 
 */
public interface IContentDeserializer {

	/**
	 * Method to deserialize input content of type byte array to an output of
	 * type of classType
	 * 
	 * @param classType
	 *            : class object to which the input content needs to be
	 *            deserialized into
	 * @param content
	 *            : input content
	 * @return : object of the class type obtained by deserialzation of byte
	 *         array
	 * @throws SerializationFailedException
	 */
	Object deserialize(Class classType, byte[] content) throws SerializationFailedException;
}
