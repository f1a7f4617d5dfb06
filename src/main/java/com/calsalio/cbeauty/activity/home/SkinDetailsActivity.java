/*
 * Shows skin test details in two tabs, with a bottom bar that opens the device skin test or the
 * questionnaire and a title-bar icon that shares the result. Intent extras supply whether the
 * result came from the questionnaire and a SkinShare object. setSkinResult supplies the result
 * that sharing needs, and sharing does nothing while that result is null. A logged-in share fills
 * in the SkinShare, serializes it to JSON and Base64, and embeds it in a web page link passed to
 * ShareReceiveActivity.
 */
package com.calsalio.cbeauty.activity.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.ShareReceiveActivity;
import com.calsalio.cbeauty.activity.question.QuestionActivity;
import com.calsalio.cbeauty.activity.question.QuestionResultActivity;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.widget.sliding.FragmentSlidingSmoothFixTab;
import com.calsalio.cbeauty.common.widget.titlebar.BottomBar;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.fragment.skin.SkinMedicalFragment;
import com.calsalio.cbeauty.fragment.skin.SkinTypeFragment;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.skin.LastSkinTypeData;
import com.calsalio.cbeauty.model.skin.SkinAllResult;
import com.calsalio.cbeauty.model.skin.SkinShare;
import com.calsalio.common.bind.logic.utils.GsonTool;
import com.calsalio.share.model.CommonShareWebpage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SkinDetailsActivity extends BaseCbueatyActivity {
    /**
     * Key for the serializable SkinShare extra; start writes it and initListener reads it back.
     */
    private static final String SKIN_SHARE_KEY = "skinshare";
    private TextView deviceButton;
    private TextView questionButton;
    private FragmentSlidingSmoothFixTab tabLayout;
    private SkinAllResult skinResult;

    private ImageView shareIcon;
    private SkinShare skinShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_details);
        addStatusBarPadding(false);
    }

    /**
     * Read from the intent in initListener but only checked when the question button is clicked,
     * so that button opens the result screen or the questionnaire.
     */
    boolean isQuestionSkin;

    public static void start(Context context, SkinShare skinShareData, boolean isQuestionSkin) {
        Intent intent = new Intent(context, SkinDetailsActivity.class);
        intent.putExtra("ISQUESTIONSKIN", isQuestionSkin);
        intent.putExtra(SKIN_SHARE_KEY, skinShareData);
        context.startActivity(intent);
    }

    @Override
    protected void onInitTitleBar() {
        // The returned view becomes the share icon that initData wires up, so this must have run
        // before initData.
        shareIcon = super.setContentLayoutRes(R.mipmap.skin_icon_share);
    }

    @Override
    protected void initView() {
        titleBar2.setTitleText(getString(R.string.skin_details));
        initTabs();
        initBottomBar();
    }

    private void initTabs() {
        tabLayout = (FragmentSlidingSmoothFixTab) findViewById(R.id.skin_details_tab);
        // Titles pair with fragments by position, medical first and skin type second, so the array
        // order must match.
        String[] tabs = getResources().getStringArray(R.array.skindetails_tab_array);
        List<Fragment> fragments = new ArrayList();
        SkinMedicalFragment medicalFragment = SkinMedicalFragment.newInstance();
        SkinTypeFragment skinTypeFragment = SkinTypeFragment.newInstance();
        fragments.add(medicalFragment);
        fragments.add(skinTypeFragment);
        tabLayout.setTabLayoutBackgroundResource(R.mipmap.cb_slide_top);
        tabLayout.setTabSelectedColor(getResources().getColor(R.color.color_50));
        tabLayout.setSlidingEnabled(true);
        tabLayout.setTabSlidingHeight(6);
        tabLayout.setTabColor(getResources().getColor(R.color.textcolor_33));
        tabLayout.setBooleanLine(false);
        tabLayout.setTabSlidingPadding((int) context.getResources().getDimension(R.dimen.tabslidingpadding));
        tabLayout.setTabTextSize(16);
        tabLayout.setupTabs(Arrays.asList(tabs),
                fragments);
        tabLayout.setTabPadding(20, 40, 20, 40);

    }

    private void initBottomBar() {
        BottomBar bottomBar = getBottomBar();
        View contentView = layoutInflater.inflate(R.layout.skin_details_bottom_bar, null);
        deviceButton = (TextView) findChildView(contentView, R.id.device_btn);
        questionButton = (TextView) findChildView(contentView, R.id.question_btn);
        bottomBar.setBottomView(contentView);
    }

    @Override
    protected void initData() {

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a logged-in user; otherwise the login screen opens and nothing is
                // shared.
                if (LoginManager.isLoggedIn()) {
                    shareSkinResult();
                } else {
                    LoginActivity.start(context);
                }
            }
        });

        deviceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CBeautyDeviceManager.getInstance().openSkinTestPage(activity, false);
            }
        });
        questionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isQuestionSkin) {
                    openActivity(QuestionResultActivity.class);
                } else {
                    openActivity(QuestionActivity.class);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        isQuestionSkin = getIntent().getBooleanExtra("ISQUESTIONSKIN", false);
        // This is the object shareSkinResult writes into and serializes, so sharing depends on the
        // caller of start having supplied it.
        skinShare = (SkinShare) getIntent().getSerializableExtra(SKIN_SHARE_KEY);
    }


    public void setSkinResult(SkinAllResult skinResult) {
        this.skinResult = skinResult;
    }


    /**
     * Joins item names with "·" and uses the unknown label for empty names. For example, "Dry", ""
     * and "Oily" give "Dry·" plus that label plus "·Oily". A null or empty list gives "".
     */
    private String buildSkinTypeText(List<LastSkinTypeData> skinlist) {
        StringBuilder skinTypeText = new StringBuilder();
        if (skinlist == null || skinlist.isEmpty()) {
            return skinTypeText.toString();
        }
        for (int i = 0; i < skinlist.size(); i++) {
            String itemName = skinlist.get(i).getTestResult().getItemName();
            if (StringUtil.isEmpty((CharSequence) itemName)) {
                itemName = getString(R.string.un_kown);
            }
            skinTypeText.append(itemName);
            // The separator is skipped after the last item, so no trailing "·" is added.
            if (i != skinlist.size() - 1) {
                skinTypeText.append("·");
            }
        }
        return skinTypeText.toString();
    }

    final void shareSkinResult() {
        if (skinResult == null) {
            // Without a result set through setSkinResult there is nothing to build, so the click
            // does nothing.
            return;
        }
        String typeText = buildSkinTypeText(skinResult.getLastSkinTypeData());
        String title = String.format(getString(R.string.today_skin_beat_share_title), typeText);
        // The score and rank are turned into strings first, and a "%" is added after the rank,
        // before they go into the format string.
        String content = String.format(getString(R.string.today_skin_beat_share_content), skinResult.getTestScore() + "", skinResult.getSkinAreaRank() + "%");

        // The share object carries the normalized type text, but the title above uses the raw
        // joined text.
        skinShare.setSkinType(StringUtil.normalize(typeText));
        skinShare.setSkinAreaRank(skinResult.getSkinAreaRank());
        LogUtils.i("mSkinShare:" + skinShare.toString());
        String shareJson =  GsonTool.getGson().toJson(skinShare);
        LogUtils.i("shareJson:" + shareJson);
        // The JSON is trimmed, turned into bytes with the default charset, and encoded with
        // NO_WRAP so the Base64 has no line breaks inside the URL parameter.
        String shareBase64 = new String(Base64.encode(shareJson.trim().getBytes(), Base64.NO_WRAP));
        LogUtils.i("shareBase64:" + shareBase64);



        CommonShareWebpage shareWeb = new CommonShareWebpage();
        shareWeb.setTitle(title);
        shareWeb.setDescription(content);
        // The Base64 is URL-encoded, so '+', '/' and '=' reach the page as they are and a '+' is
        // not read as a space.
        String shareUrl = "http://" + URL.cmsHost +
                "manages/mobile/cBeauty/prettySkin/page/skinDetails.html?data=" + Uri.encode(shareBase64);
        LogUtils.i("url:" + shareUrl);
        shareWeb.setWebpageUrl(shareUrl);
        shareWeb.setImgUrl("http://static.example/mobile/app/beauty-download/logo.png");
        ShareReceiveActivity.start(activity, shareWeb, 4);
    }
}
