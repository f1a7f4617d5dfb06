/** Stand-in for the SimpleConfig smart-config SDK (com.tordalia.simpleconfiglib): its shared settings. */
package com.tordalia.simpleconfiglib;

/**
 * SimpleConfig 的共享状态：a 为开放网络（不发密码），b 为 SSID，c 为密码
 */
public class SCCtlOps {
    public static boolean a;
    public static String b = "";
    public static String c = "";
}
