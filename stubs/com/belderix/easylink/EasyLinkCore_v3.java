/** Stand-in for the EasyLink smart-config SDK (com.belderix.easylink): its 3.0 switch. */
package com.belderix.easylink;

/**
 * EasyLink 3.0：只有开关；开启时 EasyLinkCore 的 2.0 发包之外不另发数据，stopTransmitting 只关掉开关
 */
public class EasyLinkCore_v3 {
    private static EasyLinkCore_v3 instance;
    private boolean enabled;

    public static synchronized EasyLinkCore_v3 getInstance() {
        if (instance == null) {
            instance = new EasyLinkCore_v3();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void stopTransmitting() {
        enabled = false;
    }
}
