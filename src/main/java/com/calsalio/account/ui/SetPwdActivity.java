/*
 * Collects a new password, checks it locally, then submits it through one of several account APIs
 * chosen by the integer comeFrom passed to start. The extras written by start supply the account,
 * a random-code credential and comeFrom. loadIntentData reads them in onCreate, and every submit
 * path then reuses those fields. Each request is asynchronous through ICallback: showDialog runs
 * before it and hideDialog runs in the callbacks. Success paths open the login, account-safety,
 * bind-account or personal-info screen. Registration chains three requests: create the account,
 * fetch the user, then fetch the user again.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.BindApi;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.PasswordApi;
import com.calsalio.account.api.RegisterApi;
import com.calsalio.account.api.UserApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class SetPwdActivity extends AutoFocusBaseActivity {

    public static final String TAG = SetPwdActivity.class.getSimpleName();

    /**
     * Extra key for the random code; start and loadIntentData must use this same constant or the
     * code arrives as null.
     */
    public static final String KEY_RANDOM = "radom";

    DefaultEditText passwordEdit;

    private CommonTopBar topBar;

    private Bundle bundle;

    private Intent intent;

    /**
     * Cursor position captured before the input type switch and restored after it, so toggling
     * visibility leaves the cursor where the user had it.
     */
    int selectionIndex;

    private LinearLayout accountLayout;
    private Button nextButton;
    private LinearLayout mainLayout;
    private CheckBox showPasswordCheck;
    private TextView tipsView;

    /**
     * Read from the extra keyed by InputVerycodeActivity.TAG and sent as the phone or email in the
     * register, reset and bind requests.
     */
    String account;

    private String randomCode;//请求设置密码的凭证，重置密码、绑定邮箱手机、注册这三个模块均需要

    /**
     * Selects the submit path in submitPassword and falls back to 1 (registration) when the extra
     * is missing; 7 and 8 also decide whether a successful bind updates the phone or the email.
     */
    int comeFrom;

    UserModel userModel;

    UserManager userManager;

    /**
     * The tag argument is stored as the account; the three extras keys here must match the ones
     * loadIntentData reads.
     */
    public static void start(Context context, String tag, String randomCode, int comeFrom) {
        Bundle bundle = new Bundle();
        bundle.putString(InputVerycodeActivity.TAG, tag);
        bundle.putString(KEY_RANDOM, randomCode);
        bundle.putInt("COMEFROM", comeFrom);
        Intent intent = new Intent(context, SetPwdActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_reg_activity_setpassword);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        passwordEdit = (DefaultEditText) findViewById(R.id.edit_login_account_);
        passwordEdit.setPassword(true);
        showPasswordCheck = (CheckBox) findViewById(R.id.iv_setpassword);
        accountLayout = (LinearLayout) findViewById(R.id.llAccount);
        tipsView = (TextView) findViewById(R.id.set_pwd_tips);
        nextButton = (Button) findViewById(R.id.setp_next);
        mainLayout = (LinearLayout) findViewById(R.id.main_bg);

        // loadIntentData changes tipsView, passwordEdit and topBar, so it has to run after the
        // findViewById calls above.
        setupTopBar();
        loadIntentData();
        bindListeners();
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                //标识当前光标位置
                selectionIndex = passwordEdit.getSelectionStart();
                if (isChecked) {// 如果选中，显示密码
                    passwordEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {// 否则隐藏密码
                    passwordEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                }
                // 把光标设置为当前
                passwordEdit.setSelection(selectionIndex);
            }
        });
    }

    /**
     * 初始化topbar
     */
    public void setupTopBar() {
        topBar.setUpNavigateMode();
    }

    /**
     * 获取跳转Activity传递过来的数据
     */
    public void loadIntentData() {
        intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
            account = bundle.getString(InputVerycodeActivity.TAG);
            randomCode = bundle.getString(KEY_RANDOM);
            comeFrom = bundle.getInt("COMEFROM", 1);
            // 7 and 8 show the tips view and use the account-safety hint and title; every other
            // value only sets the default password title.
            if (comeFrom == 7
                    || comeFrom == 8) {
                //来自账户与安全的设置密码界面
                tipsView.setVisibility(View.VISIBLE);
                passwordEdit.setHint(R.string.account_safe_inputpwd);
                topBar.setTitle(R.string.account_safe_inputpwd);
            } else {
                topBar.setTitle(getResources().getString(R.string.password_title));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the next button registers this activity as its click listener, so clicks from other
        // ids do nothing here.
        if (view.getId() == R.id.setp_next) {
            onNextClicked();
        }
    }


    /**
     * 点击下一步，判断6-20位数字或字母，然后提交
     */
    private void onNextClicked() {
        // 1.判断格式
        String password = passwordEdit.getText().toString();
        if (validatePassword(password)) {
            // 2.根据从不同页面跳转过来的，做不同处理
            submitPassword(password);
        }
    }

    /**
     * 校验密码有效性
     *
     * @param password
     */
    private boolean validatePassword(String password) {
        // matches needs the whole string to fit. For example "abc123" passes, "abc12" fails (5
        // characters), "abc_123" fails (underscore), and any 21-character string fails; an empty
        // field gets its own message.
        boolean isLegal = false;
        if (TextUtils.isEmpty(password)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.please_enter_your_password));
        } else if (!password.matches("[a-zA-Z0-9]{6,20}")) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.password_format_error));
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    private void submitPassword(String password) {
        // Values are handled in pairs. Any value outside 1 to 8 matches no case, so nothing is
        // sent and no dialog appears.
        switch (comeFrom) {
            case 1:
            case 2:
                registerAccount(password);
                break;
            case 3:
            case 4:
                resetPassword(password);
                break;
            case 5:
            case 6:
                submitResetPassword(password);
                break;
            case 7:
            case 8:
                // 修改绑定手机或者邮箱的流程
                int loginType = SharePreferencesUtil.getInt(mContext, "loginType");
                if (loginType == 3 || loginType == 4) {
                    bindAccount(password);
                } else {
                    //先校验密码，再进入绑定账号界面
                    checkUserThenBind(password);
                }
                break;
        }
    }

    /**
     * 调用绑定账号接口
     * @param password
     */
    private void bindAccount(final String password) {
        // The dialog stays up until one of the two callbacks hides it.
        showDialog();
        LogUtils.log("账号:"+ account);
        BindApi.setAccount(new ICallback() {
            @Override
            public void onSuccess(Object data, int apiTag) {
                hideDialog();
                // 清空输入框
                passwordEdit.setText(null);
                userManager = UserManager.getInstance();
                if (LoginApi.isLoggedIn()) {
                    userModel = userManager.getCurrentUser();
                }
                CommonToast.showShortToast(mContext,getResources().getString(R.string.prompt_opreate_success));
                // comeFrom 7 stores the account as the phone and 8 as the email. The model is then
                // saved, and a UserInfoEvent is posted so EventBus subscribers can reload user
                // info.
                if(comeFrom == 7) {
                    userModel.setPhone(account);
                }else if(comeFrom == 8) {
                    userModel.setEmail(account);
                }
                UserManager.getInstance().saveUserModel(userModel);
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                if(comeFrom == 7
                        || comeFrom == 8){
                    AccountSafeActivity.start(mContext);
                }
                EventBus.getDefault().post(new UserInfoEvent());
            }

            @Override
            public void onFailure(int errCode, final String errMsg, int apiTag) {
                hideDialog();
                CommonToast.showShortToast(mContext,errMsg);
            }
        },account,password,randomCode,-1);
    }


    /**
     * 检查用户信息
     *
     * @param password 密码
     */
    private void checkUserThenBind(final String password) {
        showDialog();
        // The fetched user data is ignored; a successful fetch only gates the password check, and
        // the dialog stays open until bindPasswordToUser hides it.
        UserApi.getUser(new ICallback() {
            @Override
            public void onSuccess(Object data, int apiTag) {
                bindPasswordToUser(password);
            }

            @Override
            public void onFailure(int errCode, final String errMsg, int apiTag) {
                // This failure path closes the dialog shown above before reporting the error.
                hideDialog();
                CommonToast.showShortToast(mContext, errMsg);
            }
        }, -1);
    }

    /**
     * 校验密码后跳转绑定账号界面
     *
     * @param password
     */
    final void bindPasswordToUser(String password) {
        // Hides the dialog opened in checkUserThenBind on both outcomes; success clears the field
        // and opens BindAccountActivity with the same comeFrom.
        BindApi.checkPassword(new ICallback() {
            @Override
            public void onSuccess(Object data, int apiTag) {
                hideDialog();
                passwordEdit.setText(null);
                BindAccountActivity.start(mContext, comeFrom);
            }

            @Override
            public void onFailure(int errCode, String errMsg, int apiTag) {
                hideDialog();
                CommonToast.showShortToast(mContext, errMsg);
            }
        }, password, -1);
    }

    /**
     * comeFrom 5 and 6 share resetPassword; the branch in its success callback is what sets them
     * apart from 3 and 4.
     */
    private void submitResetPassword(final String password) {
        resetPassword(password);
    }

    private void resetPassword(String password) {
        showDialog();
        PasswordApi.setPassword(new ICallback() {
            @Override
            public void onSuccess(Object data, int apiTag) {
                // 3 or 4 return to the login screen; 5 or 6 return to account safety.
                if (comeFrom == 3 ||
                        comeFrom == 4) {
                    // 跳转登录界面
                    LoginActivity.start(mContext);
                }else {
                    // 跳转账号与安全界面
                    AccountSafeActivity.start(mContext);
                }
                CommonToast.showShortToast(mContext, getResources().getString(R.string.password_reset_success));
            }

            @Override
            public void onFailure(int errCode, final String errMsg, int apiTag) {
                hideDialog();
                CommonToast.showShortToast(mContext,errMsg);
            }
        }, account, password, randomCode, -1);
    }


    // 注册账号接口
    private void registerAccount(String password) {
        showDialog();
        RegisterApi.setAccount(new ICallback() {
            @Override
            public void onSuccess(Object data, int apiTag) {
                // The account is saved as the login username before the response is parsed.
                SharePreferencesUtil.putString(SetPwdActivity.this.mContext,"login_username",account);
                AuthModel model = null;
                // With null data no token is saved and no login event is posted, but the user
                // fetch below is still sent.
                if (data != null) {
                    model = GsonUtil.getInstance().fromJson(data.toString(),
                            AuthModel.class);
                    TokenManager.getInstance().saveAuthModel(model);
                    LoginManager.getInstance().postLoginEvent(true);
                }
                // On non-null data this parses and saves the UserModel. It records loginType 2 for
                // an email-formatted account and 1 for a phone-formatted one, and neither when the
                // account matches no format.
                UserApi.getUser(new ICallback() {
                    @Override
                    public void onSuccess(Object data, int apiTag) {
                        if (data != null) {
                            //更改登录状态
                            LoginManager.getInstance().postLoginEvent(true);
                            // 记录返回的用户信息
                            UserModel model = GsonUtil.getInstance().fromJson(data.toString(),
                                    UserModel.class);
                            UserManager.getInstance().saveUserModel(model);
                            if(StringUtils.isEmail(account)){
                                SharePreferencesUtil.putInt(SetPwdActivity.this.mContext,"loginType",2);
                            }else if(StringUtils.isPhone(account)){
                                SharePreferencesUtil.putInt(SetPwdActivity.this.mContext, "loginType", 1);
                            }
                            // The dialog is hidden before the follow-up fetch, so that request
                            // runs without one.
                            hideDialog();
                            refreshUserAfterRegister();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, int apiTag) {
                        hideDialog();
                        CommonToast.showShortToast(mContext, errMsg);
                    }
                }, -1);

            }

            @Override
            public void onFailure(int errCode, final String errMsg, int apiTag) {
                hideDialog();
                CommonToast.showShortToast(mContext, errMsg);
            }
        }, account, password, randomCode, -1);
    }

    /**
     * 注册成功后，重新获取用户信息
     */
    final void refreshUserAfterRegister () {
                // Success opens SetPersonalInfoActivity and failure starts the "HOME" action.
                // setRememberUser below runs as soon as this request is sent, not after it
                // completes.
                UserApi.getUser(new ICallback() {
                    @Override
                    public void onSuccess(Object data, int apiTag) {
                        SetPersonalInfoActivity.start(mContext);
                        CommonToast.showShortToast(mContext,getResources().getString(R.string.register_success));
                    }

                    @Override
                    public void onFailure(int errCode, final String errMsg, int apiTag) {
                        CommonToast.showShortToast(mContext, errMsg);
                        Intent intent = new Intent("HOME");
                        startActivity(intent);
                    }
                },  -1);
        // 自动登录
        UserManager.getInstance().setRememberUser(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from a child activity opens the "HOME" action; requestCode is not checked.
        if(resultCode==RESULT_OK){
            Intent intent = new Intent("HOME");
            startActivity(intent);
        }
    }

}
