/*
 * For anything that can report a String identifier through getIdentifier.
 */
package com.sylatix.wallet.core.domain.identity;

public interface Identifiable {
    String getIdentifier();
}
