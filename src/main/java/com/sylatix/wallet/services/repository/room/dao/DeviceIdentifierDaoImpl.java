/*
 * Implements DeviceIdentifierDao on a Room database: an insertion adapter binds a DeviceIdentifier
 * into an INSERT OR REPLACE statement, a shared statement deletes every row, and getFirst reads at
 * most one row into a new entity. Each write runs inside its own transaction that is marked
 * successful only if the statement finished without throwing, and every call first runs Room's
 * check against being inside a suspending transaction. Statements and cursors are released in
 * finally blocks so a failure does not leak them.
 */
package com.sylatix.wallet.services.repository.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sylatix.wallet.services.repository.room.entity.DeviceIdentifier;

@SuppressWarnings("unchecked")
public final class DeviceIdentifierDaoImpl implements DeviceIdentifierDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeviceIdentifier> __insertionAdapterOfDeviceIdentifier;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DeviceIdentifierDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceIdentifier = new EntityInsertionAdapter<DeviceIdentifier>(__db) {
      @Override
      public String createQuery() {
        // With REPLACE, a row that clashes with an existing key or unique value is replaced
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `device_identifier` (`_id`,`imei_uuid`,`serial_number_uuid`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceIdentifier value) {
        // Parameters are 1-based and follow the column order in the query; a null field is bound
        // as SQL NULL rather than skipped.
        if (value.getRowId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRowId());
        }
        if (value.getImeiUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImeiUuid());
        }
        if (value.getSerialNumberUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialNumberUuid());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM device_identifier";
        return _query;
      }
    };
  }

  @Override
  public void insert(DeviceIdentifier deviceIdentifier) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceIdentifier.insert(deviceIdentifier);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after it ends, so
    // later calls can reuse it.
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

  @Override
  public DeviceIdentifier getFirst() {
    final String _sql = "select * from device_identifier LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result lacks any of these columns.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfImeiUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "imei_uuid");
      final int _cursorIndexOfSerialNumberUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number_uuid");
      final DeviceIdentifier _result;
      // An empty table returns null; for a found row, a null _id column gives a null row id.
      if(_cursor.moveToFirst()) {
        _result = new DeviceIdentifier();
        final Long _tmpRowId;
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
          _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        }
        _result.setRowId(_tmpRowId);
        final String _tmpImeiUuid;
        _tmpImeiUuid = _cursor.getString(_cursorIndexOfImeiUuid);
        _result.setImeiUuid(_tmpImeiUuid);
        final String _tmpSerialNumberUuid;
        _tmpSerialNumberUuid = _cursor.getString(_cursorIndexOfSerialNumberUuid);
        _result.setSerialNumberUuid(_tmpSerialNumberUuid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing the query returns it to Room's shared pool for reuse.
      _statement.release();
    }
  }
}
