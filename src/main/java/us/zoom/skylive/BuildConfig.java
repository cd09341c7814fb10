package us.zoom.skylive;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tk.livetv.skylive";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.0.16";
  public static final int VERSION_CODE = 121;
}
