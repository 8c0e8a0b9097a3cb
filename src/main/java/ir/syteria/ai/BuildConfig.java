package ir.syteria.ai;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ir.syteria.ai";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "direct";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "1.1.0";
  public static final String STORE = "direct";
}
