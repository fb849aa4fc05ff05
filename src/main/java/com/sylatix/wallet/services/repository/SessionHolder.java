/*
 * Keeps the current QR profile in memory only; each set replaces the previous one, and get returns
 * null until a profile is set.
 */
package com.sylatix.wallet.services.repository;

import com.sylatix.wallet.core.domain.qr.QrProfile;
import com.sylatix.wallet.core.domain.qr.QrProfileStore;

public class SessionHolder implements QrProfileStore {
    private QrProfile session;

    @Override
    public void setQrProfile(QrProfile qrProfile) {
        this.session = qrProfile;
    }

    @Override
    public QrProfile getQrProfile() {
        return session;
    }
}
