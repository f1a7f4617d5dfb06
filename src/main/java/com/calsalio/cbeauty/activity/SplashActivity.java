/*
 * Shows a splash screen that then opens the video guide, opens the main screen, or shows a
 * clickable advert, depending on which of two countdown timers finishes first. On each resume the
 * guide timer starts, running 1 s if the stored "advert_is_no_have" flag is true and 3 s
 * otherwise. When the network is up, the advert is requested 800 ms later. A usable advert with an
 * image cancels the guide timer and starts the 2 s main timer while the image and skip button are
 * shown. The isAllowToJump flag lets an advert take over only while no timer has fired and no back
 * press or stop has cancelled them.
 */
package com.calsalio.cbeauty.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.advert.AdvertDetailsActivity;
import com.calsalio.cbeauty.api.CBeautyAdvertApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.model.advert.AdvertInfoModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.SharePreferencesUtil;

public class SplashActivity extends BaseCbueatyActivity {

    /**
     * Key under which the advert goes into the Bundle for the details screen and into the
     * application cache that the advert screens read.
     */
    public static final String ADVERT_INFO_KEY = "advert_info"; // 序列化数据key

    TextView skipView;
    SimpleDraweeView advertImageView;

    boolean isAllowToJump; // 用于处理显示广告时点击返回键与倒计时冲突问题
    CountDownTimer guideTimer = null;
    CountDownTimer mainTimer = null;
    /**
     * This value is read only when guideTimer is first built, so a value set by a later onResume
     * does not change an existing timer.
     */
    private int LONG_DELAY_TIME = 3000; // 倒计时器时间
    private int SHORT_DELAY_TIME = 2000; // 倒计时器时间
    AdvertInfoModel advertInfo; // 广告数据信息

    /**
     * Builds the guide timer once and restarts it from the full delay on each call; cancelling
     * before start resets any running countdown.
     */
    public void startGuideTimer() {

        if (guideTimer == null) {
            guideTimer = new CountDownTimer(LONG_DELAY_TIME, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick cancels the main timer, so only one countdown can lead to
                    // navigation.
                    if (mainTimer != null) mainTimer.cancel();
                }

                @Override
                public void onFinish() {
                    // Clearing the flag means a late advert response only records its flag instead
                    // of showing the advert.
                    isAllowToJump = false;
                    AppTools.startActivityWithAnim(activity, VideoGuideActivity.class, null, true, R.anim.guide_open_in, R.anim.guide_open_in);
                }
            };
        }
        guideTimer.cancel();
        guideTimer.start();
    }

    /**
     * Restarts the 2 s advert countdown; when it finishes, the main screen opens and the splash
     * closes.
     */
    public void startMainTimer() {
        if (mainTimer == null) {
            mainTimer = new CountDownTimer(SHORT_DELAY_TIME, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Mirrors the guide timer's tick: while the advert countdown runs, the guide
                    // timer is kept cancelled.
                    if (guideTimer != null) guideTimer.cancel();

                }

                @Override
                public void onFinish() {
                    MainActivity.startMainActivity(context);
                    finish();
                }
            };
        }
        mainTimer.cancel();
        mainTimer.start();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewRaw(R.layout.view_start_splash);
    }

    @Override
    protected void initView() {
        skipView = (TextView) findView(R.id.skip_tv);
        advertImageView = (SimpleDraweeView) findView(R.id.advert_img);
        advertImageView.setEnabled(false);
    }

    @Override
    protected void initListener() {

        // Skip cancels both timers first, so neither fires another navigation after the main
        // screen opens.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guideTimer != null)
                    guideTimer.cancel();
                if (mainTimer != null)
                    mainTimer.cancel();

                MainActivity.startMainActivity(context);
                finish();
            }
        });

        advertImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guideTimer != null)
                    guideTimer.cancel();
                if (mainTimer != null)

                    mainTimer.cancel();
                // The advert reaches the details screen both in this Bundle and, from
                // handleAdvert, in the application cache.
                Bundle bundle = new Bundle();
                bundle.putSerializable(ADVERT_INFO_KEY, advertInfo);
                AppTools.startActivityWithAnim(activity, AdvertDetailsActivity.class, bundle, true, R.anim.guide_open_in, R.anim.guide_open_in);

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back cancels the timers and clears isAllowToJump before the default handling, so
            // neither a timer nor a late advert opens another screen.
            case KeyEvent.KEYCODE_BACK:
                cancelTimers();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 动态获取是显示新手导航页还是主页
        boolean is_no_advert = SharePreferencesUtil.getBoolean(context,"advert_is_no_have");
        // The flag comes from the most recently recorded advert response, so a launch after a "no
        // advert" answer reaches the guide after 1 s instead of 3 s.
        LONG_DELAY_TIME = is_no_advert?1000:3000;
        // onStop clears this flag, so coming back to the screen restarts the whole countdown and
        // the advert check.
        isAllowToJump = true; // 允许跳动标识初始化
        startGuideTimer();

        if (NetworkUtils.isNetworkAvailable(context)) {
            advertImageView.setEnabled(false);
            // The request waits 800 ms after resume; if a timer has fired by the time it answers,
            // the response is only recorded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchAdvert();
                }
            }, 800);
        }
    }

    /**
     * 请求广告
     */
    final void fetchAdvert() {
        // On failure nothing happens, so the guide timer that is already running decides the next
        // screen.
        CBeautyAdvertApi.getAdvertInfo(new ICallback<AdvertInfoModel>() {
            @Override
            public void onSuccess(AdvertInfoModel resultMsg, int id) {
                handleAdvert(resultMsg, id);
            }

            @Override
            public void onFailure(int status, String des, int resultId) {

            }

            void handleAdvert(AdvertInfoModel resultMsg, int id) {
                LogUtils.i(String.valueOf(resultMsg));
                // A null response or one with no activity name counts as "no advert", which
                // shortens the next splash to 1 s; a response after a timer fired is only recorded.
                boolean noAdvert = resultMsg == null || resultMsg.getActivityName() == null;
                SharePreferencesUtil.putBoolean(context, "advert_is_no_have", noAdvert);
                if (!isAllowToJump || noAdvert) {
                    return;
                }

                // Claiming the jump here stops any later response from taking over again.
                isAllowToJump = false;
                advertInfo = resultMsg;
                // 设置广告图片和跳动栏
                if (StringUtil.isEmpty(advertInfo.getActivityImageUrl())) { // 显示引导页
                    // Without an image the guide timer keeps running and the guide opens as usual.
                    return;
                }

                // 序列化数据
                MyApplication.putCache(SplashActivity.ADVERT_INFO_KEY, advertInfo, -1);

                // The guide timer stops before the 2 s advert countdown starts, so the advert
                // shows for about 2 s unless it is skipped or clicked.
                if (guideTimer != null) guideTimer.cancel();
                startMainTimer();
                // 显示广告
                advertImageView.setEnabled(true);
                advertImageView.setImageURI(Uri.parse(advertInfo.getActivityImageUrl()));
                skipView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops both countdowns; onResume starts the guide timer again.
        cancelTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimers();
        if (advertInfo != null)
            advertInfo = null;
    }

    /**
     * Stops whichever timers exist and blocks a pending advert response from taking over.
     */
    private void cancelTimers() {
        if (guideTimer != null)
            guideTimer.cancel();
        if (mainTimer != null)
            mainTimer.cancel();
        isAllowToJump = false;
    }
}
