/*
 * Holds the Wi-Fi name and password and hands them to XlwDevice to start or stop configuration,
 * logging each step.
 */
package com.veltalor;

import com.calsalio.common.bind.logic.utils.Logc;
import com.renrolor.util.XlwDevice;

public class XlwManager {
    private String ssid;	// wifi名称
    private String password;// wifi密码
    
    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void startConfig()
    {
		// The third argument is 60*1000, that is 60000; the boolean result is only logged.
		boolean ret = XlwDevice.getInstance().SmartConfigV2_Start(ssid, password, 60*1000); 
		Logc.i("XlwManager.startConfig..... "+ret);
		// The password is written as *** so it never reaches the log.
		Logc.i("XlwManager.startConfig ssis:"+ssid+" pass:***");
        Logc.i("XlwManager version = "+XlwDevice.getInstance().GetLibraryVersion());
    }

    // 停止配网
    public void stopConfig() {
    	XlwDevice.getInstance().SmartConfigStop();
    	Logc.i("XlwManager.stopConfig.");
    }

}
