/*
 * Shows the user-center screen with the current user's avatar and nickname and a list of entry
 * rows. On creation it reads the logged-in user from UserManager and fills the header. If the user
 * is not logged in, the nickname shows the login label. The friends row is shown or hidden by a
 * shared-preference flag. Tapping the personal-info row opens UserInfoActivity. The header is
 * rebuilt when a UserInfoEvent or LoginEvent arrives on the main thread.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;

/**
 * 用户中心
 */

public class UserCenterActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener {
    public static final String TAG = UserCenterActivity.class.getSimpleName();
    /**
     * 顶部导航栏
     */
    private CommonTopBar mCommonTopBar;
    /**
     * 头像
     */
    private SimpleDraweeView mAvatarView;
    /**
     * 昵称
     */
    private TextView mNickNameView;
    /**
     * 个人信息
     */
    private ItemLinearLayout mItemUserInfo;
    /**
     * 我的积分
     */
    private ItemLinearLayout mItemMyIntegral;
    /**
     * 朋友们
     */
    private ItemLinearLayout mItemFriends;
    /**
     * 我的环
     */
    private ItemLinearLayout ll_myring;
    /**
     * 我的帖子
     */
    private ItemLinearLayout ll_myPosts;
    /**
     * 我的收藏
     */
    private ItemLinearLayout ll_myFavorites;
    /**
     * 用户信息管理
     */
    private UserManager mUserManager;
    private UserModel mUserModel;
    private String avatar;
    private String nickname;

    public static void startUserCenterActivity(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView calls onContentChanged, so every view field is bound before initTitleBar
        // and initParams run.
        setContentView(R.layout.usercenter_activity_user_center);

        initTitleBar();
        initParams();
    }

    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        //头像
        mAvatarView = (SimpleDraweeView) findViewById(R.id.user_center_avatar);
        //昵称
        mNickNameView = (TextView) findViewById(R.id.user_center_nickname);
        //个人信息
        mItemUserInfo = (ItemLinearLayout) findViewById(R.id.ll_personalinfo);
        //我的积分
        mItemMyIntegral = (ItemLinearLayout) findViewById(R.id.ll_myIntegral);
        //我的环
        ll_myring = (ItemLinearLayout) findViewById(R.id.ll_myring);
        //我的帖子
        ll_myPosts = (ItemLinearLayout) findViewById(R.id.ll_myPosts);
        //我的收藏
        ll_myFavorites = (ItemLinearLayout) findViewById(R.id.ll_myFavorites);
        //朋友们
        mItemFriends = (ItemLinearLayout) findViewById(R.id.ll_friends);

        bindView();

    }

    private void bindView() {
        // The "useFriend" preference decides if the friends row is visible; GONE also removes the
        // space it takes up.
        boolean useFriend = SharePreferencesUtil.getBoolean(mContext, "useFriend");
        if (useFriend) {
            mItemFriends.setVisibility(View.VISIBLE);
        } else {
            mItemFriends.setVisibility(View.GONE);
        }
        // Only these two rows get this activity as their click listener.
        mItemUserInfo.setOnClickListener(this);
        ll_myring.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.usercenter_title);
        mCommonTopBar.setUpNavigateMode();
    }

    public void initParams() {
        mUserManager = UserManager.getInstance();

        // When logged out, only the nickname text is set; the avatar keeps its layout default.
        if (LoginApi.isLoggedIn()) {
            mUserModel = mUserManager.getCurrentUser();
            // initUserInfo reads fields without checking, so a null current user skips the header
            // update here.
            if (mUserModel != null) {
                initUserInfo(mUserModel);
            }
        } else {
            mNickNameView.setText(R.string.login);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The personal-info row opens UserInfoActivity through its static starter, passing this
        // activity's context.
        if (id == R.id.ll_personalinfo) {
            UserInfoActivity.startUserCenterActivity(mContext);
        } else if (id == R.id.ll_myIntegral) {
            CommonToast.showShortToast(UserCenterActivity.this, getResources().getString(R.string.prompt_expecting));
        }
    }

    /**
     * 设置头像和昵称
     *
     * @param userModel
     */
    private void initUserInfo(UserModel userModel) {
        avatar = userModel.getAvatar();
        nickname = userModel.getUserName();
        // A server avatar URL takes priority. An empty or null URL falls back to an image chosen
        // by sex code.
        if (!TextUtils.isEmpty(avatar)) {
            mAvatarView.setImageURI(Uri.parse(avatar));
        } else {
            if ("2".equals(userModel.getSex())) {
                mAvatarView.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_woman));
            } else if ("1".equals(userModel.getSex())) {
                mAvatarView.setImageURI(Uri.parse("res://drawable/" + R.drawable.sex_icon_men));
            }
        }
        // The nickname is always set, even when it is null.
        mNickNameView.setText(nickname);
    }

    /**
     * Under EventBus's onEventMainThread naming, this runs on the UI thread after a UserInfoEvent
     * is posted, for example by SexActivity after a successful save, and rebuilds the header from
     * the current user.
     */
    public void onEventMainThread(UserInfoEvent event) {
        LogUtils.log("UserCenterActivity===onEventMainThread");
        initUserInfo(mUserManager.getCurrentUser());

    }

    /**
     * After a login, this reloads the header from the newly current user in the same way.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        initUserInfo(mUserManager.getCurrentUser());
    }
}
