/*
 * Holds the server endpoints and the relative log directory paths. Each path is built with
 * File.separator, for example acme_gcsdk/traceLog on Android.
 */
package unnamed;

import java.io.File;

/**
 * App常量
 */
public class AppConstants {
  public static String serverUrl = "http://common.gamecenter.example/";

  public static String uploadUrl = "http://log.gamecenter.example/upload";

  /** 外部存放路径 */
  public static final String traceLogDir = "acme_gcsdk" + File.separator
      + "traceLog";
  public static final String debugLogDir = "acme_gcsdk" + File.separator
      + "debugLog";
  public static final String netLogDir = "acme_gcsdk" + File.separator
      + "netlog";

}
