package com.sylatix.wallet.services.data;

/**
 * The LicenseExpiryDate class represents a license expiry date
 */
public class LicenseExpiryDate extends Date {

}
