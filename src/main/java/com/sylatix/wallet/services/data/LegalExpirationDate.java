package com.sylatix.wallet.services.data;

/**
 * The LegalExpirationDate class represents a legal expiration date
 * 
 */
public class LegalExpirationDate extends Date {

}
