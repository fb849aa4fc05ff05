/*
 * Collects the personal details that WalletRegistrationData carries as its user data. The setters
 * for name, birth date, email, national id, locale and terms version return this, so they can be
 * chained. The remaining setters return void and end a chain. Country code and city start with
 * preset values and keep them unless overwritten. Unlike UserDataModel, this class builds the
 * legal-document data itself from a version string and stores the expiry date already formatted.
 */
package com.sylatix.wallet.services.data;

public class UserData {

    private Name mUserName;
    private DateOfBirth mDateOfBirth;
    private String mEmail;
    private String mNationalId;
    private String mLocale;
    private LegalDocAcceptanceData mLegalDocAcceptanceData;
    private NationalIdType mNationalIdType;
    private String mProgramCode;
    private String mLegalIdExpiryDate;
    private Gender mGender;
    /**
     * These are preset defaults, so the getters return these literals if the setters are never
     * called.
     */
    private String mCountryCode = "AE";
    private String mCity = "Dubai";

    /**
     * This pattern is handed to LegalExpirationDate.getFormattedDate, and the field then holds the
     * resulting string rather than the LegalExpirationDate object.
     */
    private static final String EXPIRY_DATE_OUTPUT_FORMAT = "dd-MMM-yyyy";

    public UserData() {
    }

    public Name getUserName() {
        return mUserName;
    }

    public UserData setUserName(Name userName) {
        this.mUserName = userName;
        return this;
    }

    public DateOfBirth getDateOfBirth() {
        return mDateOfBirth;
    }

    public UserData setDateOfBirth(DateOfBirth dateOfBirth) {
        this.mDateOfBirth = dateOfBirth;
        return this;
    }

    public LegalDocAcceptanceData getLegalDocAcceptanceData() {
        return mLegalDocAcceptanceData;
    }

    /**
     * Each call replaces mLegalDocAcceptanceData with a new object that holds only the given
     * version. Anything else set on the previous instance is dropped.
     */
    public UserData setAcceptedTnCVersion(String acceptedTnCVersion) {
        mLegalDocAcceptanceData = new LegalDocAcceptanceData();
        mLegalDocAcceptanceData.setAcceptedTnCVersion(acceptedTnCVersion);
        return this;
    }

    public String getEmailAddress() {
        return mEmail;
    }

    public UserData setEmailAddress(String emailAddress) {
        this.mEmail = emailAddress;
        return this;
    }

    public String getNationalId() {
        return mNationalId;
    }

    public UserData setNationalId(String nationalId) {
        this.mNationalId = nationalId;
        return this;
    }

    public String getLocale() {
        return mLocale;
    }

    public UserData setLocale(String locale) {
        this.mLocale = locale;
        return this;
    }

    public NationalIdType getNationalIdType() {
        return mNationalIdType;
    }

    public void setNationalIdType(NationalIdType nationalIdType) {
        this.mNationalIdType = nationalIdType;
    }

    public String getProgramCode() {
        return mProgramCode;
    }

    public void setProgramCode(String programCode) {
        this.mProgramCode = programCode;
    }

    public String getLegalExpirationDate() {
        return this.mLegalIdExpiryDate;
    }

    /**
     * Formats at once and keeps only the resulting string. A null argument throws
     * NullPointerException, and the getter returns the formatted text, not a LegalExpirationDate.
     */
    public void setLegalExpirationDate(LegalExpirationDate legalExpirationDate) {
        this.mLegalIdExpiryDate = legalExpirationDate.getFormattedDate(EXPIRY_DATE_OUTPUT_FORMAT);
    }

    public Gender getGender() {
        return mGender;
    }

    public void setGender(Gender gender) {
        this.mGender = gender;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    @Override
    public String toString() {
        // Lists every field, printing nested objects through their own toString. Personal fields
        // such as email and national id appear in the output exactly as stored.
        final StringBuilder sb = new StringBuilder("UserData{");
        sb.append("mUserName=").append(mUserName);
        sb.append(", mDateOfBirth=").append(mDateOfBirth);
        sb.append(", mEmail='").append(mEmail).append('\'');
        sb.append(", mNationalId='").append(mNationalId).append('\'');
        sb.append(", mLocale='").append(mLocale).append('\'');
        sb.append(", mLegalDocAcceptanceData=").append(mLegalDocAcceptanceData);
        sb.append(", mNationalIdType=").append(mNationalIdType);
        sb.append(", mProgramCode='").append(mProgramCode).append('\'');
        sb.append(", mLegalIdExpiryDate='").append(mLegalIdExpiryDate).append('\'');
        sb.append(", mGender=").append(mGender);
        sb.append(", mCountryCode='").append(mCountryCode).append('\'');
        sb.append(", mCity='").append(mCity).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
