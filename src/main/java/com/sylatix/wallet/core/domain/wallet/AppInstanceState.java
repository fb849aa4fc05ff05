/*
 * Six states of an app instance: five named states from INACTIVE to BLOCKED, plus UNKNOWN.
 */
package com.sylatix.wallet.core.domain.wallet;

public enum AppInstanceState {

    INACTIVE,
    ACTIVE,
    LOCKED,
    REGISTERED,
    BLOCKED,
    UNKNOWN

}
