package ir.lansalia.asay;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ir.lansalia.asay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zenvadex";
  public static final int VERSION_CODE = 100021;
  public static final String VERSION_NAME = "1.4.5";
}
