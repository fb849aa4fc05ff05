package com.sylatix.wallet.services.repository.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.sylatix.wallet.services.repository.room.dao.DeviceIdentifierDao;
import com.sylatix.wallet.services.repository.room.dao.TokenDao;
import com.sylatix.wallet.services.repository.room.dao.CardDao;

/**
 * The wallet's local Room database: the wallet, its payment tokens and the device identifier.
 * Room builds {@link WalletDatabase_Impl}, which creates the tables and hands out the DAOs.
 */
public abstract class WalletDatabase extends RoomDatabase {
    static final String DATABASE_NAME = "wallet_database";

    private static volatile WalletDatabase instance;

    public static WalletDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (WalletDatabase.class) {
                if (instance == null) {
                    // The token repository reads on its caller's thread, the contactless service's main thread among them.
                    instance = Room.databaseBuilder(context.getApplicationContext(), WalletDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries().build();
                }
            }
        }
        return instance;
    }

    public abstract CardDao getWalletDao();

    public abstract TokenDao getTokenDao();

    public abstract DeviceIdentifierDao getDeviceIdentifierDao();
}
