/*
 * Shows a full-width bottom sheet of share buttons and routes clicks and platform results to an
 * ICommonShareListener. A platform button calls onStartShare with that platform, and cancel
 * dismisses the dialog. Results arrive later through the static sinaOnResp and weixinOnResp. They
 * go to the listener of the most recently built dialog, which a static field holds, and each new
 * dialog replaces it.
 */
package com.calsalio.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 底部分享面板：点一个平台就回调 onStartShare(平台)；微博分享页的结果经 sinaOnResp、微信的经 weixinOnResp 回到同一个监听
 */
public class CommonShareDialog extends Dialog implements View.OnClickListener {
    /** 微博结果码：成功、取消、失败 */
    private static final int WEIBO_OK = 0, WEIBO_CANCEL = 1;
    /**
     * Static so that results arriving after the dialog is gone still reach a listener. It keeps
     * the last listener passed in until the next dialog replaces it.
     */
    private static ICommonShareListener resultListener;
    private final ICommonShareListener listener;

    public CommonShareDialog(Context context, ICommonShareListener listener) {
        super(context);
        this.listener = listener;
        resultListener = listener;
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_share_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // All six buttons use this dialog as their click handler. Each id must exist in the
        // layout, or findViewById returns null and the loop throws.
        int[] ids = {R.id.share_weixin_friend, R.id.share_weixin_circle, R.id.share_qq_friend, R.id.share_qq_zone,
                R.id.share_sina_weibo, R.id.share_cancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /** 显示新浪微博入口（默认隐藏） */
    public void showSina() {
        findViewById(R.id.share_sina_weibo).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_cancel) {
            dismiss();
        } else if (id == R.id.share_weixin_friend) {
            listener.onStartShare(CommonSharePlatform.WeixinFriend);
        } else if (id == R.id.share_weixin_circle) {
            listener.onStartShare(CommonSharePlatform.WeixinFriendCircle);
        } else if (id == R.id.share_qq_friend) {
            listener.onStartShare(CommonSharePlatform.QQ_Friend);
        } else if (id == R.id.share_qq_zone) {
            listener.onStartShare(CommonSharePlatform.QQ_Zone);
        } else if (id == R.id.share_sina_weibo) {
            listener.onStartShare(CommonSharePlatform.SinaWeibo);
        }
    }

    /** 微博客户端分享页返回的结果，交给最近打开的分享面板的监听 */
    public static void sinaOnResp(BaseResponse response) {
        if (response != null) {
            onResp(CommonSharePlatform.SinaWeibo, response.errCode == WEIBO_OK, response.errCode == WEIBO_CANCEL, response.errMsg);
        }
    }

    /** 微信回到 WXEntryActivity 的分享结果，同样交给最近打开的分享面板的监听 */
    public static void weixinOnResp(BaseResp resp) {
        onResp(CommonSharePlatform.WeixinFriend, resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL, null);
    }

    /**
     * With no listener the result is dropped. Otherwise success takes priority, then cancel, and
     * anything else is reported as a failure carrying errMsg.
     */
    private static void onResp(CommonSharePlatform platform, boolean ok, boolean cancel, String errMsg) {
        if (resultListener == null) {
            return;
        }
        if (ok) {
            resultListener.onShareSuccess(platform, null);
        } else if (cancel) {
            resultListener.onShareCancel(platform, null);
        } else {
            resultListener.onShareFialure(platform, errMsg);
        }
    }
}
