/*
 * Signs the user in with an account and password, or through Weixin or Weibo. Password login goes
 * to LoginManager.queryFirstLogin with this activity as the IQueryFirstLoginCallback. Third-party
 * login records thirdType first, and the user callbacks pass it on to bindThirdAccount. The screen
 * closes only when a LoginEvent reporting success arrives over EventBus; failures hide the dialog
 * and show the message.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 登录：账号密码登录、微信和微博登录，以及注册和找回密码的入口
 */
public class LoginActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener, IQueryFirstLoginCallback {

    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * Built in onCreate with the Weibo keys from ThirdKeyConstant. onActivityResult must forward
     * to it, or the Weibo authorization result never reaches it.
     */
    private SsoHandler ssoHandler;
    /** "1" 微信, "2" 微博 */
    private String thirdType;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start this screen, and CLEAR_TOP drops any screens
        // stacked above an existing login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * launch, startLoginActivity and startLogin all just call start, so every entry point uses the
     * same flags.
     */
    public static void launch(Context context) { start(context); }

    public static void startLoginActivity(Context context) { start(context); }

    public static void startLogin(Context context) { start(context); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_login);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.login);
        topBar.setUpNavigateMode();
        accountEdit = (EditText) findViewById(R.id.login_account);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        // Fills the account field with the value saved by the last submit attempt; this key must
        // match the one written in onClick.
        accountEdit.setText(SharePreferencesUtil.getString(mContext, "login_username"));
        int[] ids = {R.id.login_submit, R.id.login_register, R.id.login_forget_pwd, R.id.login_weixin, R.id.login_weibo};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        ThirdKeyConstant keys = ThirdKeyConstant.getInstance();
        ssoHandler = new SsoHandler(this, new AuthInfo(this, keys.getExtraKey(), keys.getRedirectUrl(),
                AccountBindListActivity.WEIBO_SCOPE));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_submit) {
            String account = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                CommonToast.showShortToast(mContext, R.string.login_input_empty);
                return;
            }
            // The username is saved before the request, so it is remembered even when the login
            // then fails.
            SharePreferencesUtil.putString(mContext, "login_username", account);
            showDialog();
            LoginManager.getInstance().queryFirstLogin(this, account, password);
        } else if (id == R.id.login_register) {
            RegByMobileActivity.start(mContext, accountEdit.getText().toString().trim());
        } else if (id == R.id.login_forget_pwd) {
            FindPwdByMobileActivity.start(mContext);
        } else if (id == R.id.login_weixin) {
            // Set before the login starts, because onUserQueried and onUserLoggedIn read it when
            // the result comes back.
            thirdType = "1";
            LoginManager.getInstance().setLoginCallback2(this).weixinLogin(this);
        } else if (id == R.id.login_weibo) {
            thirdType = "2";
            LoginManager.getInstance().setLoginCallback2(this).sinaWeiboLogin(this, ssoHandler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * Subscribed through the EventBus base class. This handler, not onSuccess, is what closes the
     * screen after a successful login.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.loginSuccess) {
            finish();
        }
    }

    /** 第三方账号首次登录：绑定并自动登录 */
    @Override
    public void onUserQueried(UserModel userModel) {
        LoginManager.getInstance().bindThirdAccount(thirdType, userModel);
    }

    /** 第三方账号已注册：同样经绑定接口取得授权并登录 */
    @Override
    public void onUserLoggedIn(UserModel userModel) {
        LoginManager.getInstance().bindThirdAccount(thirdType, userModel);
    }

    @Override
    public void onSuccess(String data, String loginType) {
    }

    @Override
    public void onThirdLoggedIn(String thirdId, String loginType) {
        // Only hides the dialog; the screen stays open until a successful LoginEvent arrives.
        hideDialog();
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        hideDialog();
        CommonToast.showShortToast(mContext, errorMsg);
    }
}
