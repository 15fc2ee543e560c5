package com.minotro.musicquizen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.minotro.musicgameonline";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google_vietnamese";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "2.5";
}
