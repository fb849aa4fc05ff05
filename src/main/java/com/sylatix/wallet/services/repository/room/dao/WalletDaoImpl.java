/*
 * Reads and writes rows of the `wallet` table through Room. The constructor builds four reusable
 * statements on the given RoomDatabase: an insert-or-replace, an update and a delete keyed by
 * `_id`, and a delete of every row. The write methods run these inside a transaction on that shared database.
 * getAll maps every row of a query cursor back into WalletEntity objects, using the same
 * column-to-getter pairing the binders use.
 */
package com.sylatix.wallet.services.repository.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sylatix.wallet.services.repository.room.entity.WalletEntity;

import java.util.ArrayList;
import java.util.List;

public final class WalletDaoImpl implements CardDao {
  /**
   * Shared by every statement and query below; all transactions begin and end on it.
   */
  private final RoomDatabase __db;

  /**
   * Its bind() fills parameters in the order of the INSERT column list.
   */
  private final EntityInsertionAdapter<WalletEntity> __insertionAdapterOfCard;

  /**
   * Runs the UPDATE, with the row key bound a second time as the WHERE parameter.
   */
  private final EntityDeletionOrUpdateAdapter<WalletEntity> __deletionOrUpdateAdapterOfCard;

  /**
   * Deletes the row with the entity's `_id`.
   */
  private final EntityDeletionOrUpdateAdapter<WalletEntity> __deletionAdapterOfCard;

  /**
   * Compiled once and reused; callers must acquire and release it in pairs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WalletDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCard = new EntityInsertionAdapter<WalletEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns a getVersion() of 0 into NULL, so SQLite assigns a new `_id`. Any
        // other value, say 5, is used as `_id` as given, and OR REPLACE overwrites an existing row
        // with `_id` 5.
        return "INSERT OR REPLACE INTO `wallet` (`_id`,`wallet_id`,`device_ref_id`,`payment_app_instance_id`,`salt`,`status`,`encrypted_hashed_wallet_pin`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull SupportSQLiteStatement statement, WalletEntity value) {
        statement.bindLong(1, value.getVersion());
        // A null getter result is bound as SQL NULL explicitly rather than passed to bindString;
        // the same pattern repeats for parameters 3 to 7.
        if (value.getWalletId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getWalletId());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getUniqueReference() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getUniqueReference());
        }
        if (value.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDescription());
        }
        if (value.getState() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getState());
        }
        if (value.getOwnerId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getOwnerId());
        }
      }
    };
    this.__deletionOrUpdateAdapterOfCard = new EntityDeletionOrUpdateAdapter<WalletEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint failure abort this statement and undo its own changes; a key
        // that matches no row changes nothing.
        return "UPDATE OR ABORT `wallet` SET `_id` = ?,`wallet_id` = ?,`device_ref_id` = ?,`payment_app_instance_id` = ?,`salt` = ?,`status` = ?,`encrypted_hashed_wallet_pin` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull SupportSQLiteStatement statement, WalletEntity value) {
        statement.bindLong(1, value.getVersion());
        if (value.getWalletId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getWalletId());
        }
        if (value.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getName());
        }
        if (value.getUniqueReference() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getUniqueReference());
        }
        if (value.getDescription() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDescription());
        }
        if (value.getState() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getState());
        }
        if (value.getOwnerId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getOwnerId());
        }
        // Parameter 8 is the WHERE key. It holds the same getVersion() value as parameter 1, so
        // `_id` is rewritten to itself, and only the row with that `_id` is touched.
        statement.bindLong(8, value.getVersion());
      }
    };
    this.__deletionAdapterOfCard = new EntityDeletionOrUpdateAdapter<WalletEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `wallet` WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull SupportSQLiteStatement statement, WalletEntity value) {
        statement.bindLong(1, value.getVersion());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM wallet";
        return _query;
      }
    };
  }

  @Override
  public void delete(final WalletEntity card) {
    // Checks, before the blocking transaction starts, that the calling thread is not inside a
    // suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCard.handle(card);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful was reached; an exception from the adapter skips
      // that call, so the work is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final WalletEntity card) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCard.insert(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WalletEntity card) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionOrUpdateAdapterOfCard.handle(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it returns for
    // reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count is ignored; on an empty table it is 0 and nothing else changes.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<WalletEntity> getAll() {
    final String _sql = "SELECT * FROM wallet";
    // Takes no bind arguments, hence the 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws here
      // rather than per row.
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "wallet_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_ref_id");
      final int _cursorIndexOfUniqueReference = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_app_instance_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "salt");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted_hashed_wallet_pin");
      // Sized from the cursor count; an empty table yields an empty list, never null.
      final List<WalletEntity> _result = new ArrayList<WalletEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WalletEntity _item;
        _item = new WalletEntity();
        final int _tmpVersion;
        // The `_id` column is read as an int into setVersion, mirroring how the binders write
        // getVersion() into `_id`.
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        final String _tmpWalletId;
        // getString yields null for a NULL column, so nulls written by the binders come back as
        // nulls.
        _tmpWalletId = _cursor.getString(_cursorIndexOfWalletId);
        _item.setWalletId(_tmpWalletId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpUniqueReference;
        _tmpUniqueReference = _cursor.getString(_cursorIndexOfUniqueReference);
        _item.setUniqueReference(_tmpUniqueReference);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        _item.setState(_tmpState);
        final String _tmpOwnerId;
        _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId);
        _item.setOwnerId(_tmpOwnerId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, on both normal return and
      // exception.
      _cursor.close();
      _statement.release();
    }
  }
}
