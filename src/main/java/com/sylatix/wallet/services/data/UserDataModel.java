/*
 * Gson-mapped model of a user's profile. Each field carries a @SerializedName key, so JSON with
 * keys such as name, email or kycStatus fills the matching field, and serializing writes the same
 * keys. It mirrors UserData but takes the legal-document data as a ready object and the expiry
 * date as a string already formatted, and adds mKycStatus. The setters for name, birth date,
 * email, national id and locale return this for chaining, while the others return void.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

public class UserDataModel {

    @SerializedName("name")
    private Name mUserName;
    @SerializedName("dateOfBirth")
    private DateOfBirth mDateOfBirth;
    @SerializedName("legalDocAcceptanceData")
    private LegalDocAcceptanceData mLegalDocAcceptanceData;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("nationalId")
    private String mNationalId;
    @SerializedName("locale")
    private String mLocale;
    @SerializedName("nationalIdType")
    private NationalIdType mNationalIdType;
    @SerializedName("kycStatus")
    private String mKycStatus;
    @SerializedName("programCode")
    private String mProgramCode;
    @SerializedName("legalIdExpiryDate")
    private String mLegalIdExpiryDate;
    @SerializedName("gender")
    private Gender mGender;
    /**
     * Field initializers give country code and city their defaults. When Gson builds the object
     * through the no-argument constructor, a payload without these keys leaves the defaults in
     * place.
     */
    @SerializedName("countryCode")
    private String mCountryCode = "AE";
    @SerializedName("city")
    private String mCity = "Dubai";

    private static final String EXPIRY_DATE_OUTPUT_FORMAT = "dd-MMM-yyyy";

    public UserDataModel() {
    }

    public Name getUserName() {
        return mUserName;
    }

    public UserDataModel setUserName(Name userName) {
        this.mUserName = userName;
        return this;
    }

    public DateOfBirth getDateOfBirth() {
        return mDateOfBirth;
    }

    public UserDataModel setDateOfBirth(DateOfBirth dateOfBirth) {
        this.mDateOfBirth = dateOfBirth;
        return this;
    }

    public LegalDocAcceptanceData getLegalDocAcceptanceData() {
        return mLegalDocAcceptanceData;
    }

    /**
     * Despite its name, this method stores the whole LegalDocAcceptanceData by reference, rather
     * than building one from a version string as UserData does.
     */
    public void setAcceptedTnCVersion(LegalDocAcceptanceData legalDocAcceptanceData) {
        mLegalDocAcceptanceData = legalDocAcceptanceData;
    }

    public String getEmailAddress() {
        return mEmail;
    }

    public UserDataModel setEmailAddress(String emailAddress) {
        this.mEmail = emailAddress;
        return this;
    }

    public String getNationalId() {
        return mNationalId;
    }

    public UserDataModel setNationalId(String nationalId) {
        this.mNationalId = nationalId;
        return this;
    }

    public String getLocale() {
        return mLocale;
    }

    public UserDataModel setLocale(String locale) {
        this.mLocale = locale;
        return this;
    }

    public NationalIdType getNationalIdType() {
        return mNationalIdType;
    }

    public void setNationalIdType(NationalIdType nationalIdType) {
        this.mNationalIdType = nationalIdType;
    }

    /**
     * mKycStatus is a plain string under the kycStatus key. UserData has no matching field, so
     * nothing here carries it across.
     */
    public String getKycStatus() {
        return mKycStatus;
    }

    public void setKycStatus(String kycStatus) {
        this.mKycStatus = kycStatus;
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
     * Stores the string as passed, with no formatting or check, unlike UserData, which formats a
     * LegalExpirationDate itself.
     */
    public void setLegalExpirationDate(String legalExpirationDate) {
        this.mLegalIdExpiryDate = legalExpirationDate;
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
}
