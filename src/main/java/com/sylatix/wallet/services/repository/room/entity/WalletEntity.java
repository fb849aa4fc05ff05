/*
 * Flat string-and-int record of a wallet for storage; WalletMapper copies a domain wallet into it
 * and back, and its state field holds an enum constant name.
 */
package com.sylatix.wallet.services.repository.room.entity;

public class WalletEntity {
  /**
   * Filled from the domain wallet's id by WalletMapper, and copied back into that id on read.
   */
  private int version;
  private String walletId;
  private String name;
  private String uniqueReference;
  private String description;
  private String state;
  private String ownerId;

  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public String getWalletId() {
    return walletId;
  }

  public void setWalletId(String walletId) {
    this.walletId = walletId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getUniqueReference() {
    return uniqueReference;
  }

  public void setUniqueReference(String uniqueReference) {
    this.uniqueReference = uniqueReference;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getOwnerId() {
    return ownerId;
  }

  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }
}
