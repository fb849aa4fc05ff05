/*
 * Names five states, STARTED, IN_PROGRESS, ENDED, FAILED and SUCCESS, with no data or behavior.
 */
package com.sylatix.wallet.services.infrastructure.logging;

public enum LogMessageState {
    STARTED, IN_PROGRESS, ENDED, FAILED, SUCCESS
}
