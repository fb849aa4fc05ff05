/*
 * Checks the push-payment TLV parser on a sample string: a full parse and regeneration, CRC
 * refusal, missing mandatory tags, duplicate tags and malformed TLV. Each element is a two-digit
 * tag, a two-digit length and that many characters of value. withCrc re-seals edited strings, so a
 * test reaches the check it targets rather than failing on the CRC.
 */
package com.sylatix.mpqr.pushpayment.tlv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sylatix.mpqr.pushpayment.exception.CrcMismatchException;
import com.sylatix.mpqr.pushpayment.exception.DuplicateTagException;
import com.sylatix.mpqr.pushpayment.exception.FormatException;
import com.sylatix.mpqr.pushpayment.exception.MissingTagException;
import com.sylatix.mpqr.pushpayment.model.PushPaymentDocument;
import com.sylatix.mpqr.pushpayment.model.TagTemplate;
import com.sylatix.mpqr.pushpayment.util.CrcValidator;

import org.junit.Test;

public class PushPaymentParserTest {
    /**
     * E.g. "5910Mona Saleh" is tag 59 with 10 characters, and "26080004ABCD" is template 26 of 8
     * characters holding sub-tag 00 = "ABCD". Template 62 holds sub-tags 05 and 07, and "6304"
     * opens the trailing four-character CRC.
     */
    private static final String GOOD = "000201" + "04165204731600012345" + "26080004ABCD" + "52044829" + "5303AED"
            + "540512.50" + "5802AE" + "5910Mona Saleh" + "6005Dubai" + "62200507TX-77810705T0042" + "6304EB1B";

    private static String withCrc(String data) {
        // The checksum covers the data plus the CRC element's own tag and length, then its four
        // characters are appended.
        return data + "6304" + CrcValidator.checksum(data + "6304");
    }

    @Test
    public void parsesAGoodCodeAndWritesItBackTheSame() throws Exception {
        PushPaymentDocument document = PushPaymentParser.parseVerified(GOOD);
        document.validate();

        assertEquals("5204731600012345", document.getMastercardMerchantIdentifier());
        assertEquals("4829", document.getMerchantCategoryCode());
        assertEquals("AED", document.getTransactionCurrencyCode());
        assertEquals("12.50", document.getTransactionAmount());
        assertEquals("AE", document.getCountryCode());
        assertEquals("Mona Saleh", document.getMerchantName());
        assertEquals("Dubai", document.getMerchantCity());
        assertEquals("TX-7781", document.getAdditionalData().getReferenceLabel());
        assertEquals("T0042", document.getAdditionalData().getTerminalLabel());
        assertEquals("ABCD", ((TagTemplate) document.getField("26")).getField("00"));
        // Regeneration must reproduce the input exactly, element order and CRC included.
        assertEquals(GOOD, document.generatePushPaymentString());
    }

    @Test
    public void refusesACodeWhoseCrcIsWrongOrMissing() {
        // Pins the checksum to the CRC-16 variant whose check value for "123456789" is 29B1.
        assertEquals("29B1", CrcValidator.checksum("123456789"));
        // The length stays the same but one letter changes, so the stored EB1B no longer matches.
        assertThrows(CrcMismatchException.class, () -> PushPaymentParser.parseVerified(GOOD.replace("Mona", "Mina")));
        // Dropping the last eight characters removes the whole 6304 element, leaving no CRC at
        // all.
        assertThrows(CrcMismatchException.class, () -> PushPaymentParser.parseVerified(GOOD.substring(0, GOOD.length() - 8)));
    }

    @Test
    public void validateNamesTheMandatoryTagsThatAreMissing() throws Exception {
        // Cuts element 59 (from "5910" up to "6005") and the old CRC, then re-seals, so parsing
        // succeeds and only validate objects.
        PushPaymentDocument document = PushPaymentParser.parseVerified(withCrc(GOOD.substring(0, GOOD.indexOf("5910"))
                + GOOD.substring(GOOD.indexOf("6005"), GOOD.indexOf("6304"))));

        MissingTagException missing = assertThrows(MissingTagException.class, document::validate);
        assertTrue(missing.getMessage(), missing.getMessage().contains("TAG_59_MERCHANT_NAME"));
    }

    @Test
    public void refusesATagTwiceInTheSameTemplate() {
        assertThrows(DuplicateTagException.class, () -> PushPaymentParser.parseVerified(withCrc("0002015802AE5802AE")));
        DuplicateTagException inTemplate = assertThrows(DuplicateTagException.class,
                () -> PushPaymentParser.parseVerified(withCrc("000201" + "62180705T00420705T0043")));
        assertTrue(inTemplate.getMessage(), inTemplate.getMessage().contains("'62'"));
    }

    @Test
    public void refusesBrokenTlv() {
        // Declares 10 characters but only four follow.
        assertThrows(FormatException.class, () -> PushPaymentParser.parse("0002015910Mona"));
        // The length field "AB" is not a number.
        assertThrows(FormatException.class, () -> PushPaymentParser.parse("00AB01"));
        // The first tag, "X0", is not two digits.
        assertThrows(FormatException.class, () -> PushPaymentParser.parse("X00201"));
    }
}
