/*
 * Configures an Android WebView for an H5 device page and pushes device data into it. The
 * constructor rejects null arguments, then enables JavaScript and registers an
 * AppJavaScriptsBridge under the script name bindJavaScript. Callers then load a page with loadUrl
 * and send data through updateRunData or updateConfigData. Those methods wrap the data in a
 * DataModel, turn it into JSON in repaint and hand the string to the bridge.
 */
package com.calsalio.device.h5.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.device.h5.AppJavaScriptsBridge;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.model.DataModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 说明:HtmlFive管理类.<br>
 */
public class HtmlFiveManager
{
	
	private static final String TAG = "HtmlFiveManager";
	
	//声明JS交互类
	protected AppJavaScriptsBridge appJavaScriptsBridge;
	
	private WebView mWebView;
	
	private WebSettings webSetting;
	
	private Activity activity;
	
	private IAppJavaScriptsInterface appJavaScriptsInterface;
	
	/**
	 * Built on the first repaint of non-string data and reused after that; IDENTITY keeps Java
	 * field names unchanged in the JSON.
	 */
	private Gson gson;
	

	/**
	 * 
	 * @param activity  获取H5的实例的载体L
	 * @param webView   需要加载h5的控件
	 * @param appJavaScriptsInterface  获取H5使用的接口
	 */
	public HtmlFiveManager(Activity activity,WebView webView,IAppJavaScriptsInterface appJavaScriptsInterface)
	{
		// Arguments are checked in the order activity, webView, interface, so the first null one
		// determines which IllegalArgumentException message is thrown.
		if(activity==null)
		{
			throw new IllegalArgumentException("activity is null...");
		}
		else
		{
			this.activity=activity;
		}
		
		if(webView==null)
		{
			throw new IllegalArgumentException("webview instance is null...");
		}
		else
		{
			mWebView=webView;
		}
		
		if(appJavaScriptsInterface==null)
		{
			throw new IllegalArgumentException("appJavaScriptsInterface is null...");
		}
		else
		{
			this.appJavaScriptsInterface=appJavaScriptsInterface;
		}
		
		// Must run after all three fields are set, because the bridge is built from the interface,
		// activity and WebView.
		initWebView();
	}
	
	/**
	 * Wide viewport together with overview mode makes the page zoom out to fit the WebView width
	 * when it first loads.
	 */
	private void initWebView()
	{
		webSetting=mWebView.getSettings(); 
		mWebView.setWebChromeClient(new WebChromeClient());  
		
        //自动打开windows
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		//可编写脚本
		webSetting.setJavaScriptEnabled(true);
		//支持中文
		webSetting.setDefaultTextEncodingName("GBK");
		//初始化交互使用
		appJavaScriptsBridge = new AppJavaScriptsBridge(appJavaScriptsInterface,activity,mWebView);
		
		//扩展Java<->JavaScript接口
		mWebView.addJavascriptInterface(appJavaScriptsBridge, "bindJavaScript");
		
		//屏蔽长按时的copy事件
		 mWebView.setOnLongClickListener(new View.OnLongClickListener() {
		     // Returning true consumes the long press, so the WebView never shows its text
		     // selection or copy menu.
		     @Override
			 public boolean onLongClick(View v) {
		         return true;
		      }
		 });
		
		 //设置可以支持缩放  
        webSetting.setUseWideViewPort(true);   
        //设置为使用webview推荐的窗口  
        webSetting.setLoadWithOverviewMode(true);   
	}
	
	
	/**
	 * 
	 * 说明:扩展Java与JavaScript交互方法.<br>
	 * @param method
	 * @param args
	 */
	public void setExtensionMethods(String method,String args)
	{
		// Empty strings count as missing, the same as null, and both method and args must be
		// present.
		if(method==null || method.equals("") || args==null || args.equals(""))
		{
			throw new IllegalArgumentException("args is null");
		}
		else
		{
			if(appJavaScriptsBridge==null)
			{
				throw new IllegalArgumentException("please call repaint after init webview...");
			}
			else{
				appJavaScriptsBridge.setExtensionMethods(method, args);
			}
		}
	}
	
	
	/**
	 * 
	 * 说明:扩展Java与JavaScript交互方法.<br>
	 * @param title
	 */
	public void setTitle(String title)
	{
		if(title==null || title.equals(""))
		{
			throw new IllegalArgumentException("title is null");
		}
		else
		{
			if(appJavaScriptsBridge==null)
			{
				throw new IllegalArgumentException("please call repaint after init webview...");
			}
			else{
				appJavaScriptsBridge.setTitle(title);
			}
		}
	}
	
	
	/**
	 * 
	 * 说明:加载指定路径H5室内方法.<br>
	 * @param path
	 */
	public synchronized void loadUrl(String path)
	{
		// Only null and empty paths are rejected; any other string goes to WebView.loadUrl
		// unchanged, synchronized with the update methods on this instance.
		if(path==null || path.equals(""))
		{
			throw new IllegalArgumentException("path is null");
		}
		else
		{
			if(mWebView!=null)
			{
			    Log.i(TAG, "webview load it="+path);
				mWebView.loadUrl(path);
			}
		}
	}
	
	
	/**
	 * 
	 * 说明:通过JS更新运行数据方法.<br>
	 * @param run
	 */
	public synchronized <T> void updateRunData(T run)
	{
		// Marks the payload as type 1 before it is serialized; the data object itself is not
		// inspected.
		if(run==null)
		{
			throw new IllegalArgumentException("run is null");
		}
		else
		{
			DataModel lData=new DataModel();
			lData.setData(run);
			lData.setType(1);
			repaint(lData);
		}
	}
	
	/**
	 * 
	 * 说明:通过JS更新配置数据方法.<br>
	 * @param config
	 */
	public synchronized <T> void updateConfigData(T config)
	{
		if(config==null)
		{
			throw new IllegalArgumentException("config is null");
		}
		else
		{
			// No type is set here, so the JSON carries whatever type value DataModel starts with.
			DataModel lData=new DataModel();
			lData.setData(config);
			repaint(lData);
		}
	}
	
	
	/**
	 * String data is parsed and written with org.json, so valid JSON text is nested as an object
	 * instead of a quoted string. For example, data "{\"a\":1}" with type 1 becomes an object
	 * whose data is {"a":1} and whose type is 1. Other data is serialized with Gson. The bridge is
	 * checked only after serialization.
	 */
	private void  repaint(DataModel<Object> lData)
	{
		String json=null;
		
		if((lData.getData() != null && lData.getData() instanceof String)) {
			lData.setData(isStringNotObject(lData.getData()));
			json = packageJson(lData);
		} else {
			
			if(gson==null)
			{
				gson = new GsonBuilder()
				.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
			}
			json=gson.toJson(lData);
		}
		
		if(appJavaScriptsBridge==null)
		{
			throw new IllegalStateException("please call repaint after init webview...");
		}
		else
		{
			appJavaScriptsBridge.repaint(json);
		}
	}
	
	/**
	 * Returns a JSONObject when the text parses. Otherwise it prints the stack trace and returns
	 * the input unchanged, so packageJson then embeds a plain JSON string.
	 */
	private Object isStringNotObject(Object o) {
		Object obj = o;
		if(o instanceof String) {
			String temp = (String)o;
			try {
				obj = new JSONObject(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	
	/**
	 * Builds an object with the keys data and type; if a put fails, it prints the stack trace and
	 * returns null.
	 */
	private String packageJson(DataModel<Object> lData) {
		JSONObject temp = null;
		String json = null;
		try {
			temp = new JSONObject();
			temp.put("data", lData.getData());
			temp.put("type", lData.getType());
			json = temp.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
}
