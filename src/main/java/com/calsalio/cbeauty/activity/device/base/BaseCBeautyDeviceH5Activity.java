/*
 * Base screen for devices whose interface is a local or remote H5 page shown in a WebView and
 * driven by an H5BaseDeviceProxy. onCreate reads the device id and model from the intent, builds
 * the proxy, inflates the common layout and runs initH5Page. initH5Page asks the subclass for the
 * URL, then setupView wires the title bar, WebView, link setup and firmware check before the proxy
 * loads the page. Pause, resume, stop and destroy are forwarded to the proxy, but starting it is
 * left to subclasses through startProxy. Event-bus handlers push online-status changes into the
 * page, report skin-test success, and after an H5 download rebuild the page and compare the local
 * H5 version with the server's, which may prompt a re-download.
 */
package com.calsalio.cbeauty.activity.device.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.MainActivity;
import com.calsalio.cbeauty.activity.UsersBrowseActivity;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.event.H5DownloadedEvent;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.biz.manager.AppVersionModel2;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.callback.IMethodCallBack;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.base.H5BaseDeviceProxy;
import com.calsalio.device.ui.detail.AddViewModel;
import com.calsalio.device.ui.detail.DeviceDetailActivity;
import com.calsalio.device.ui.download.H5DownloadActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：H5设备的可插拔式框架
 */
public abstract class BaseCBeautyDeviceH5Activity
        extends BaseCbueatyActivity
        implements IUdpModelParser, IAppJavaScriptsInterface {
    /**
     * Taken from the intent and may be null. Its online status is overwritten from the device map
     * whenever a matching DeviceChangeEvent arrives.
     */
    protected DeviceModel deviceModel;
    /**
     * Null after onDestroy; every method guards against that except send.
     */
    private H5BaseDeviceProxy deviceProxy;
    /**
     * Stays null until setupView looks it up in the inflated layout.
     */
    protected WebView webView;
    public String deviceId;
    /**
     * Set by getH5Url on every initH5Page run. After a successful re-download it is replaced by a
     * file URI to the new index.html.
     */
    public String h5Url="";

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base onCreate runs.
        setEventBusEnabled(true);
        super.onCreate(saveInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        deviceModel = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
        // The activity itself fills the last three constructor arguments. The proxy's WebView, URL
        // and send callback are attached later in setupView.
        deviceProxy = new H5BaseDeviceProxy(deviceId, this, this,this);
        // The layout must be inflated before initH5Page, because setupView finds the WebView by id
        // inside it.
        setContentView(R.layout.activity_device_h5_common_layout);

        initH5Page();
    }

    /**
     * 初始化H5页面
     */
    private void initH5Page() {
        // This runs again after each H5DownloadedEvent. setupView therefore re-attaches all
        // listeners and repeats link setup and the firmware check each time.
        h5Url = getH5Url();
        // 设置 标题
        if(deviceModel!=null && !StringUtil.isEmpty(deviceModel.getProductName())){
            setupView(deviceModel.getProductName(), h5Url);
        }else {
            setupView(getString(R.string.app_name), h5Url);
        }

        // The page is loaded only when a WebView was found and the subclass returned a non-empty
        // URL; otherwise the WebView stays blank.
        if (null != webView && !StringUtil.isEmpty(h5Url)) {
            deviceProxy.loadWebView();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }


    /**
     * onStart does not start the proxy, so a subclass must call this itself when the device link
     * should begin.
     */
    public void startProxy() {
        if (deviceProxy != null) {
            deviceProxy.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deviceProxy != null) {
            deviceProxy.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (deviceProxy != null) {
            deviceProxy.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (deviceProxy != null) {
            deviceProxy.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the links that setupView may have started through the shared DeviceManager, before
        // the proxy itself is destroyed.
        DeviceManager.getInstance().stopLinks();
        if (deviceProxy != null) {
            deviceProxy.destory();
        }
        // Nulling the proxy makes the guarded lifecycle and update methods no-ops if they are
        // called after destroy.
        deviceProxy = null;
    }


    /**
     * Builds the help row for the detail page: full width, with a 12dp top margin converted to
     * pixels, placed at the given position, and opening the help page when tapped.
     */
    final AddViewModel createHelpItem(int place) {
        AddViewModel addViewModel = new AddViewModel();
        addViewModel.child = layoutInflater.inflate(R.layout.setting_help_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) ViewUtil.dpToPx(context, 12f);// 12dp
        addViewModel.params = params;
        addViewModel.place = place;
        addViewModel.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeviceHelp();
            }
        };
        return addViewModel;
    }

    private void setupView(String name, String url) {
        getTitleBar().setTitleText(name);
        getTitleBar().setBackgroundColor(context.getResources().getColor(R.color.cb_water_oil_back));
        getTitleBar().applyDefaultStyle();
        setContentLayoutRes(R.mipmap.iv_more1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceDetailActivity.setDeviceDetailCallback(CBeautyDeviceDetailCallback.getInstance());
                List<AddViewModel> list = new ArrayList<AddViewModel>();
                // The base place is 9, and the help row goes after any subclass rows. For example,
                // three extra rows put the help row at place 12.
                addHelpItems(list, 9);
                list.add(createHelpItem(9 + list.size()));
                DeviceDetailActivity.startDeviceDetailActivity(context, deviceId, list);
            }
        });
        getTitleBar().setRightImageSize(17, 17);
        // The title-bar logo behaves like the back key: it steps back through WebView history and
        // closes the screen only when there is none left.
        getTitleBar().setLogoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击返回按钮执行
                if (null != webView && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        webView = (WebView) findViewById(R.id.device_h5_common_webview);
        if (deviceProxy != null) {
            // The WebView and URL are handed to the proxy here, so they are set before initH5Page
            // calls loadWebView.
            deviceProxy.setWebView(webView);
            deviceProxy.setH5Url(url);
            // The loading prompt covers each proxy send, from beforeSend until afterSend hides it.
            deviceProxy.setSendCallback(new H5BaseDeviceProxy.SendCallback() {
                @Override
                public void beforeSend() {
                    showLoadingWithMessage(getString(R.string.sync_data_prompt));
                }

                @Override
                public void afterSend() {
                    hideLoading();
                }
            });
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isActionHandled = false;
                // http and https links return false, so the WebView loads them itself. Any other
                // scheme returns true and is not loaded: "cbeauty:" links are launched as an
                // ACTION_VIEW intent, with a launch failure printed and ignored, and something
                // like "tel:123" is simply dropped.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    isActionHandled = false;
                } else {
                    if (url.startsWith("cbeauty:")) {
                        try {
                            Intent myintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(myintent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    isActionHandled = true;
                }
                return isActionHandled;
            }
        });

        try {
            // Link setup runs only for devices that pass the version check. An exception from
            // either call is printed and ignored, so the page still appears.
            if (CBeautyDeviceManager.isVersionAllowed(deviceModel)) {
                //初始化设备的连接方式
                DeviceManager.getInstance().initLinkTypes((byte) 1, deviceModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 检查固件升级
        CBeautyDeviceManager.getInstance().checkDeviceUpgrade(activity, deviceId);
    }


    public void addHelpItems(List<AddViewModel> addViewModelList, int place) {
    }


    @Override
    public void sendCommand(String json) {


    }

    @Override
    public void send(String methodName, final IMethodCallBack callBack) {
        // There is no null check here, so this is only valid between onCreate and onDestroy, while
        // deviceProxy exists.
        deviceProxy.send(methodName, callBack);
    }

    /**
     * Android交互接口(用于刷新数据)
     */
    @Override
    public void onWebViewCreate() {
        // Once the page reports it is created, the current model is pushed to it so its first view
        // reflects the device; with no model nothing is sent.
        if (deviceModel != null) {
            updateRunData(deviceModel);
        }
    }

    @Override
    public void receiveResult(String result) {
        // Null and empty results from the page are ignored, and any other text is shown as a
        // toast.
        if (!StringUtil.isEmpty(result)) {
            ToastUtil.showToast(context, result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a key repeat is consumed, going back in WebView history or
        // finishing the screen. Repeated back events fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                event.getRepeatCount() == 0) {
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
            } else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设备连接状态变化响应
     *
     * @param event {@link DeviceChangeEvent}
     */
    public void onEventMainThread(DeviceChangeEvent event) {

        Map<String, DeviceModel> deviceModelMap = DeviceManager.getInstance().getDeviceMap();
        // Nothing happens without a device map or an event device id; events for other devices are
        // also ignored below.
        if (null == deviceModelMap || null == event.deviceId) {
            return;
        }
        // 修改设备在线状态
        if (null != event.deviceId && event.deviceId.equals(deviceId)) {
            // An event for a device no longer in the map, or for a page without a device model, is
            // ignored. A reported status of "0" is shown as "1" on the page.
            DeviceModel mapModel = deviceModelMap.get(deviceId);
            if (null == deviceModel || null == mapModel) {
                return;
            }
            // Only the online status is copied from the shared map entry; every other field of
            // this page's model is left as it was.
            deviceModel.setOnlineStatus(mapModel.getOnlineStatus());
            if ("0".equals(deviceModel.getOnlineStatus())) {
                deviceModel.setOnlineStatus("1");
            }
            // 更新固件页面设备的连接状态
            updateRunData(deviceModel);
        }
    }

    /**
     * 皮肤检测通过
     */
    public void onEventMainThread(SkinTestSuccessEvent event) {
        // Subclasses decide what a passed skin test means through onSkinTestPassed.
        onSkinTestPassed();
    }

    /**
     * H5下载成功，重新加载页面
     */
    public void onEventMainThread(H5DownloadedEvent event) {
        // The page is rebuilt first so that h5Url and the WebView reflect the newly downloaded
        // files before the version check runs.
        initH5Page();
        //检查H5升级
        checkH5Update();
    }

    /**
     * 检查是否需要升级
     */
    protected void checkH5Update() {
        // The local package is looked up by product id. With no model, or with no local package,
        // there is nothing to compare and no server request is made.
        final AppVersionModel2 localModel = null != deviceModel
                ? H5DownManager.findH5ByProductId(deviceModel.getProductId()) : null;
        if (null != deviceModel &&
                null != localModel &&
                !StringUtil.isEmpty(deviceModel.getDeviceId())&&
                !StringUtil.isEmpty(deviceModel.getProductId())) {
            // The server is asked for the version matching this device id and the local main
            // version; a successful reply goes to promptUpdate and a failure is only logged.
            H5DownManager.fetchH5Version(new ICallback() {
                @Override
                public void onSuccess(Object obj, int reserved) {
                    onVersionChecked((AppVersionModel2) obj, reserved);
                }

                public void onVersionChecked(AppVersionModel2 model, int reserved) {
                    promptUpdate(model, localModel);
                    LogUtils.i("checkH5VersionServer: onSuccess" + model);
                }

                @Override
                public void onFailure(int errCode, String errMsg, int reserved) {
                    LogUtils.i("checkH5VersionServer: onFail" + errMsg);
                }
            }, deviceModel.getDeviceId(), localModel.getMainVersion());
        }
    }

    /**
     * 提示更新
     * @param model 服务器版本信息
     * @param localModel 本地版本信息
     */
    protected void promptUpdate(final AppVersionModel2 model, final AppVersionModel2 localModel) {
        // Both main versions must be decimal integer strings, since they are compared with
        // Integer.parseInt. For example, server "3" and local "2" show the dialog, while "2"
        // against "2" does nothing.
        if (null != localModel && null != model &&
                !StringUtil.isEmpty(model.getMainVersion()) &&
                !StringUtil.isEmpty(localModel.getMainVersion()) &&
                Integer.parseInt(model.getMainVersion()) > Integer.parseInt(localModel.getMainVersion())) {
            PromptDialog.showDialog(context, getString(R.string.h5_loading_update_title),
                    getString(R.string.h5_loading_update_prompt),
                    getString(R.string.cancel), getString(R.string.sure), new ICallback() {
                        @Override
                        public void onSuccess(Object obj, int reserved) {
                            // The callback value is cast to String before being passed on, but the
                            // path parameter is not used afterwards.
                            onDownloaded((String) obj, reserved);
                        }

                        public void onDownloaded(String path, int reserved) {
                            // The current h5Url is treated as a filesystem path, and whatever
                            // exists there is deleted recursively before the new download starts.
                            File file = new File(h5Url);
                            if (file.exists()) {
                                H5DownManager.deleteRecursively(file);
                            }

                            H5DownloadActivity.startH5DownloadActivity(context, new ICallback() {
                                @Override
                                public void onSuccess(Object obj, int reserved) {
                                    onIndexPathReady((String) obj, reserved);
                                }

                                public void onIndexPathReady(String path, int reserved) {
                                    h5Url = Uri.fromFile(new File(path + "/index.html")).toString();
                                    if (null != webView) {
                                        webView.reload();
                                    }
                                }

                                @Override
                                public void onFailure(int errCode, String errMsg, int reserved) {
                                    // A failed download leaves no usable page, so the user is sent
                                    // to the main screen and this screen closes.
                                    ToastUtil.showToast(context, getString(R.string.h5_loading_fail_prompt));
                                    MainActivity.launch(activity);
                                    finish();
                                }
                            }, deviceModel, getH5Path());
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg, int reserved) {
                            // Only status "2" forces the user out to the main screen. Any other
                            // status leaves the current page as it is.
                            if (!StringUtil.isEmpty(model.getStatus()) &&
                                    "2".equals(model.getStatus())) {
                                //强制更新
                                MainActivity.launch(activity);
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 获取H5页面地址
     */
    protected abstract String getH5Url();

    /**
     * 获取H5页面路径
     */
    protected abstract String getH5Path();

    /**
     * 皮肤检测通过
     */
    protected abstract void onSkinTestPassed();

    /**
     * Forwards run-time data to the proxy for the page; it does nothing once the proxy is
     * destroyed.
     */
    public <T> void updateRunData(T t) {
        if (deviceProxy != null) {
            deviceProxy.updateRunData(t);
        }
    }

    /**
     * Forwards configuration data to the proxy for the page; it is also a no-op after destroy.
     */
    public <T>void updateConfigData(T t){
        if (deviceProxy != null) {
            deviceProxy.updateConfigData(t);
        }

    }


    @Override
    public String getDeviceData() {
        // The page gets null from this bridge call, because this base class holds no device data
        // to return.
        return null;
    }

    //跳转到设备使用帮助
    public void openDeviceHelp() {
        String help=  "http://" + URL.cmsHost + "manages/mobile/cBeauty/deviceHelp/page/deviceHelp.html#/";
        String params ="";
        // When there is no model, or either id is empty, the fallback path "34-1" is used.
        // Otherwise the type and subtype ids are joined with a dash, so type "7" and subtype "3"
        // give "deviceHelp.html#/7-3".
        if(deviceModel == null|| StringUtil.isEmpty(deviceModel.getDeviceTypeId())
                ||StringUtil.isEmpty(deviceModel.getDeviceSubtypeId())){
            params = "34-1";
        }else {
            String type=deviceModel.getDeviceTypeId();
            String subType = deviceModel.getDeviceSubtypeId();
            params =type+"-"+ subType;
        }
        String mHelpUrl = help+params;
        UsersBrowseActivity.launchWithTitle(context, UsersBrowseActivity.class, getString(R.string.setting_help_txt),mHelpUrl);
    }

}
