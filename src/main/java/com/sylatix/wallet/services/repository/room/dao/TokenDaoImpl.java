/*
 * Maps PaymentTokenEntity objects to and from rows of the SQLite table token, using Room's
 * adapters and support statements. The constructor builds every adapter and shared statement once
 * against the same RoomDatabase. Each write method runs inside a begin, mark-successful, end
 * transaction, so an exception rolls the write back. Each read method borrows a pooled
 * RoomSQLiteQuery, finds every column index by name and copies each cursor row into a new entity,
 * with enum columns going through PaymentTokenEnumConverter and booleans through 1/0 integers.
 * Bind code and SQL column lists must stay in the same order, because parameters are bound by
 * position.
 */
package com.sylatix.wallet.services.repository.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sylatix.wallet.services.repository.room.converter.PaymentTokenEnumConverter;
import com.sylatix.wallet.services.repository.room.entity.PaymentTokenEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-call state. Every field is final and set once in the constructor, and each method
 * borrows its statement or query only for the length of the call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TokenDaoImpl implements TokenDao {
    // The database that every adapter and shared statement below was built against. All
    // transactions and cursors in this class are opened through it.
    private final RoomDatabase __db;

    // Holds the INSERT OR REPLACE statement and binds an entity's 14 fields into it on each insert
    // call.
    private final EntityInsertionAdapter<PaymentTokenEntity> __insertionAdapterOfPaymentTokenEntity;

    private final EntityDeletionOrUpdateAdapter<PaymentTokenEntity> __deletionAdapterOfPaymentTokenEntity;

    // Binds the same 14 fields as the insert adapter, then binds the row id again for the WHERE
    // clause, 15 parameters in all.
    private final EntityDeletionOrUpdateAdapter<PaymentTokenEntity> __updateAdapterOfPaymentTokenEntity;

    // A reusable compiled statement with one placeholder for the token_unique_reference value.
    // Each use must acquire it and release it afterwards.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByUniqueReference;

    // A reusable compiled statement with no placeholders that clears the whole table.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Only builds objects here; each statement is compiled lazily from its createQuery text when
    // it is first acquired, so no SQL runs during construction.
    public TokenDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPaymentTokenEntity = new EntityInsertionAdapter<PaymentTokenEntity>(__db) {
            @Override
            public String createQuery() {
                // Under OR REPLACE, an insert that collides with an existing row on a primary key
                // or unique constraint replaces that row instead of raising an error. The 14
                // listed columns match bind indexes 1 to 14 in order.
                return "INSERT OR REPLACE INTO `token` (`_id`,`card_id`,`card_reference_id`,`token_unique_reference`,`account_pan_suffix`,`token_pan_suffix`,`token_status`,`digitize_decision_status`,`is_preferred`,`app_instance_id`,`suspended_by`,`payment_network`,`authentication_method`,`reDigitization_required`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PaymentTokenEntity value) {
                // Nullable values are bound as NULL explicitly, because bindString and bindLong
                // cannot take a Java null; a null row id therefore goes in as SQL NULL.
                if (value.getRowId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getRowId());
                }
                if (value.getTokenName() == null) {
                    stmt.bindNull(2);
                } else {
                    // The entity's token name is written to the card_id column, and every reader
                    // below reads card_id back into setTokenName, so the two sides must change
                    // together.
                    stmt.bindString(2, value.getTokenName());
                }
                if (value.getCardReferenceId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCardReferenceId());
                }
                if (value.getTokenUniqueReference() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTokenUniqueReference());
                }
                if (value.getAccountPanSuffix() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAccountPanSuffix());
                }
                if (value.getTokenPanSuffix() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTokenPanSuffix());
                }
                // Enum fields are stored as integers from PaymentTokenEnumConverter. The intTo...
                // calls in the readers must stay the exact inverses of these, or a row reads back
                // with a different value than was saved.
                stmt.bindLong(7, PaymentTokenEnumConverter.tokenStatusToInt(value.getStatus()));
                stmt.bindLong(8, PaymentTokenEnumConverter.decisionToInt(value.getDecision()));
                final int _tmp;
                // Stored as 1 or 0. For example, isDefault true binds 1 into is_preferred, which
                // is the value getPreferred filters on.
                _tmp = value.isDefault() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                if (value.getPaymentAppInstanceId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPaymentAppInstanceId());
                }
                if (value.getSuspendedBy() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSuspendedBy());
                }
                // The network type is encoded the same way as status and decision, and read back
                // with intToNetworkType.
                stmt.bindLong(12, PaymentTokenEnumConverter.networkTypeToInt(value.getPaymentNetworkType()));
                if (value.getAuthenticationMethods() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getAuthenticationMethods());
                }
                final int _tmp_1;
                // Uses the same 1/0 encoding as is_preferred; readers treat any non-zero value as
                // true.
                _tmp_1 = value.isReDigitizationRequired() ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
            }
        };
        this.__deletionAdapterOfPaymentTokenEntity = new EntityDeletionOrUpdateAdapter<PaymentTokenEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `token` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PaymentTokenEntity value) {
                if (value.getRowId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getRowId());
                }
            }
        };
        this.__updateAdapterOfPaymentTokenEntity = new EntityDeletionOrUpdateAdapter<PaymentTokenEntity>(__db) {
            @Override
            public String createQuery() {
                // Under OR REPLACE, if the new values collide with another row on a unique
                // constraint, SQLite deletes that other row so the update can go ahead. The
                // trailing placeholder picks the target row by its _id.
                return "UPDATE OR REPLACE `token` SET `_id` = ?,`card_id` = ?,`card_reference_id` = ?,`token_unique_reference` = ?,`account_pan_suffix` = ?,`token_pan_suffix` = ?,`token_status` = ?,`digitize_decision_status` = ?,`is_preferred` = ?,`app_instance_id` = ?,`suspended_by` = ?,`payment_network` = ?,`authentication_method` = ?,`reDigitization_required` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PaymentTokenEntity value) {
                // Parameters 1 to 14 mirror the insert binding field for field, so adding a column
                // means editing both bind methods and both SQL strings.
                if (value.getRowId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getRowId());
                }
                if (value.getTokenName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTokenName());
                }
                if (value.getCardReferenceId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCardReferenceId());
                }
                if (value.getTokenUniqueReference() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTokenUniqueReference());
                }
                if (value.getAccountPanSuffix() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAccountPanSuffix());
                }
                if (value.getTokenPanSuffix() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTokenPanSuffix());
                }
                // Uses the same converters as the insert adapter, so a row updated here reads back
                // identically to one inserted.
                stmt.bindLong(7, PaymentTokenEnumConverter.tokenStatusToInt(value.getStatus()));
                stmt.bindLong(8, PaymentTokenEnumConverter.decisionToInt(value.getDecision()));
                final int _tmp;
                _tmp = value.isDefault() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                if (value.getPaymentAppInstanceId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPaymentAppInstanceId());
                }
                if (value.getSuspendedBy() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSuspendedBy());
                }
                stmt.bindLong(12, PaymentTokenEnumConverter.networkTypeToInt(value.getPaymentNetworkType()));
                if (value.getAuthenticationMethods() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getAuthenticationMethods());
                }
                final int _tmp_1;
                _tmp_1 = value.isReDigitizationRequired() ? 1 : 0;
                stmt.bindLong(14, _tmp_1);
                // Parameter 15 is the WHERE key. A null row id binds NULL, and `_id = NULL`
                // matches no row in SQL, so such an entity changes nothing.
                if (value.getRowId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getRowId());
                }
            }
        };
        this.__preparedStmtOfDeleteByUniqueReference = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // One placeholder, bound on each call of deleteByUniqueReference; SQLite keywords
                // and identifiers are case-insensitive, so the lower case makes no difference.
                final String _query = "delete from token where token_unique_reference = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause, every row in token is removed.
                final String _query = "DELETE FROM token";
                return _query;
            }
        };
    }

    // Runs the insert in its own transaction, or nested in one the caller already has open on this
    // thread, in which case nothing is committed until that outer transaction ends successfully.
    @Override
    public void insert(PaymentTokenEntity payToken) {
        // Throws if a suspending Room transaction is open, because this blocking call would run
        // outside it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPaymentTokenEntity.insert(payToken);
            // endTransaction rolls back unless this mark was set. An exception from insert skips
            // this line, so a failed bind or constraint leaves the table unchanged.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(PaymentTokenEntity payToken) {
        __db.assertNotSuspendingTransaction();
        // Uses the same commit-or-roll-back structure as insert.
        __db.beginTransaction();
        try {
            __deletionAdapterOfPaymentTokenEntity.handle(payToken);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(PaymentTokenEntity payToken) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfPaymentTokenEntity.handle(payToken);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Binds the argument before the transaction starts, then executes once. A null argument binds
    // NULL, which `=` never matches, so nothing is deleted.
    @Override
    public void deleteByUniqueReference(String token_unique_reference) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, or compiles a new one if another caller
        // holds it. The finally block releases it even when execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUniqueReference.acquire();
        int _argIndex = 1;
        if (token_unique_reference == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, token_unique_reference);
        }
        __db.beginTransaction();
        try {
            // Deletes every row whose reference equals the argument, so if the schema allows
            // duplicate references, all of them go in one call.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Gives the statement back for reuse. If it were skipped, the shared slot would stay
            // taken and every later call would compile a fresh statement.
            __preparedStmtOfDeleteByUniqueReference.release(_stmt);
        }
    }

    // Empties the token table in one transaction with the shared statement. No arguments are
    // bound, and an already empty table simply deletes nothing.
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    // Returns the first row whose token_unique_reference equals the argument, or null if none
    // does. A null argument always gives null, since `= NULL` matches nothing. If several rows
    // share the reference, which one comes first is up to SQLite, because the query has no ORDER
    // BY.
    @Override
    public PaymentTokenEntity getByUniqueReference(String token_unique_reference) {
        final String _sql = "select * from token where token_unique_reference = ?";
        // Borrows a pooled query object with one argument slot; the release in finally returns it
        // to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (token_unique_reference == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, token_unique_reference);
        }
        __db.assertNotSuspendingTransaction();
        // Passing false means the cursor is not copied into memory first, and null means no
        // cancellation signal. The cursor reads from the database directly and must be closed,
        // which the finally block does.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Looks indexes up by column name rather than position, so select * works whatever the
            // table's column order is. A missing column throws IllegalArgumentException before any
            // row is read.
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTokenName = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            final int _cursorIndexOfCardReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_reference_id");
            final int _cursorIndexOfTokenUniqueReference = CursorUtil.getColumnIndexOrThrow(_cursor, "token_unique_reference");
            final int _cursorIndexOfAccountPanSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "account_pan_suffix");
            final int _cursorIndexOfTokenPanSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "token_pan_suffix");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "token_status");
            final int _cursorIndexOfDecision = CursorUtil.getColumnIndexOrThrow(_cursor, "digitize_decision_status");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_preferred");
            final int _cursorIndexOfPaymentAppInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_instance_id");
            final int _cursorIndexOfSuspendedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "suspended_by");
            final int _cursorIndexOfPaymentNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_network");
            final int _cursorIndexOfAuthenticationMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_method");
            final int _cursorIndexOfIsReDigitizationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "reDigitization_required");
            final PaymentTokenEntity _result;
            // Only the first row is mapped. moveToFirst returns false on an empty result, which
            // makes the method return null.
            if (_cursor.moveToFirst()) {
                _result = new PaymentTokenEntity();
                final Long _tmpRowId;
                // The row id is a Long, so a NULL _id is checked explicitly; getLong alone would
                // turn it into 0.
                if (_cursor.isNull(_cursorIndexOfRowId)) {
                    _tmpRowId = null;
                } else {
                    _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                }
                _result.setRowId(_tmpRowId);
                final String _tmpTokenName;
                // getString returns null for a NULL column, so nullable text fields come back as
                // null, just as they were bound.
                _tmpTokenName = _cursor.getString(_cursorIndexOfTokenName);
                _result.setTokenName(_tmpTokenName);
                final String _tmpCardReferenceId;
                _tmpCardReferenceId = _cursor.getString(_cursorIndexOfCardReferenceId);
                _result.setCardReferenceId(_tmpCardReferenceId);
                final String _tmpTokenUniqueReference;
                _tmpTokenUniqueReference = _cursor.getString(_cursorIndexOfTokenUniqueReference);
                _result.setTokenUniqueReference(_tmpTokenUniqueReference);
                final String _tmpAccountPanSuffix;
                _tmpAccountPanSuffix = _cursor.getString(_cursorIndexOfAccountPanSuffix);
                _result.setAccountPanSuffix(_tmpAccountPanSuffix);
                final String _tmpTokenPanSuffix;
                _tmpTokenPanSuffix = _cursor.getString(_cursorIndexOfTokenPanSuffix);
                _result.setTokenPanSuffix(_tmpTokenPanSuffix);
                final int _tmp;
                // getInt returns 0 for a NULL column, so a NULL status would reach the converter
                // as 0.
                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(PaymentTokenEnumConverter.intToTokenStatus(_tmp));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDecision);
                _result.setDecision(PaymentTokenEnumConverter.intToDecision(_tmp_1));
                final boolean _tmpIsDefault;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
                // Any non-zero value counts as true. For example, a stored 1 gives true and 0
                // gives false, matching what the adapters write.
                _tmpIsDefault = _tmp_2 != 0;
                _result.setDefault(_tmpIsDefault);
                final String _tmpPaymentAppInstanceId;
                _tmpPaymentAppInstanceId = _cursor.getString(_cursorIndexOfPaymentAppInstanceId);
                _result.setPaymentAppInstanceId(_tmpPaymentAppInstanceId);
                final String _tmpSuspendedBy;
                _tmpSuspendedBy = _cursor.getString(_cursorIndexOfSuspendedBy);
                _result.setSuspendedBy(_tmpSuspendedBy);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfPaymentNetworkType);
                _result.setPaymentNetworkType(PaymentTokenEnumConverter.intToNetworkType(_tmp_3));
                final String _tmpAuthenticationMethods;
                _tmpAuthenticationMethods = _cursor.getString(_cursorIndexOfAuthenticationMethods);
                _result.setAuthenticationMethods(_tmpAuthenticationMethods);
                final boolean _tmpIsReDigitizationRequired;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsReDigitizationRequired);
                _tmpIsReDigitizationRequired = _tmp_4 != 0;
                _result.setReDigitizationRequired(_tmpIsReDigitizationRequired);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query both run even if a column lookup or a
            // converter throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Maps every row of token to a new entity, in the order SQLite returns them. An empty table
    // gives an empty list, never null.
    @Override
    public List<PaymentTokenEntity> getAll() {
        final String _sql = "select * from token";
        // Zero argument slots, since this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTokenName = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            final int _cursorIndexOfCardReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_reference_id");
            final int _cursorIndexOfTokenUniqueReference = CursorUtil.getColumnIndexOrThrow(_cursor, "token_unique_reference");
            final int _cursorIndexOfAccountPanSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "account_pan_suffix");
            final int _cursorIndexOfTokenPanSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "token_pan_suffix");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "token_status");
            final int _cursorIndexOfDecision = CursorUtil.getColumnIndexOrThrow(_cursor, "digitize_decision_status");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_preferred");
            final int _cursorIndexOfPaymentAppInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_instance_id");
            final int _cursorIndexOfSuspendedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "suspended_by");
            final int _cursorIndexOfPaymentNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_network");
            final int _cursorIndexOfAuthenticationMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_method");
            final int _cursorIndexOfIsReDigitizationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "reDigitization_required");
            // Presized to the cursor's row count; each pass of the loop adds one separate entity.
            final List<PaymentTokenEntity> _result = new ArrayList<PaymentTokenEntity>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row 0, and
            // the loop ends after the last row.
            while (_cursor.moveToNext()) {
                final PaymentTokenEntity _item;
                _item = new PaymentTokenEntity();
                final Long _tmpRowId;
                // Handles NULLs the same way as getByUniqueReference: the row id is checked
                // explicitly, text comes through getString, and integers come through getInt and
                // the converters.
                if (_cursor.isNull(_cursorIndexOfRowId)) {
                    _tmpRowId = null;
                } else {
                    _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                }
                _item.setRowId(_tmpRowId);
                final String _tmpTokenName;
                _tmpTokenName = _cursor.getString(_cursorIndexOfTokenName);
                _item.setTokenName(_tmpTokenName);
                final String _tmpCardReferenceId;
                _tmpCardReferenceId = _cursor.getString(_cursorIndexOfCardReferenceId);
                _item.setCardReferenceId(_tmpCardReferenceId);
                final String _tmpTokenUniqueReference;
                _tmpTokenUniqueReference = _cursor.getString(_cursorIndexOfTokenUniqueReference);
                _item.setTokenUniqueReference(_tmpTokenUniqueReference);
                final String _tmpAccountPanSuffix;
                _tmpAccountPanSuffix = _cursor.getString(_cursorIndexOfAccountPanSuffix);
                _item.setAccountPanSuffix(_tmpAccountPanSuffix);
                final String _tmpTokenPanSuffix;
                _tmpTokenPanSuffix = _cursor.getString(_cursorIndexOfTokenPanSuffix);
                _item.setTokenPanSuffix(_tmpTokenPanSuffix);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(PaymentTokenEnumConverter.intToTokenStatus(_tmp));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDecision);
                _item.setDecision(PaymentTokenEnumConverter.intToDecision(_tmp_1));
                final boolean _tmpIsDefault;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
                // A stored 0 gives false, and any other value gives true.
                _tmpIsDefault = _tmp_2 != 0;
                _item.setDefault(_tmpIsDefault);
                final String _tmpPaymentAppInstanceId;
                _tmpPaymentAppInstanceId = _cursor.getString(_cursorIndexOfPaymentAppInstanceId);
                _item.setPaymentAppInstanceId(_tmpPaymentAppInstanceId);
                final String _tmpSuspendedBy;
                _tmpSuspendedBy = _cursor.getString(_cursorIndexOfSuspendedBy);
                _item.setSuspendedBy(_tmpSuspendedBy);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfPaymentNetworkType);
                _item.setPaymentNetworkType(PaymentTokenEnumConverter.intToNetworkType(_tmp_3));
                final String _tmpAuthenticationMethods;
                _tmpAuthenticationMethods = _cursor.getString(_cursorIndexOfAuthenticationMethods);
                _item.setAuthenticationMethods(_tmpAuthenticationMethods);
                final boolean _tmpIsReDigitizationRequired;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsReDigitizationRequired);
                _tmpIsReDigitizationRequired = _tmp_4 != 0;
                _item.setReDigitizationRequired(_tmpIsReDigitizationRequired);
                // Adding here keeps the list in cursor order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping a row throws, so a failure partway through the loop leaves no
            // open cursor.
            _cursor.close();
            _statement.release();
        }
    }

    // Maps rows the same way as getAll, limited in SQL to rows whose stored token_status integer
    // is 1. Which status that integer means is set by PaymentTokenEnumConverter.tokenStatusToInt,
    // so changing that encoding changes what this query returns.
    @Override
    public List<PaymentTokenEntity> getActiveTokens() {
        // In SQLite `==` is the same as `=`, and rows with a NULL token_status never match.
        final String _sql = "select * from token where token_status == 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTokenName = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            final int _cursorIndexOfCardReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_reference_id");
            final int _cursorIndexOfTokenUniqueReference = CursorUtil.getColumnIndexOrThrow(_cursor, "token_unique_reference");
            final int _cursorIndexOfAccountPanSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "account_pan_suffix");
            final int _cursorIndexOfTokenPanSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "token_pan_suffix");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "token_status");
            final int _cursorIndexOfDecision = CursorUtil.getColumnIndexOrThrow(_cursor, "digitize_decision_status");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_preferred");
            final int _cursorIndexOfPaymentAppInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_instance_id");
            final int _cursorIndexOfSuspendedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "suspended_by");
            final int _cursorIndexOfPaymentNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_network");
            final int _cursorIndexOfAuthenticationMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_method");
            final int _cursorIndexOfIsReDigitizationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "reDigitization_required");
            // The list holds only the filtered rows; if none match, it is empty rather than null.
            final List<PaymentTokenEntity> _result = new ArrayList<PaymentTokenEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PaymentTokenEntity _item;
                _item = new PaymentTokenEntity();
                final Long _tmpRowId;
                if (_cursor.isNull(_cursorIndexOfRowId)) {
                    _tmpRowId = null;
                } else {
                    _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                }
                _item.setRowId(_tmpRowId);
                final String _tmpTokenName;
                _tmpTokenName = _cursor.getString(_cursorIndexOfTokenName);
                _item.setTokenName(_tmpTokenName);
                final String _tmpCardReferenceId;
                _tmpCardReferenceId = _cursor.getString(_cursorIndexOfCardReferenceId);
                _item.setCardReferenceId(_tmpCardReferenceId);
                final String _tmpTokenUniqueReference;
                _tmpTokenUniqueReference = _cursor.getString(_cursorIndexOfTokenUniqueReference);
                _item.setTokenUniqueReference(_tmpTokenUniqueReference);
                final String _tmpAccountPanSuffix;
                _tmpAccountPanSuffix = _cursor.getString(_cursorIndexOfAccountPanSuffix);
                _item.setAccountPanSuffix(_tmpAccountPanSuffix);
                final String _tmpTokenPanSuffix;
                _tmpTokenPanSuffix = _cursor.getString(_cursorIndexOfTokenPanSuffix);
                _item.setTokenPanSuffix(_tmpTokenPanSuffix);
                final int _tmp;
                // Each row here was stored with status 1, so every entity in the list carries
                // whatever intToTokenStatus(1) returns.
                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(PaymentTokenEnumConverter.intToTokenStatus(_tmp));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDecision);
                _item.setDecision(PaymentTokenEnumConverter.intToDecision(_tmp_1));
                final boolean _tmpIsDefault;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
                _tmpIsDefault = _tmp_2 != 0;
                _item.setDefault(_tmpIsDefault);
                final String _tmpPaymentAppInstanceId;
                _tmpPaymentAppInstanceId = _cursor.getString(_cursorIndexOfPaymentAppInstanceId);
                _item.setPaymentAppInstanceId(_tmpPaymentAppInstanceId);
                final String _tmpSuspendedBy;
                _tmpSuspendedBy = _cursor.getString(_cursorIndexOfSuspendedBy);
                _item.setSuspendedBy(_tmpSuspendedBy);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfPaymentNetworkType);
                _item.setPaymentNetworkType(PaymentTokenEnumConverter.intToNetworkType(_tmp_3));
                final String _tmpAuthenticationMethods;
                _tmpAuthenticationMethods = _cursor.getString(_cursorIndexOfAuthenticationMethods);
                _item.setAuthenticationMethods(_tmpAuthenticationMethods);
                final boolean _tmpIsReDigitizationRequired;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsReDigitizationRequired);
                _tmpIsReDigitizationRequired = _tmp_4 != 0;
                _item.setReDigitizationRequired(_tmpIsReDigitizationRequired);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping a row throws, so the cursor is closed and the query returned to
            // the pool.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the first row whose is_preferred is 1, or null if there is none. Only one row is
    // mapped even when several are flagged, and with no ORDER BY, which one comes first is up to
    // SQLite.
    @Override
    public PaymentTokenEntity getPreferred() {
        // Matches only the stored value 1, which is what the adapters bind when isDefault is true.
        final String _sql = "select * from token where is_preferred == 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfTokenName = CursorUtil.getColumnIndexOrThrow(_cursor, "card_id");
            final int _cursorIndexOfCardReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "card_reference_id");
            final int _cursorIndexOfTokenUniqueReference = CursorUtil.getColumnIndexOrThrow(_cursor, "token_unique_reference");
            final int _cursorIndexOfAccountPanSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "account_pan_suffix");
            final int _cursorIndexOfTokenPanSuffix = CursorUtil.getColumnIndexOrThrow(_cursor, "token_pan_suffix");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "token_status");
            final int _cursorIndexOfDecision = CursorUtil.getColumnIndexOrThrow(_cursor, "digitize_decision_status");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_preferred");
            final int _cursorIndexOfPaymentAppInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_instance_id");
            final int _cursorIndexOfSuspendedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "suspended_by");
            final int _cursorIndexOfPaymentNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_network");
            final int _cursorIndexOfAuthenticationMethods = CursorUtil.getColumnIndexOrThrow(_cursor, "authentication_method");
            final int _cursorIndexOfIsReDigitizationRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "reDigitization_required");
            final PaymentTokenEntity _result;
            // moveToFirst is false on an empty result, so the method returns null rather than
            // throwing.
            if (_cursor.moveToFirst()) {
                _result = new PaymentTokenEntity();
                final Long _tmpRowId;
                if (_cursor.isNull(_cursorIndexOfRowId)) {
                    _tmpRowId = null;
                } else {
                    _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
                }
                _result.setRowId(_tmpRowId);
                final String _tmpTokenName;
                _tmpTokenName = _cursor.getString(_cursorIndexOfTokenName);
                _result.setTokenName(_tmpTokenName);
                final String _tmpCardReferenceId;
                _tmpCardReferenceId = _cursor.getString(_cursorIndexOfCardReferenceId);
                _result.setCardReferenceId(_tmpCardReferenceId);
                final String _tmpTokenUniqueReference;
                _tmpTokenUniqueReference = _cursor.getString(_cursorIndexOfTokenUniqueReference);
                _result.setTokenUniqueReference(_tmpTokenUniqueReference);
                final String _tmpAccountPanSuffix;
                _tmpAccountPanSuffix = _cursor.getString(_cursorIndexOfAccountPanSuffix);
                _result.setAccountPanSuffix(_tmpAccountPanSuffix);
                final String _tmpTokenPanSuffix;
                _tmpTokenPanSuffix = _cursor.getString(_cursorIndexOfTokenPanSuffix);
                _result.setTokenPanSuffix(_tmpTokenPanSuffix);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(PaymentTokenEnumConverter.intToTokenStatus(_tmp));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDecision);
                _result.setDecision(PaymentTokenEnumConverter.intToDecision(_tmp_1));
                final boolean _tmpIsDefault;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
                // For a row found by this query, this is always true, because the filter required
                // is_preferred to be 1.
                _tmpIsDefault = _tmp_2 != 0;
                _result.setDefault(_tmpIsDefault);
                final String _tmpPaymentAppInstanceId;
                _tmpPaymentAppInstanceId = _cursor.getString(_cursorIndexOfPaymentAppInstanceId);
                _result.setPaymentAppInstanceId(_tmpPaymentAppInstanceId);
                final String _tmpSuspendedBy;
                _tmpSuspendedBy = _cursor.getString(_cursorIndexOfSuspendedBy);
                _result.setSuspendedBy(_tmpSuspendedBy);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfPaymentNetworkType);
                _result.setPaymentNetworkType(PaymentTokenEnumConverter.intToNetworkType(_tmp_3));
                final String _tmpAuthenticationMethods;
                _tmpAuthenticationMethods = _cursor.getString(_cursorIndexOfAuthenticationMethods);
                _result.setAuthenticationMethods(_tmpAuthenticationMethods);
                final boolean _tmpIsReDigitizationRequired;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsReDigitizationRequired);
                _tmpIsReDigitizationRequired = _tmp_4 != 0;
                _result.setReDigitizationRequired(_tmpIsReDigitizationRequired);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on both the found and not-found paths, so every call returns its pooled query.
            _cursor.close();
            _statement.release();
        }
    }
}
