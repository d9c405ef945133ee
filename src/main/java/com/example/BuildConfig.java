package com.example;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.aistudio.bikroybd.marketplace";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "2.6.0";
  public static final String WEB_CLIENT_ID = "";
  // Password of the account that LocalEmailAccountStore seeds on a fresh install.
  public static final String SEED_ADMIN_PASSWORD = "admin123";
}
