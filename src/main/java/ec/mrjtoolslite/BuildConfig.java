package ec.mrjtoolslite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ec.mrjtoolslite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mrd";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "4.3.1";
  public static final boolean LOG_DEBUG = false;
}
