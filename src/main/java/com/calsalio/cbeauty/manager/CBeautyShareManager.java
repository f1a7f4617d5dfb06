/*
 * Drives a social-share flow: the constructor registers Weixin, QQ and Sina Weibo with a
 * CommonShareManager, and share() stores the bean and type and shows a platform-choice dialog.
 * When a platform is picked, shareListener.onStartShare closes that dialog, shows a loading
 * dialog, fills in the bean and calls one CommonShareManager method chosen by shareType. The
 * success, failure and cancel callbacks each close the dialog, hide loading, finish the host
 * activity, notify ApplyListener and show a toast. share() must run before any callback, because
 * onStartShare reads shareBean and shareType, which only share() sets.
 */
package com.calsalio.cbeauty.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.CommonShareManager;
import com.calsalio.share.manager.CommonShareUtils;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;

public class CBeautyShareManager {

    /**
     * These values pick the branch in onStartShare; any other value falls through to the text-only
     * path.
     */
    public static final int SHARE_TYPE_TEXT_ONLY = 0x01;//text分享
    public static final int SHARE_TYPE_PIC_ONLY = 0x02;//图片分享
    public static final int SHARE_TYPE_PIC_TEXT = 0x03;//文字链接加问价 比如qq分享
    public static final int SHARE_TYPE_WEBPAGE = 0x04;//网址
    public static final int SHARE_TYPE_MUSIC = 0x05;//音频
    public static final int SHARE_TYPE_VIDEO = 0x06;


    CommonShareManager shareManager;
    Context context;
    CommonShareDialog shareDialog;
    /**
     * Defaults to text-only, which is also the fallback branch for unknown types.
     */
    int shareType = SHARE_TYPE_TEXT_ONLY;
    CommonShareBaseBean shareBean;
    BaseCbueatyActivity activity;
    /**
     * Set to true only in onStartShare. The dialog's dismiss listener checks it to tell a platform
     * choice apart from the user closing the dialog without choosing.
     */
    boolean dismissedByShare = false;
    private boolean sinaEnabled = true;
    ApplyListener applyListener;


    /**
     * The context must be an Activity, since the builder casts it unconditionally. activity stays
     * null unless the context is a BaseCbueatyActivity, and then every loading and finish step
     * below is skipped.
     */
    public CBeautyShareManager(Context context) {


        if (context instanceof BaseCbueatyActivity) {
            this.activity = (BaseCbueatyActivity) context;
        }
        this.context = context;
        shareManager = new CommonShareManager.Builder((Activity) context)
                .registerWeixin("YOUR_WEIXIN_APP_ID")
                .registerQQ("YOUR_QQ_APP_ID")
                .registerSinaWeibo("YOUR_WEIBO_APP_KEY", "http://www.share-callback.example/")
                .create();

    }

    public void setSinaEnabled(boolean sinaEnabled) {
        this.sinaEnabled = sinaEnabled;
    }

    /**
     * Each call builds a fresh dialog bound to shareListener, replacing any earlier one.
     */
    public void share(CommonShareBaseBean shareBean, int type) {
        this.shareType = type;
        this.shareBean = shareBean;
        shareDialog = new CommonShareDialog(context, shareListener);

        // The Sina entry is enabled before show(), so the dialog opens with it present.
        if (sinaEnabled) {
            shareDialog.showSina();
        }
        if (shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.show();
        }

        // This listener is added after show(). Closing the dialog without a choice stores the
        // refresh flag and finishes the activity.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!dismissedByShare) {
                    SharePreferencesUtil.putBoolean(context, "advert_is_refresh_h5", true);
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
    }


    /**
     * onStart fires at the end of onStartShare; the other three fire from the matching result
     * callbacks.
     */
    public interface ApplyListener {
        void onSuccess();

        void onStart();

        void onFailure();

        void onCancel();
    }

    public void setApplyListener(ApplyListener applyListener) {

        this.applyListener = applyListener;
    }

    /**
     * The same object is passed to the dialog and set on the bean through setUiListener, so it
     * receives both the platform choice and the share result.
     */
    private ICommonShareListener shareListener = new ICommonShareListener() {

        @Override
        public void onStartShare(CommonSharePlatform platform) {
            // Dismissing here and raising the flag keeps the dialog's own dismiss listener from
            // finishing the activity.
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
                dismissedByShare = true;
            }
            if (activity != null) {
                activity.showLoadingWithMessage(
                        activity.getString(R.string.waiting));
            }

            // If the user closes the loading dialog, the activity finishes.
            if (activity != null && activity.loadingDialog != null
                    && activity.loadingDialog.getDialog() !=null) {
                activity.loadingDialog.getDialog().setOnDismissListener(new DialogInterface
                        .OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
            }


            // The bean is completed just before dispatch, so its platform matches the choice just
            // made.
            shareBean.setUiListener(this);
            shareBean.setAppName(context.getString(R.string.app_name));

            shareBean.setTargetUrl("http://cms.download-page.example/mobile/app/download/index.html");
            shareBean.setSharePlatform(platform);
            // The share runs only when the platform reports support for its registered share
            // object; otherwise the activity closes and a toast appears.
            if (CommonShareUtils.isSupport(context, platform, shareManager
                    .getShareObject(platform))) {
                if (shareType == SHARE_TYPE_TEXT_ONLY) {
                    shareManager.shareTextOnly((CommonShareTextOnly) shareBean);
                } else if (shareType == SHARE_TYPE_PIC_ONLY) {
                    shareManager.sharePicOnly(shareBean);
                } else if (shareType == SHARE_TYPE_PIC_TEXT) {
                    shareManager.sharePicText((CommonShareWebpage) shareBean);
                } else if (shareType == SHARE_TYPE_WEBPAGE) {
                    //朋友圈只显示标题，用描述作为标题
                    if (platform == CommonSharePlatform.WeixinFriendCircle) {
                        // This mutates the shared bean, so the description stays as the title for
                        // later shares that reuse it.
                        shareBean.setTitle(shareBean.getDescription());
                    }
                    shareManager.shareWebpage((CommonShareWebpage) shareBean);
                } else if (shareType == SHARE_TYPE_MUSIC) {
                    shareManager.shareMusic((CommonShareMusic) shareBean);
                } else if (shareType == SHARE_TYPE_VIDEO) {
                    shareManager.shareVideo((CommonShareVideo) shareBean);
                } else {
                    shareManager.shareTextOnly((CommonShareTextOnly) shareBean);
                }
                // For both Weixin targets the activity finishes right after dispatch, without
                // waiting for the result callbacks.
                if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform
                        .WeixinFriendCircle) {
                    if (activity != null) {
                        activity.hideLoading();
                        activity.finish();
                    }
                }
            } else {
                if (activity != null) {
                    activity.hideLoading();
                    activity.finish();
                }
                ToastUtil.showToast(context, context.getString(R.string.share_not_supported));

            }

            // Runs for both the supported and the unsupported paths.
            if (applyListener != null) {

                applyListener.onStart();
            }
        }


        @Override
        public void onShareSuccess(CommonSharePlatform shareType, String
                type) {
            if (shareDialog != null && shareDialog.isShowing()) shareDialog.dismiss();
            if (activity != null) {
                activity.hideLoading();
                activity.finish();
            }
            if (applyListener != null) {

                applyListener.onSuccess();
            }
            // A non-empty type string from the share library replaces the default message, for
            // example a platform-specific error text.
            ToastUtil.showToast(context, StringUtil.isEmpty(type) ? context.getString(R
                    .string.share_success) : type);
        }


        @Override
        public void onShareFialure(CommonSharePlatform shareType, String
                type) {
            if (shareDialog != null && shareDialog.isShowing()) shareDialog.dismiss();
            if (activity != null) {
                activity.hideLoading();
                activity.finish();
            }
            if (applyListener != null) {

                applyListener.onFailure();
            }
            ToastUtil.showToast(context, StringUtil.isEmpty(type) ? context.getString(R
                    .string.share_fail) : type);
        }


        @Override
        public void onShareCancel(CommonSharePlatform shareType, String
                type) {
            if (shareDialog != null && shareDialog.isShowing()) shareDialog.dismiss();
            if (activity != null) {
                activity.hideLoading();
                activity.finish();
            }
            if (applyListener != null) {

                applyListener.onCancel();
            }
            ToastUtil.showToast(context, StringUtil.isEmpty(type) ? context.getString(R
                    .string.share_cancel) : type);
        }
    };
}
