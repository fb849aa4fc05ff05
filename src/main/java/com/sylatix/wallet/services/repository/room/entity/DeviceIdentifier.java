/*
 * Plain holder for one stored device identity row: two identifier strings plus a nullable row id,
 * filled by the mapper on write and by the DAO when reading the table.
 */
package com.sylatix.wallet.services.repository.room.entity;

public class DeviceIdentifier {

  private String serialNumberUuid;
  private String imeiUuid;
  private Long rowId;

  public String getSerialNumberUuid() {
    return serialNumberUuid;
  }

  public void setSerialNumberUuid(String serialNumberUuid) {
    this.serialNumberUuid = serialNumberUuid;
  }

  public String getImeiUuid() {
    return imeiUuid;
  }

  public void setImeiUuid(String imeiUuid) {
    this.imeiUuid = imeiUuid;
  }

  public Long getRowId() {
    return rowId;
  }

  public void setRowId(Long rowId) {
    this.rowId = rowId;
  }

}
