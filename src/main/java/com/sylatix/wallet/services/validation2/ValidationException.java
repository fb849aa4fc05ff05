/*
 * Defines the checked exception thrown by every validator in the package. It carries an error code
 * apart from the message, and has a readable toString for logs. The code and message come from a
 * StringPair (key and value) or are given separately; without arguments the code is "UNKNOWN".
 */
package com.sylatix.wallet.services.validation2;

import com.sylatix.wallet.services.StringPair;

/**
 * A user input validation exception with an error code and an error message.
 */
public class ValidationException extends Exception
{
	/* ----------------------------------------------------------------------------------------------------------------
	 * Fields and Constructors
	 * -------------------------------------------------------------------------------------------------------------- */

	private final String errorCode;

	/**
	 * The no-argument form sets the code to "UNKNOWN" and leaves the message null.
	 */
	public ValidationException()
	{
		this.errorCode = "UNKNOWN";
	}

	public ValidationException(String errorCode, String errorMessage)
	{
		super(errorMessage);
		this.errorCode = errorCode;
	}

    /**
     * The pair must not be null. Its key becomes the error code and its value the message, so each
     * validator's single error pair maps straight onto this exception.
     */
    public ValidationException(StringPair codeAndMessage)
    {
        super(codeAndMessage.value);
        errorCode = codeAndMessage.key;
    }

	/* ----------------------------------------------------------------------------------------------------------------
	 * Public Instance Methods
	 * -------------------------------------------------------------------------------------------------------------- */

	public String getErrorCode()
	{
		// Returns the code set by the constructor, or "UNKNOWN" when none was given.
		return this.errorCode;
	}

	@Override
	public String toString()
	{
		// For code "E1" and message "Bad input", this produces ValidationException{Error Code =
		// 'E1', Error Message = 'Bad input'}. A null message appears as null.
		StringBuilder output = new StringBuilder();

		output.append(ValidationException.class.getSimpleName());
		output.append("{Error Code = '");
		output.append(this.errorCode);
		output.append("', Error Message = '");
		output.append(this.getMessage());
		output.append("'}");

		return output.toString();
	}

}
