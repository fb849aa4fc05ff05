/*
 * Signals that a reserved tag or sub-tag was given a value when generating a QR code; each
 * constructor formats its message and stores the tag and, for sub-tags, the root tag.
 */
package com.sylatix.mpqr.pushpayment.exception;

/**
 * The class represents a ReservedTagException instance which
 * indicates that a reserved tag/subtag exists
 */
public class ReservedTagException extends FormatException {
    private final String tag;
    /**
     * Null for a top-level tag; only the two-argument constructor sets it.
     */
    private final String rootTag;

    /**
     * Constructor with the exception message
     *
     * @param tag tag which is reserved
     */
    public ReservedTagException(String tag) {
        super(String.format(
                "The tag '%1$s' is reserved for use and should not have a value when generating QR", tag));
        this.tag = tag;
        this.rootTag = null;
    }

    /**
     * Constructor with the exception message
     *
     * @param tag     tag which is reserved
     * @param rootTag root tag in which the subtag exist
     */
    public ReservedTagException(String tag, String rootTag) {
        // The tag fills the first placeholder and the root tag the second, so swapping the
        // arguments swaps them in the message.
        super(String.format(
                "The sub-tag '%1$s' in root-tag '%2$s' is reserved for use and should not have a value when generating QR", tag, rootTag));

        this.tag = tag;
        this.rootTag = rootTag;
    }
}
