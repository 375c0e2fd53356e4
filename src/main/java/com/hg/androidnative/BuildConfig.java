package com.hg.androidnative;

public final class BuildConfig {
  public static final boolean DEBUG = true;

  public static final String LIBRARY_PACKAGE_NAME = "com.hg.androidnative";

  public static final String BUILD_TYPE = "debug";
}
