/*
 * Turns the advert cached by the splash screen into a share page, hands it to the share screen and
 * then closes itself. onCreate reads the advert from the application cache and, only if it exists,
 * fills in the title, description, image and share URL. onResume then opens the share screen and
 * finishes.
 */
package com.calsalio.cbeauty.activity.advert;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.ShareReceiveActivity;
import com.calsalio.cbeauty.activity.SplashActivity;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.model.advert.AdvertInfoModel;
import com.calsalio.share.model.CommonShareWebpage;

/**
 * Description：分享中转站Activity
 */
public class AdvertApplyTransitActivity extends Activity {

    private CommonShareWebpage shareWebpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdvertInfoModel advertInfo = (AdvertInfoModel) MyApplication.getCache(SplashActivity.ADVERT_INFO_KEY);
        if (advertInfo != null) {
            shareWebpage = new CommonShareWebpage();
            shareWebpage.setTitle(getString(R.string.advert_share_title));
            shareWebpage.setDescription(getString(R.string.advert_share_desc));
            // The advert's start and end times go after the # as slash-separated parts, giving
            // index.html#<start>/<end>.
            String url = "http://" + URL.cmsHost + "manages/mobile/cBeauty/beauqiShare/page/index.html#" +
                    advertInfo.getActivityStartTime() + "/" + advertInfo.getActivityEndTime();
            LogUtils.i("url:"+url);
            shareWebpage.setWebpageUrl(url);
            shareWebpage.setImgUrl(advertInfo.getActivityImageUrl());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no cached advert no share page exists, and this screen is not finished here.
        if (shareWebpage != null){
            ShareReceiveActivity.start(this, shareWebpage, 4);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
