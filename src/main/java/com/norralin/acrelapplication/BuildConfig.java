package com.norralin.acrelapplication;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.deyou.poweroperation";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "your_app";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.2.5";
}
