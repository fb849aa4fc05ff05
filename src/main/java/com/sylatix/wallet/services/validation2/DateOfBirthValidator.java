package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotNull;

import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.DateOfBirth;

import java.util.Calendar;

/**
 * Validation class for the Date of Birth members: day, month and year must make a real date that
 * is not in the future.
 */
public class DateOfBirthValidator {

    private final DateOfBirth dateOfBirth;

    /**
     * A null date of birth is accepted here and rejected by validate.
     */
    public DateOfBirthValidator(DateOfBirth dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void validate(StringPair errorCode) throws ValidationException {
        checkNotNull(dateOfBirth, errorCode);
        checkNotEmpty(dateOfBirth.getDay(), errorCode);
        checkNotEmpty(dateOfBirth.getMonth(), errorCode);
        checkNotEmpty(dateOfBirth.getYear(), errorCode);

        Calendar birthDate = Calendar.getInstance();
        try {
            birthDate.clear();
            birthDate.setLenient(false);
            birthDate.set(Integer.parseInt(dateOfBirth.getYear()), Integer.parseInt(dateOfBirth.getMonth()) - 1,
                    Integer.parseInt(dateOfBirth.getDay()));
            birthDate.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            throw new ValidationException(errorCode);
        }
        if (birthDate.after(Calendar.getInstance())) {
            throw new ValidationException(errorCode);
        }
    }
}
