/*
 * Room's concrete database for WalletDatabase. createOpenHelper builds a RoomOpenHelper whose
 * delegate runs SCHEMA when the file is first created and drops each table in TABLES when Room
 * falls back to a destructive migration. The three DAO getters each build their DAO lazily, once
 * per database instance. SCHEMA and TABLES must stay in step: the invalidation tracker and
 * clearAllTables read only TABLES, so a table added to SCHEMA alone is created but never cleared
 * or tracked.
 */
package com.sylatix.wallet.services.repository.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sylatix.wallet.services.repository.room.dao.CardDao;
import com.sylatix.wallet.services.repository.room.dao.DeviceIdentifierDao;
import com.sylatix.wallet.services.repository.room.dao.DeviceIdentifierDaoImpl;
import com.sylatix.wallet.services.repository.room.dao.TokenDao;
import com.sylatix.wallet.services.repository.room.dao.TokenDaoImpl;
import com.sylatix.wallet.services.repository.room.dao.WalletDaoImpl;

/**
 * The implementation Room looks up for WalletDatabase: the schema of the three tables the DAOs
 * read and write, and one instance of each DAO.
 */
public final class WalletDatabase_Impl extends WalletDatabase {
    /**
     * Room compares this with the version stored in the database file. A mismatch needs a
     * migration in the configuration, or a destructive fallback that drops and recreates every
     * table through the delegate.
     */
    private static final int VERSION = 1;

    /**
     * The schema, one statement a table, in the column order of the DAOs' statements.
     */
    static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS `wallet` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wallet_id` TEXT, "
                    + "`device_ref_id` TEXT, `payment_app_instance_id` TEXT, `salt` TEXT, `status` TEXT, "
                    + "`encrypted_hashed_wallet_pin` TEXT)",
            "CREATE TABLE IF NOT EXISTS `token` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `card_id` TEXT, "
                    + "`card_reference_id` TEXT, `token_unique_reference` TEXT, `account_pan_suffix` TEXT, "
                    + "`token_pan_suffix` TEXT, `token_status` INTEGER NOT NULL, `digitize_decision_status` INTEGER NOT NULL, "
                    + "`is_preferred` INTEGER NOT NULL, `app_instance_id` TEXT, `suspended_by` TEXT, "
                    + "`payment_network` INTEGER NOT NULL, `authentication_method` TEXT, "
                    + "`reDigitization_required` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `device_identifier` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`imei_uuid` TEXT, `serial_number_uuid` TEXT)"
    };
    /**
     * No table in SCHEMA references another, so the order of drops and deletes here does not
     * matter.
     */
    private static final String[] TABLES = {"wallet", "token", "device_identifier"};

    /**
     * Volatile, so the double-checked creation in the getters hands other threads a fully built
     * DAO.
     */
    private volatile CardDao walletDao;
    private volatile TokenDao tokenDao;
    private volatile DeviceIdentifierDao deviceIdentifierDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The last argument is the identity hash Room stores and checks on open. Editing SCHEMA
        // without changing it or VERSION leaves old tables as they were on existing installs,
        // because CREATE TABLE IF NOT EXISTS skips a table that already exists.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Runs only when the database file is first created, one statement a table, in
                // SCHEMA order.
                for (String statement : SCHEMA) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the open connection for RoomDatabase's own methods and prepares, for this
                // connection, the tracker that createInvalidationTracker builds.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "wallet_database_v1");
        // The RoomOpenHelper is only the callback. The SQLite helper itself comes from the
        // configuration's factory, opened under the configured name, which is DATABASE_NAME for
        // the builder in WalletDatabase.
        return configuration.sqliteOpenHelperFactory.create(
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name)
                        .callback(openHelper)
                        .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All the deletes share one transaction. endTransaction in the finally block rolls
            // back unless setTransactionSuccessful ran, so a failure partway leaves every table as
            // it was.
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public CardDao getWalletDao() {
        // The read without the lock is the fast path. The second check under the lock stops two
        // threads from each building a DAO, and the other two getters repeat the pattern.
        if (walletDao == null) {
            synchronized (this) {
                if (walletDao == null) {
                    // The field is typed CardDao but holds a WalletDaoImpl, and that is the object
                    // getWalletDao returns.
                    walletDao = new WalletDaoImpl(this);
                }
            }
        }
        return walletDao;
    }

    @Override
    public TokenDao getTokenDao() {
        if (tokenDao == null) {
            synchronized (this) {
                if (tokenDao == null) {
                    tokenDao = new TokenDaoImpl(this);
                }
            }
        }
        return tokenDao;
    }

    @Override
    public DeviceIdentifierDao getDeviceIdentifierDao() {
        if (deviceIdentifierDao == null) {
            synchronized (this) {
                if (deviceIdentifierDao == null) {
                    deviceIdentifierDao = new DeviceIdentifierDaoImpl(this);
                }
            }
        }
        return deviceIdentifierDao;
    }
}
