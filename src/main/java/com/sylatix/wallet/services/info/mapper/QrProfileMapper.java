/*
 * Converts between the domain QrProfile and the QrProfileInfo data object through two static bind
 * overloads, one for each direction; both return null for null input.
 */
package com.sylatix.wallet.services.info.mapper;

import com.sylatix.wallet.core.domain.qr.QrProfile;
import com.sylatix.wallet.services.info.QrProfileInfo;

public class QrProfileMapper {
    private QrProfileMapper() {
    }

    public static QrProfile bind(QrProfileInfo info) {
        QrProfile result = null;

        if (info != null) {
            result = new QrProfile(info.getName(), info.getPseudoPan(),
                    info.getCity(), info.getResidenceCountry(), info.getMerchantCategoryCode());

            result.setTerminalId(info.getTerminalId());
            // The info's sequence number becomes the profile's terminal label.
            result.setTerminalLabel(info.getSequenceNumber());
        }

        return (result);
    }

    public static QrProfileInfo bind(QrProfile profile) {
        QrProfileInfo result = null;

        if (profile != null) {
            result = new QrProfileInfo(profile.getName(), profile.getPseudoPan(),
                    profile.getCity(), profile.getResidenceCountry(), profile.getMerchantCategoryCode());
            // Beyond the constructor arguments, only the terminal ID is copied back; the terminal
            // label does not travel in this direction.
            result.setTerminalId(profile.getTerminalId());
        }

        return (result);
    }
}
