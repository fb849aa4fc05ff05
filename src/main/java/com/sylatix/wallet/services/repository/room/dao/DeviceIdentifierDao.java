/*
 * Contract for the device identifier table: read one row, remove all rows, insert a row.
 */
package com.sylatix.wallet.services.repository.room.dao;

import com.sylatix.wallet.services.repository.room.entity.DeviceIdentifier;

public interface DeviceIdentifierDao {

  DeviceIdentifier getFirst();

  void deleteAll();

  void insert(DeviceIdentifier deviceIdentifier);
}
