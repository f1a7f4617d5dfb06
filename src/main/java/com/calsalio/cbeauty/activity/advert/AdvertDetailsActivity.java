/*
 * Shows an advert's web page under a title bar that starts transparent and fills in as the page
 * scrolls. Back, a logo tap, a load error or a lost network all send the user to the main screen.
 * On each resume the advert is read from the application cache, falling back to the disk cache,
 * and the page is reloaded unless the "advert_is_refresh_h5" flag is set, in which case the flag
 * is only cleared. The page URL's fragment holds a mode number followed by the apply count and the
 * start and end times. Signed-in users get the mode from their server status; others get it from
 * the cached "advert_is_apply" value.
 */
package com.calsalio.cbeauty.activity.advert;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.MainActivity;
import com.calsalio.cbeauty.activity.SplashActivity;
import com.calsalio.cbeauty.api.CBeautyAdvertApi;
import com.calsalio.cbeauty.base.BaseWebBrowserActivity;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.advert.AdvertInfoModel;
import com.calsalio.cbeauty.model.advert.UserAdvertModel;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.ScrollWebView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.ACache;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.SharePreferencesUtil;

/**
 * Description：活动详情页
 */
public class AdvertDetailsActivity extends BaseWebBrowserActivity {

    private ScrollWebView scrollWebView;
    AdvertInfoModel advertInfo;
    /**
     * RGB part of the bar colour; updateTitleBarAlpha fills in the alpha byte.
     */
    private static final int TITLE_BAR_COLOR = 0xf45a4f;   //标题栏背景色
    /**
     * Maps 0 to 200 px of scroll onto alpha 0 to 255, which is 1.275 per px.
     */
    private static final float TITLE_ALPHA_SCALE = 255 / 200f;
    EmptyView emptyView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_details);
        // The bar starts transparent so it can fade in over the page as the page scrolls.
        titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.transparent));
        setTitleBarOnTop(true);
        titleBar.setfitsWindowsBar(true);
    }

    @Override
    protected void initView() {
        super.initView();
        scrollWebView = (ScrollWebView) findView(R.id.advert_details_webView);
        emptyView = (EmptyView) findView(R.id.empty_view);
        emptyView.setContentView(scrollWebView);
        emptyView.setErrorClickListener(this,"loadUrl");

        initWebView(scrollWebView);

        // The loading view stays until the page reports 100% progress.
        emptyView.showLoading();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error leaves the advert and opens the main screen instead of showing an
                // error page.
                MainActivity.startMainActivity(context);
                finish();
            }
        });

        // 添加网页加载进度监听
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Keeps the page title in the inherited field as well as showing it in the bar.
                pageTitle = title;
                titleBar.setTitleText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress >= 100) {
                    emptyView.showContent();
                }
            }
        });

        // The logo also leads to the main screen and closes this page.
        titleBar.setLogoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.startMainActivity(context);
                finish();
            }
        });
        scrollWebView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int t) {
                updateTitleBarAlpha(t);
            }
        });
    }

    /**
     * 更新标题栏透明度
     */
    final void updateTitleBarAlpha(int scrollY) {
        int transparent;
        if (scrollY > 200) {
            transparent = 255;
        } else
            transparent = (int) (scrollY * TITLE_ALPHA_SCALE);
        // Example: scrollY 100 gives (int)(100 × 1.275) = 127, so the colour is 0x7Ff45a4f, about
        // half opaque; from 200 px on, the alpha is 255 and the colour is 0xFFf45a4f.
        final int color = TITLE_BAR_COLOR | (transparent << 24);
        int screenAlpha = 0XFF;
        if (scrollY > 200 && transparent != screenAlpha) {
            ad_themeColor();
        } else {
            titleBar.setTitleBarBackgroundColor(color);
        }
    }

    private void ad_themeColor() {
        titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_app_themes));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The memory cache filled by the splash screen is checked first; the disk cache under
        // "cbeauty" is used when the memory cache returns null.
        advertInfo = (AdvertInfoModel) MyApplication.getCache(SplashActivity.ADVERT_INFO_KEY);
        if (advertInfo == null) {
            advertInfo = (AdvertInfoModel) ACache.get(application, "cbeauty").getAsObject(SplashActivity.ADVERT_INFO_KEY + " ");
        }
        boolean isRefresh = SharePreferencesUtil.getBoolean(context,"advert_is_refresh_h5");

        // A set refresh flag keeps the current page once and is then cleared, so the next resume
        // reloads.
        if (!isRefresh) {
            loadAdvertPage();
        } else
            SharePreferencesUtil.putBoolean(context,"advert_is_refresh_h5",false);
    }

    /**
     * h5页面功能，1：我要参加 进入申请页面
     * 2：完善物流信息 ， 3：我要分享
     */
    private void loadAdvertPage() {
        // Without a network the user goes straight to the main screen.
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (LoginManager.isLoggedIn()) {
                fetchUserAdvertAndLoad();
            } else {
                webView.loadUrl(buildShareUrl());
            }
        } else {
            MainActivity.startMainActivity(context);
            finish();
        }
    }

    /**
     * 组装分享参数
     */
    private String buildShareUrl() {
        StringBuffer url = new StringBuffer();
        // Mode 3 is used when the cached apply flag is true and mode 1 otherwise; a missing value
        // counts as not applied.
        if (MyApplication.getCache("advert_is_apply") != null && (Boolean) MyApplication.getCache("advert_is_apply")) {
            url.append("3/");
        } else {
            url.append("1/");
        }
        if (advertInfo != null) {
            // Without an advert the fragment holds only the mode, for example share.html#/1/.
            url.append(advertInfo.getApplyNum() + "/" + advertInfo.getActivityStartTime() + "/" + advertInfo.getActivityEndTime());
        }
        String shareUrl = "http://" + URL.cmsHost + "manages/mobile/cBeauty/beauqiShare/page/share.html#" + "/" + url.toString();
        LogUtils.i("url+++====" + shareUrl);
        return shareUrl;
    }

    @Override
    protected void initData() {

    }

    /**
     * Back returns to the main screen rather than to the previous one.
     */
    @Override
    public void onBackPressed() {
        MainActivity.startMainActivity(context);

        finish();
    }

    /**
     * Asks the server for the user's apply state, caches it under "advert_user_info" and loads the
     * page with a mode built from it; a failed request leaves for the main screen.
     */
    private void fetchUserAdvertAndLoad() {
        StringBuffer url = new StringBuffer();
        CBeautyAdvertApi.getUserAdvertInfo(new ICallback<UserAdvertModel>() {
            @Override
            public void onSuccess(UserAdvertModel obj, int id) {
                handleUserAdvert(obj, id);
            }

            @Override
            public void onFailure(int status, String des, int resultId) {
                MainActivity.startMainActivity(context);
                finish();
            }

            void handleUserAdvert(UserAdvertModel userAdvert, int resultId) {
                // A null result loads nothing, so the loading view stays shown.
                if (userAdvert != null) {
                    MyApplication.putCache("advert_user_info", userAdvert, -1);
                    // Example: apply status 0 gives mode 1, status 1 with address status 1 gives
                    // mode 2, and any other pair gives mode 3.
                    if (userAdvert.getApplyStatus() == 0) {
                        url.append("1/");
                    } else if (userAdvert.getApplyStatus() == 1 && userAdvert.getAddAdressStatus() == 1) {
                        url.append("2/");
                    } else {
                        url.append("3/");
                    }
                    if (advertInfo != null) {
                        url.append(advertInfo.getApplyNum() + "/" + advertInfo.getActivityStartTime() + "/" + advertInfo.getActivityEndTime());
                    }
                    // For example, mode 2 with an apply count of 50 gives
                    // share.html#/2/50/<start>/<end>.
                    String shareUrl = "http://" + URL.cmsHost + "manages/mobile/cBeauty/beauqiShare/page/share.html#" + "/" + url.toString();
                    webView.loadUrl(shareUrl);
                }
            }
        });
    }
}
