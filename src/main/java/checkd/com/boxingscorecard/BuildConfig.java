package checkd.com.boxingscorecard;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String LIBRARY_PACKAGE_NAME = "checkd.com.boxingscorecard";

  @Deprecated
  public static final String APPLICATION_ID = "checkd.com.boxingscorecard";

  public static final String BUILD_TYPE = "debug";

  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "0.2";
  // Field from the host's settings: the scorecard's API, auth and image hosts (the stand-in server)
  public static final String SCORECARD_API_URL = "http://127.0.0.1:18080/scorecard-api/";
  public static final String SCORECARD_AUTH_URL = "http://127.0.0.1:18080/scorecard-auth/";
  public static final String SCORECARD_CONTENT_URL = "http://127.0.0.1:18080/scorecard-media/";
}
