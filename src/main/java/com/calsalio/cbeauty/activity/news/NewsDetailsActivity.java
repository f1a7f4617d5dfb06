/*
 * Shows one news article in a WebView, together with a bar of favorite and share buttons. The
 * favorite state starts from the ListItemBean passed in the intent and can be refreshed from the
 * server: this happens when the sendRequest flag is set, and again on each LoginEvent. Each tap on
 * favorite calls CBeautyNewsApi to add or remove the favorite, updates the shared favorite flag,
 * and posts a FavoriteEvent so other screens can follow. The static start method builds the
 * article URL, stores it in the static newsUrl, and puts it in the intent with the bean. An
 * EmptyView switches between loading, content and error as the WebViewClient reports page
 * progress.
 */
package com.calsalio.cbeauty.activity.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.ShareReceiveActivity;
import com.calsalio.cbeauty.api.CBeautyNewsApi;
import com.calsalio.cbeauty.base.BaseWebBrowserActivity;
import com.calsalio.cbeauty.common.util.AppUtil;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.event.FavoriteEvent;
import com.calsalio.cbeauty.model.news.ListItemBean;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.share.model.CommonShareWebpage;

import de.greenrobot.event.EventBus;

public class NewsDetailsActivity extends BaseWebBrowserActivity {
    private static final String sendRequestKey = "send_request";
    private static final String newsModelKey = "news_model";
    RelativeLayout detailsLayout;
    ImageView favoriteButton;
    private ImageView shareButton;
    EmptyView emptyView;
    boolean favorite;
    int newsId;
    /**
     * Static, so all instances share it. Each call to start overwrites it, and loadPage loads
     * whatever URL was stored last.
     */
    private static String newsUrl;
    private ListItemBean newsModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns on EventBus delivery for this activity, which onEventMainThread(LoginEvent) below
        // relies on. It is set before super.onCreate runs.
        setEventBusEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        addStatusBarPadding(false);
    }

    @Override
    protected void initView() {
        super.initView();
        webView = (WebView) findView(R.id.news_details_webView);
        detailsLayout = (RelativeLayout) findView(R.id.news_details_rl);
        favoriteButton = (ImageView) findView(R.id.news_details_favorite);
        shareButton = (ImageView) findView(R.id.news_details_share);
        emptyView = (EmptyView) findView(R.id.empty_view);
        // The EmptyView takes the WebView as its content, so showLoading, showContent and
        // showError decide whether the page or a status view is visible.
        emptyView.setContentView(webView);
        // Tapping the error state invokes the method named "reload" on this activity by name.
        emptyView.setErrorClickListener(this, "reload");
        setContentLayout(webView);
    }

    @Override
    protected void initData() {
        super.initData();
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                emptyView.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                emptyView.showContent();
                // The button bar appears only once a page has finished loading. At that point the
                // favorite icon is synced to the flag, which may have changed while the page
                // loaded.
                detailsLayout.setVisibility(View.VISIBLE);
                favoriteButton.setSelected(favorite);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                emptyView.showError();
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.isLoggedIn()) {
                    // Blocks repeated taps while a request is in flight. Both the success and
                    // failure callbacks make the button clickable again.
                    favoriteButton.setClickable(false);
                    if (favorite) {
                        removeFavorite();
                    } else {
                        addFavorite();
                    }
                } else {
                    // A logged-out user goes to the login screen and no request is sent. A later
                    // LoginEvent then refreshes the favorite state through loadSkinGuide.
                    LoginActivity.start(context);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.isLoggedIn()) {
                    shareArticle();
                } else {
                    LoginActivity.start(context);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        newsModel = (ListItemBean) getIntent().getSerializableExtra(newsModelKey);
        LogUtils.i("mNewsModel------>" + newsModel);
        boolean sendRequest = getIntent().getBooleanExtra(sendRequestKey, false);
        LogUtils.i("sendRequest------>" + sendRequest);
        // A missing bean is replaced with an empty ListItemBean, so newsId and favorite take that
        // bean's default values instead of throwing.
        if (newsModel == null) {
            newsModel = new ListItemBean();
        }
        newsId = newsModel.getNewsId();
        favorite = newsModel.isFavorite();
        // The server is asked for the favorite state only when the caller asked for it. Otherwise
        // the flag carried in the bean is used as it is.
        if (sendRequest) {
            loadSkinGuide();
        }
    }

    final void addFavorite() {
        CBeautyNewsApi.favoriteNews(new ICallback() {
            @Override
            public void onSuccess(Object object, int id) {
                handleAdded((String) object, id);
            }

            public void handleAdded(String news, int id) {
                favorite = true;
                favoriteButton.setSelected(favorite);
                favoriteButton.setClickable(true);
                // Other screens listening on EventBus receive the new state for this newsId
                // without reloading.
                EventBus.getDefault().post(new FavoriteEvent(newsId, favorite));
                ToastUtil.showTip(context, getString(R.string.news_favorite_s));
            }

            @Override
            public void onFailure(int errorType, String errorMessage, int id) {
                // On failure the favorite flag and icon stay as they were. Only the button is
                // re-enabled and an error tip is shown.
                favoriteButton.setClickable(true);
                ToastUtil.showTip(context, getString(R.string.news_favorite_f));
            }
        }, newsId);
    }

    final void removeFavorite() {
        CBeautyNewsApi.unfavoriteNews(new ICallback() {
            @Override
            public void onSuccess(Object object, int id) {
                handleRemoved((String) object, id);
            }

            public void handleRemoved(String news, int id) {
                favorite = false;
                favoriteButton.setSelected(favorite);
                favoriteButton.setClickable(true);
                EventBus.getDefault().post(new FavoriteEvent(newsId, favorite));
                ToastUtil.showTip(context, getString(R.string.news_unfavorite_s));
            }

            @Override
            public void onFailure(int errorType, String errorMessage, int id) {
                favoriteButton.setClickable(true);
                ToastUtil.showTip(context, getString(R.string.news_unfavorite_f));
            }
        }, newsId);
    }

    /**
     * Queries the favorite state for newsId with the type "SKINGUIDE", and only for a logged-in
     * user. A null result bean and a failure both leave the current flag and icon unchanged.
     */
    private void loadSkinGuide() {
        if (LoginManager.isLoggedIn()) {
            CBeautyNewsApi.isObjectFavorite(new ICallback() {
                @Override
                public void onSuccess(Object object, int id) {
                    handleLoaded((ListItemBean) object, id);
                }

                public void handleLoaded(ListItemBean bean, int id) {
                    LogUtils.i("bean------>" + bean);
                    if (bean != null) {
                        favorite = bean.isFavorite();
                        favoriteButton.setSelected(favorite);
                    }
                }

                @Override
                public void onFailure(int errorType, String errorMessage, int id) {

                }
            }, "SKINGUIDE", newsId);
        }
    }

    /**
     * Without a network connection it shows a toast and returns without touching the WebView.
     * Otherwise it loads the static newsUrl.
     */
    private void loadPage() {
        if (!AppUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(activity, getString(R.string.cb_network_err));
            return;
        }
        webView.loadUrl(newsUrl);
    }

    /**
     * Builds the share payload from the page title, the bean's abstract and small picture, and an
     * article URL built the same way as in start. The payload is then handed to
     * ShareReceiveActivity.
     */
    final void shareArticle() {
        CommonShareWebpage webpage = new CommonShareWebpage();
        webpage.setTitle(pageTitle);
        webpage.setDescription(newsModel.getAbstracts());
        webpage.setWebpageUrl("http://" + URL.cmsHost + "manages/mobile/cBeauty/prettySkin/page/articleDetails.html?id=" + newsId);
        webpage.setImgUrl(newsModel.getSmallPic());
        ShareReceiveActivity.start(activity, webpage, 4);
    }

    /**
     * A null bean does nothing and starts no activity. The URL is also written into the static
     * newsUrl before the intent is sent.
     */
    public static void start(Context context, ListItemBean bean, boolean sendRequest) {
        if (bean != null) {
            Intent intent = new Intent(context, NewsDetailsActivity.class);
            intent.putExtra("auto_title", true);
            newsUrl = "http://" + URL.cmsHost + "manages/mobile/cBeauty/prettySkin/page/articleDetails.html?id=" + bean.getNewsId();
            intent.putExtra("url", newsUrl);
            intent.putExtra(newsModelKey, bean);
            intent.putExtra(sendRequestKey, sendRequest);
            context.startActivity(intent);
        }
    }

    /**
     * A login can happen from the favorite or share button. After it, the favorite state for the
     * current article is fetched again.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        loadSkinGuide();
    }
}
