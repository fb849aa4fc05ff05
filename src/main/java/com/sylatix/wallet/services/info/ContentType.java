/*
 * Two content kinds, TEXT and HTML, with no extra data.
 */
package com.sylatix.wallet.services.info;

public enum ContentType {
    TEXT,
    HTML
}
