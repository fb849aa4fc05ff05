/*
 * Validates the fields of a user-data object one field per method, so callers run only the checks
 * they need. Every public method first calls checkUserData, so a null user object fails with the
 * caller's error pair. After that, a method either checks the field directly with the
 * ValidationUtils helpers or builds a validator for a nested value (NameValidator,
 * DateOfBirthValidator, LegalDocAcceptanceValidator, LegalExpirationDateValidator) and passes the
 * same error pair to it. The validator keeps no state beyond the user data it wraps.
 */
package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkExactLength;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkLengthRange;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotNull;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkPatternWithMessage;

import android.text.TextUtils;

import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.LegalDocAcceptanceData;
import com.sylatix.wallet.services.data.UserData;

import java.util.regex.Pattern;

/**
 * Validation class for the User Data members.
 */
public class UserDataValidator {

    /*--------------------------------------------------------------------------------------------------------------
        Member fields and constructors
        --------------------------------------------------------------------------------------------------------------*/

    private final UserData userData;

    /**
     * Null is accepted here; each validate method rejects it when it runs.
     */
    public UserDataValidator(UserData userData) {
        this.userData = userData;
    }

    /*--------------------------------------------------------------------------------------------------------------
        Public methods
        --------------------------------------------------------------------------------------------------------------*/

    public void validateFirstName(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);
        // A new NameValidator is built on every call. A null user name is rejected inside it with
        // this same error pair.
        NameValidator nameValidator = new NameValidator(userData.getUserName());
        nameValidator.validateFirstName(errorCode);
    }

    public void validateLastName(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);
        NameValidator nameValidator = new NameValidator(userData.getUserName());
        nameValidator.validateLastName(errorCode);
    }

    /**
     * Only presence is checked; any gender value that is not null passes.
     */
    public void validateGender(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);
        checkNotNull(userData.getGender(), errorCode);
    }

    /**
     * Email address is optional
     */
    public void validateEmail(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);

        String emailAddress = userData.getEmailAddress();

        //validate only if it is not null or not empty
        if (emailAddress != null && emailAddress.length() > 0) {
            checkNotEmpty(emailAddress, errorCode);
            // A pattern failure throws the caller's pair directly, before the length check is
            // reached.
            if (!isValidEmail(emailAddress)) {
                throw new ValidationException(errorCode);
            }
            checkLengthRange(emailAddress, 6, 60, errorCode);
        }
    }


    public void validateLocale(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);
        // The locale is only required to be non-empty.
        checkNotEmpty(userData.getLocale(), errorCode);
    }

    public void validateNationalId(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);
        checkNotEmpty(userData.getNationalId(), errorCode);
        // 18 is the total length of the pattern below: 3 + 1 + 4 + 1 + 7 + 1 + 1 digits and
        // hyphens.
        checkExactLength(userData.getNationalId(), 18, errorCode);
        // A pattern failure here throws error code "VALIDATION_ERROR" with message "Invalid
        // national id", not the caller's error pair. So a wrong length and a wrong format give
        // different codes.
        checkPatternWithMessage(userData.getNationalId(), "^[0-9]{3}-[0-9]{4}-[0-9]{7}-[0-9]{1}$", "Invalid national id");
    }

    public void validateNationalIdType(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);
        // The null check has to come first, because the next line calls name() on the value.
        checkNotNull(userData.getNationalIdType(), errorCode);
        checkNotEmpty(userData.getNationalIdType().name(), errorCode);

    }

    public void validateDateOfBirth(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);
        // Date-of-birth rules live in DateOfBirthValidator. This method only supplies the value
        // and the error pair.
        DateOfBirthValidator dobValidator = new DateOfBirthValidator(userData.getDateOfBirth());
        dobValidator.validate(errorCode);
    }

    public void validateLegalDocAcceptance(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);
        LegalDocAcceptanceData legalDocAcceptanceData = userData.getLegalDocAcceptanceData();
        // The acceptance data may be null; LegalDocAcceptanceValidator rejects it with the same
        // pair.
        LegalDocAcceptanceValidator legalDocAcceptanceValidator = new LegalDocAcceptanceValidator(legalDocAcceptanceData);
        legalDocAcceptanceValidator.validate(errorCode);
    }

    private boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email)
                && !TextUtils.isEmpty("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
                && Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$").matcher(email).matches();
    }

    public void validateProgramCode(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);
        String programCode = userData.getProgramCode();

        // The null check comes before the length check, because checkLengthRange reads the
        // string's length. Empty passes the null check and then fails the 3-character minimum.
        checkNotNull(programCode, errorCode);
        checkLengthRange(programCode, 3, 10, errorCode);
    }

    /*  LegalExpirationDate Validation */
    public void validateLegalExpirationDate(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);

        // Only the value is passed on; all expiration rules are in LegalExpirationDateValidator.
        LegalExpirationDateValidator legalExpirationDateValidator = new LegalExpirationDateValidator(userData.getLegalExpirationDate());
        legalExpirationDateValidator.validate(errorCode);
    }

    /* CountryCode Validation */
    public void validateCountryCode(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);
        String countryCode = userData.getCountryCode();
        checkNotNull(countryCode, errorCode);
        // Accepts 2 or 3 characters. Letters or digits are not checked.
        checkLengthRange(countryCode, 2, 3, errorCode);
    }

    /* City Validation */
    public void validateCity(StringPair errorCode) throws ValidationException {
        checkUserData(errorCode);
        String city = userData.getCity();
        checkNotNull(city, errorCode);
        // The city must have 4 to 50 characters, so a 3-letter name such as "Rio" is rejected.
        checkLengthRange(city, 4, 50, errorCode);
    }

    /*--------------------------------------------------------------------------------------------------------------
       Private methods
       --------------------------------------------------------------------------------------------------------------*/

    private void checkUserData(StringPair errorCode) throws ValidationException {
        // Shared guard for every public method, so a null user object fails with whichever error
        // pair the calling check was given.
        checkNotNull(userData, errorCode);
    }
}
