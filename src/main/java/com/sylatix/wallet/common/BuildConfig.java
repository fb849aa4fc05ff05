package com.sylatix.wallet.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.sylatix.wallet.common";
  public static final String LIBRARY_PACKAGE_NAME = "com.sylatix.wallet.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "consumerBank";
  public static final String FLAVOR_user_type = "consumer";
  public static final String FLAVOR_wallet_type = "bank";
  public static final boolean MOCKING_ENABLED = false;
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
