/*
 * Turns an MPQR string into a PushPaymentDocument by reading consecutive tag-length-value fields:
 * a two-character tag, a two-digit length, then that many value characters. parse walks the top
 * level and, by tag number, either stores the raw value or parses it one level deeper into a
 * template through parseInto. parseVerified adds a CRC check first. Every field goes through
 * addField, so a repeated tag at any level is rejected.
 */
package com.sylatix.mpqr.pushpayment.tlv;

import com.sylatix.mpqr.pushpayment.constants.PushPaymentTags;
import com.sylatix.mpqr.pushpayment.util.CrcValidator;
import com.sylatix.mpqr.pushpayment.util.FieldUtils;
import com.sylatix.mpqr.pushpayment.model.AdditionalDataTemplate;
import com.sylatix.mpqr.pushpayment.model.NestedTemplate;
import com.sylatix.mpqr.pushpayment.model.PushPaymentDocument;
import com.sylatix.mpqr.pushpayment.model.TagTemplate;
import com.sylatix.mpqr.pushpayment.model.TlvContainer;
import com.sylatix.mpqr.pushpayment.model.UnreservedTemplate;
import com.sylatix.mpqr.pushpayment.exception.CrcMismatchException;
import com.sylatix.mpqr.pushpayment.exception.DuplicateTagException;
import com.sylatix.mpqr.pushpayment.exception.FormatException;

import java.io.Serializable;

/**
 * Parses MPQR strings.
 */
public class PushPaymentParser {

    /**
     * Parses MPQR string and verifies CRC presence and correctness.
     *
     * @param mpqr MPQR string.
     * @return structured MPQR object.
     * @throws FormatException      in case MPQR string has incorrect TLV format.
     * @throws CrcMismatchException in case check digits (CRC) are not valid.
     * @throws DuplicateTagException in case a duplicate tag is found in the data.
     */
    public static PushPaymentDocument parseVerified(String mpqr) throws FormatException {
        FieldUtils.checkNotNull(mpqr);

        // The CRC is checked over the whole string before any parsing, so a corrupt string fails
        // with CrcMismatchException rather than a format error.
        if (!CrcValidator.isValid(mpqr)) {
            // The last four characters are reported as the received CRC; a string of four
            // characters or fewer reports null.
            String badCrc = mpqr.length() > 4 ?
                    mpqr.substring(mpqr.length() - 4) : null;
            throw new CrcMismatchException(PushPaymentTags.TAG_63_CRC, badCrc);
        }
        return parse(mpqr);
    }

    /**
     * Parses MPQR string.
     *
     * @param mpqr MPQR string.
     * @return structured MPQR object.
     * @throws FormatException      in case MPQR string has incorrect TLV format.
     * @throws DuplicateTagException in case a duplicate tag is found in the data.
     */
    public static PushPaymentDocument parse(String mpqr) throws FormatException {
        FieldUtils.checkNotNull(mpqr);
        PushPaymentDocument qr = new PushPaymentDocument();
        TlvField tlv;
        int index = 0;

        while (index < mpqr.length()) {
            tlv = readTlv(mpqr, index);
            String tag = tlv.getTag();

            // Tag 62 is additional data, 64 is unreserved, 26–51 are tag templates and 80–99
            // nested templates. Everything else, including 63, is stored as the raw string.
            int intTag = Integer.parseInt(tag);

            if (tag.equals("62")) {
                addField(qr, tag, parseAdditionalData(tlv.getValue()));
            } else if (tag.equals("64")) {
                addField(qr, tag, parseUnreserved(tlv.getValue()));
            } else if (intTag > 25 && intTag < 52) {
                addField(qr, tag, parseTagTemplate(tag, tlv.getValue()));
            } else if (intTag > 79 && intTag < 100) {
                addField(qr, tag, parseNestedTemplate(tag, tlv.getValue()));
            } else {
                addField(qr, tag, tlv.getValue());
            }
            // Skips the tag (2), length (2) and value; a field "5802US" has a 2-character value,
            // so the index moves by 2 + 4 = 6.
            index += tlv.getValue().length() + 4;
        }

        return qr;

    }

    private static AdditionalDataTemplate parseAdditionalData(String data) throws FormatException {
        return parseInto(data, new AdditionalDataTemplate());
    }

    private static UnreservedTemplate parseUnreserved(String data) throws FormatException {
        return parseInto(data, new UnreservedTemplate());
    }

    private static TagTemplate parseTagTemplate(String tag, String data) throws FormatException {
        return parseInto(data, new TagTemplate(tag));
    }

    private static NestedTemplate parseNestedTemplate(String tag, String data) throws FormatException {
        return parseInto(data, new NestedTemplate(tag));
    }

    /**
     * Parses data as a flat TLV sequence into the container. Only an AdditionalDataTemplate goes
     * one level further: its tags 50–99 become NestedTemplates whose tag label notes they sit
     * inside tag 62.
     */
    private static <A extends TlvContainer> A parseInto(String data, A container) throws FormatException {
        TlvField tlv;
        int index = 0;

        while (index < data.length()) {
            tlv = readTlv(data, index);
            String tag = tlv.getTag();
            int intTag = Integer.parseInt(tag);

            if (container instanceof AdditionalDataTemplate && intTag > 49 && intTag < 100) {
                addField(container, tag, parseNestedTemplate(tag + " (in main TAG_62_ADDITIONAL_DATA)", tlv.getValue()));
            } else {
                addField(container, tag, tlv.getValue());
            }
            index += tlv.getValue().length() + 4;
        }
        return container;
    }

    /**
     * For "000201" at index 0, the tag "00" is read from 0–2, the length "02" from 2–4 and the
     * value "01" from 4–6. The length must be numeric and every segment must fit in the string.
     * The value is exactly length characters long, which callers rely on when they advance by
     * value length + 4.
     */
    private static TlvField readTlv(String string, int index) throws FormatException {
        int next = index + 2;
        String tag = FieldUtils.checkTag(readSegment(null, string, index, next));
        index = next;
        next = index + 2;
        String lengthStr = readSegment(tag, string, index, next);

        if (!FieldUtils.isNumeric(lengthStr)) {
            throw new FormatException("Length field is not numeric start index: " + index);
        }
        int length = Integer.parseInt(lengthStr);
        index = next;
        next = index + length;
        String value = readSegment(tag, string, index, next);
        return new TlvField(tag, length, value);
    }

    /**
     * The tag is null only while the tag itself is being read, which selects the message without a
     * tag name.
     */
    private static String readSegment(String tag, String string, int start, int end) throws FormatException {
        // Checked up front so that a short input gives a FormatException instead of an index error.
        if (string.length() < end) {
            if (tag != null) {
                throw new FormatException(String.format("Cannot read enough characters for tag '%1$s'", tag));
            } else {
                throw new FormatException("Cannot read enough characters for next tag");
            }
        }
        return string.substring(start, end);
    }

    /**
     * A tag may appear once per container. The duplicate error carries the new and the existing
     * values, plus the parent tag for nested containers. Returns the same container.
     */
    private static <A extends TlvContainer> A addField(A container, String tag, Serializable value) throws FormatException {
        if (container.hasField(tag)) {
            if (container.getParentTag() != null) {
                throw new DuplicateTagException(container.getParentTag(), tag, value, container.getField(tag));
            } else {
                throw new DuplicateTagException(tag, value, container.getField(tag));
            }
        } else {
            container.setField(tag, value);
        }
        return container;
    }

}
