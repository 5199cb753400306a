package ru.solvonia.receipts;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.solvonia.receipts.public";
  public static final String BUILD_TYPE = "release";
  public static final String EDITION = "public";
  public static final String FLAVOR = "community";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "0.7.0";
}
