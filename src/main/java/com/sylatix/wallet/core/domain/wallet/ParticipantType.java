/*
 * Declares four constants; NONE is a value in its own right, so callers can give no participant
 * type without using null.
 */
package com.sylatix.wallet.core.domain.wallet;

/**
 * Identifies the type of payment participant.
 */
public enum ParticipantType {
    CONSUMER, MERCHANT, SUBMERCHANT, NONE
}
