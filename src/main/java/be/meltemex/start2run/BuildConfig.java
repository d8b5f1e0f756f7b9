package be.meltemex.start2run;

/**
 * The build's settings (written by hand: there is no Android Gradle plugin to generate it).
 */
public final class BuildConfig {
  public static final boolean IS_PRODUCTION_ENVIRONMENT = false;
  public static final boolean DISPLAY_APP_SUBTITLE = false;
  public static final int VERSION_CODE = 2000;
}
