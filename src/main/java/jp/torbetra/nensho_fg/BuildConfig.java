package jp.torbetra.nensho_fg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.torbetra.nensho_fg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleConfig";
  public static final int VERSION_CODE = 119;
  public static final String VERSION_NAME = "5.2.7";
}
