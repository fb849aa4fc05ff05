/*
 * Carries secondary data about a transaction, which here is only the terminal type, set and read
 * through one setter and one getter.
 */
package com.sylatix.wallet.services.info;

/**
 * Transaction related secondary information
 */

public class TransactionContext {


    /**
     * List of different terminal types available
     */
    public static enum TerminalType {

        UNKNOWN_TERMINAL,
        MASTERCARD_TERMINAL_V2,
        MASTERCARD_TERMINAL_V3
    };

    /**
     * Null until setTerminalType runs. Nothing defaults it to UNKNOWN_TERMINAL.
     */
    private TerminalType mTerminalType;

    public TerminalType getTerminalType() {
        return mTerminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        mTerminalType = terminalType;
    }
}
