package ir.zenvadex.user;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "ir.zenvadex.user";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 614;
  public static final String VERSION_NAME = "1.1.1";
  // Fields from build type: release
  public static final String BASE_URL = "https://api.service-one.example/";
  public static final String BASE_URL_OUT_OF_IRAN = "https://api.service-two.example/";
  public static final String buildType = "release";
}
