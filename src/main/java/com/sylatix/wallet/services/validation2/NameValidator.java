/*
 * Checks the first and last names of a Name object: each must be non-empty, 1 to 60 characters
 * long, and made only of allowed characters. Both methods follow the same order: null object,
 * empty field, length, then pattern. The first failure throws the caller's error pair.
 */
package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkLengthRange;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotNull;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkPattern;

import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.Name;

/**
 * Validation class for the Name members.
 */
public class NameValidator {

    /*--------------------------------------------------------------------------------------------------------------
        Member fields and constructors
        --------------------------------------------------------------------------------------------------------------*/

    private final Name name;

    /**
     * A null name is accepted here and rejected by each validate method.
     */
    public NameValidator(Name name) {
        this.name = name;

    }

    /*--------------------------------------------------------------------------------------------------------------
        Public methods
        --------------------------------------------------------------------------------------------------------------*/

    public void validateFirstName(StringPair errorCode) throws ValidationException {
        checkNotNull(name, errorCode);
        checkNotEmpty(name.getFirstName(), errorCode);
        // The minimum of 1 is already enforced by the empty check. The real limit here is 60
        // characters.
        checkLengthRange(name.getFirstName(), 1, 60, errorCode);
        // Allowed characters are ASCII letters, space, and $ - _ . + ! * ' ( ) ,. So
        // "O'Neil-Smith" passes, while digits or accented letters such as "José" fail.
        checkPattern(name.getFirstName(), "^[a-zA-Z$\\-_.+!*'(), ]*$", errorCode);
    }

    public void validateLastName(StringPair errorCode) throws ValidationException {
        checkNotNull(name, errorCode);
        checkNotEmpty(name.getLastName(), errorCode);
        // The length rule is the same as for the first name: at most 60 characters.
        checkLengthRange(name.getLastName(), 1, 60, errorCode);
        // The pattern is the same as for the first name. The '*' in the pattern would allow an
        // empty string, but the empty check above has already rejected that case.
        checkPattern(name.getLastName(), "^[a-zA-Z$\\-_.+!*'(), ]*$", errorCode);
    }
}
