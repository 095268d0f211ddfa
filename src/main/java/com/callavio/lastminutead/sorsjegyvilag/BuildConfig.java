package com.callavio.lastminutead.sorsjegyvilag;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.callavio.lastminutead.sorsjegyvilag";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hungarian";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "3.0.1";
  public static final String TEST_HOST = "https://api.app.example";
public static final String HOST = "http://staging.app.example";

  public static final String TARGET = "HUN";
  public static final String VERSION = "28";
  public static final Boolean ENCRYPTION = true;
}
