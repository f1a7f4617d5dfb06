/*
 * Builds every server URL from one API host and one CMS host; the static block picks them from the
 * "cloud.host" property or the built-in defaults, and setHosts rewrites all public fields
 * together, so callers that copied a field earlier keep the old value.
 */
package com.calsalio.common.constant;

/**
 * 服务器地址。System property "cloud.host"(如 127.0.0.1:8080)指向云端替身,否则用正式环境地址
 */
public class ComUrls {

    public static boolean https;
    /** api主机,以"/"结尾 */
    public static String serverHost;
    /** 不带端口和"/"的主机名 */
    public static String HOST;
    public static String BASE_URL;
    public static String commonUrl;
    public static String API_BASE_URL;
    public static String SERVER_URL;
    public static String WEB_BASE_URL;

    static {
        String host = System.getProperty("cloud.host");
        if (host != null) {
            setHosts(false, host + "/", host + "/");
        } else {
            setHosts(true, "api.vendor.example/", "cms.vendor.example/");
        }
    }

    /**
     * 切换服务器环境
     *
     * @param https   是否使用https
     * @param apiHost api主机,以"/"结尾
     * @param cmsHost cms主机,以"/"结尾
     */
    public static void setHosts(boolean https, String apiHost, String cmsHost) {
        String scheme = https ? "https://" : "http://";
        ComUrls.https = https;
        serverHost = apiHost;
        HOST = cmsHost.replaceAll("[:/].*", "");
        BASE_URL = scheme + apiHost;
        commonUrl = BASE_URL;
        API_BASE_URL = BASE_URL;
        SERVER_URL = scheme + cmsHost;
        WEB_BASE_URL = scheme + cmsHost.substring(0, cmsHost.length() - 1);
    }
}
