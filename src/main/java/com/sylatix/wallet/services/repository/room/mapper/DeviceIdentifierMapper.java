/*
 * Copies a device identity between the DeviceIdentity domain object and the DeviceIdentifier
 * entity, mapping the primary id to imeiUuid and the secondary id to serialNumberUuid; null in
 * either direction gives null out.
 */
package com.sylatix.wallet.services.repository.room.mapper;

import com.sylatix.wallet.services.device.DeviceIdentity;
import com.sylatix.wallet.services.repository.room.entity.DeviceIdentifier;

public class DeviceIdentifierMapper {
  public static DeviceIdentifier toEntity(DeviceIdentity deviceIdentity) {
    DeviceIdentifier entity = null;
    if (deviceIdentity != null) {
      // rowId is left null on the new entity.
      entity = new DeviceIdentifier();
      entity.setImeiUuid(deviceIdentity.getPrimaryId());
      entity.setSerialNumberUuid(deviceIdentity.getSecondaryId());
    }
    return entity;
  }

  public static DeviceIdentity toDomain(DeviceIdentifier deviceIdentifier) {
    if (deviceIdentifier != null) {
      return new DeviceIdentity(deviceIdentifier.getImeiUuid(), deviceIdentifier.getSerialNumberUuid());
    } else {
      return null;
    }
  }
}
