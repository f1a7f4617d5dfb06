/*
 * Hosts a share operation in an activity with no visible content, started with a share bean and a
 * share type. CBeautyShareManager performs the share, while CommonShareProxy receives onNewIntent
 * and onActivityResult, and Weibo responses go to CommonShareDialog. When launched from
 * AdvertApplyTransitActivity, an ApplyLis turns the share outcome into an advert application. A
 * logged-in user who shares successfully triggers an API call and the activity closes once it
 * returns. Otherwise the result is cached under "advert_is_apply" and the activity closes. Entry
 * and exit use matching bottom slide animations.
 */
package com.calsalio.cbeauty.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Space;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.advert.AdvertApplyTransitActivity;
import com.calsalio.cbeauty.api.CBeautyAdvertApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.manager.CBeautyShareManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.utils.CommonShareProxy;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class ShareReceiveActivity extends BaseCbueatyActivity implements IWeiboHandler.Response
{

    private CommonShareProxy shareProxy;

    /**
     * The context must be an Activity, because it is cast to set the entry animation. The advert
     * flag is added only when the caller is AdvertApplyTransitActivity.
     */
    public static void start(Context context, CommonShareBaseBean commonShareBaseBean, int type)
    {
        Intent intent = new Intent(context, ShareReceiveActivity.class);
        intent.putExtra("commonShareBaseBean", commonShareBaseBean);
        intent.putExtra("shareType", type);
        if (context instanceof AdvertApplyTransitActivity)
            intent.putExtra("advert_is_from", true);
        context.startActivity(intent);
        ((Activity) (context)).overridePendingTransition(R.anim.cb_push_bottom_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A bare Space is the content, so the screen shows nothing of its own while the share
        // runs.
        setEmptyContentView(new Space(activity));
        CBeautyShareManager cBeautyShareManager = new CBeautyShareManager(this);
        shareProxy = new CommonShareProxy(this, this);
        // The proxy is created and given the saved state before the share starts, so it is ready
        // for the callbacks forwarded below.
        shareProxy.onCreate(savedInstanceState);
        // The apply listener is attached only for advert launches; other shares finish without it.
        if (getIntent().getBooleanExtra("advert_is_from", false))
            cBeautyShareManager.setApplyListener(new ApplyLis());
        // The share type defaults to 1 when the extra is missing.
        cBeautyShareManager.share((CommonShareBaseBean) getIntent().getSerializableExtra("commonShareBaseBean"), getIntent().getIntExtra("shareType", 1));
    }

    @Override
    protected void initView()
    {

    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void initListener()
    {

    }

    class ApplyLis implements CBeautyShareManager.ApplyListener
    {
        private ApplyLis()
        {
        }

        @Override
        public void onSuccess()
        {
            LogUtils.i("分享成功======ShareReceiveActivity");
            // A logged-in user applies right away, and the activity finishes on either API
            // outcome. A logged-out user gets true cached for the apply flag instead.
            if (LoginManager.isLoggedIn())
            {
                CBeautyAdvertApi.applyActivity(new ICallback()
                {
                    @Override
                    public void onSuccess(Object o, int i)
                    {
                        handleResult((String) o, i);
                    }

                    public void handleResult(String result, int status)
                    {
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, int id)
                    {
                        finish();
                    }

                });
            } else
            {
                MyApplication.putCache("advert_is_apply", true, -1);
                finish();
            }
        }

        @Override
        public void onStart()
        {
            LogUtils.i("分享开始======ShareReceiveActivity");
        }

        @Override
        public void onFailure()
        {
            LogUtils.i("分享失败======ShareReceiveActivity");
            // Failure and cancel both cache false and close the activity.
            MyApplication.putCache("advert_is_apply", false, -1);
            finish();
        }

        @Override
        public void onCancel()
        {
            LogUtils.i("分享取消======ShareReceiveActivity");
            MyApplication.putCache("advert_is_apply", false, -1);
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Forwarded so the share SDK can handle results that come back as a new intent to this
        // activity.
        shareProxy.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        shareProxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResponse(BaseResponse baseResponse)
    {
        // Passes the Weibo share response to the shared dialog's handler.
        CommonShareDialog.sinaOnResp(baseResponse);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Plays the bottom slide-out animation on every finish, mirroring the slide-in set in
        // start.
        overridePendingTransition(R.anim.cb_push_bottom_out, 0);
    }

}
