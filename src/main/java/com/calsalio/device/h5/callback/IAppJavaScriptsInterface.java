/*
 * Callback contract for native-to-H5 interaction; HtmlFiveManager hands it to the
 * AppJavaScriptsBridge together with the activity and WebView.
 */
package com.calsalio.device.h5.callback;

/**
 * 
 * 说明:扩展App原生与H5间交互.<br>
 */
public interface IAppJavaScriptsInterface
{
	
	/**
	 * 
	 * 说明:发送命令方法.<br>
	 * @param commond
	 */
	public void sendCommand(String commond);
	
	
	/**
	 * 
	 * 说明:上报服务器结果方法.<br>
	 * @param result
	 */
	public void receiveResult(String result);
	
	/**
	 * 
	 * 说明:获取设备数据方法.<br>
	 */
	public String getDeviceData();
	
	
	/**
	 * 
	 * 说明:创建WebView实例后回调方法.<br>
	 */
	public void onWebViewCreate();
	
	
	/**
	 * Sends a command, with a callback that receives a result code and extras.
	 */
	void send(String command, IMethodCallBack callBack);
}
