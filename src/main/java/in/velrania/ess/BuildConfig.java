package in.velrania.ess;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "in.velrania.ess";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20072;
  public static final String VERSION_NAME = "2.3.38";
}
