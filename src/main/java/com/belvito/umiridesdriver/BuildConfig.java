package com.belvito.umiridesdriver;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belvito.umiridesdriver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "umiDriver";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.18";
  public static final String PUBLIC_WEB = "http://app.example/";
}
