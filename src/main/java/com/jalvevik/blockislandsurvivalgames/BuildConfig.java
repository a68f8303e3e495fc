package com.jalvevik.blockislandsurvivalgames;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalvevik.blockislandsurvivalgames";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "78";
  public static final int VERSION_CODE = 78;
}
