/*
 * Drives the verification-code step shared by registration, password recovery, password reset and
 * account binding, with the flow chosen by the comeFrom type passed to start. onCreate binds the
 * views, then initData reads the account and type, updateHint fills in the prompt and the
 * countdown length, and a CountDownTimeThread disables the resend link for that many seconds.
 * Tapping next sends the code to the API that matches the type and, on success, opens
 * SetPwdActivity or binds the account. Tapping resend asks the matching API for a new code and
 * restarts the countdown. remainingSeconds and isResending are shared between the UI thread and
 * the countdown thread.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.api.BindApi;
import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.PasswordApi;
import com.calsalio.account.api.RegisterApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 验证码界面：注册、找回密码、重置密码和绑定
 */
public class InputVerycodeActivity extends AutoFocusBaseActivity {
    /**
     * TAG also serves as the Bundle key for the target account in start and initData.
     */
    public static final String TAG = InputVerycodeActivity.class.getSimpleName();
    /**
     * 在过去的界面跳过来时标记来自哪个界面
     */
    public static final String EXTRA_COME_FROM = "COMEFROM";

    /**
     * 来至哪里的请求值
     */
    public static final int TYPE_PHONE_REGISTER = 1;// 手机注册
    public static final int TYPE_EMAIL_REGISTER = 2;// 邮箱注册
    public static final int TYPE_PHONE_FIND_PWD = 3;// 手机找回密码
    public static final int TYPE_EMAIL_FIND_PWD = 4;// 邮箱找回密码
    /**
     * Odd values are phone flows and even values are email flows, and updateHint relies on that
     * grouping to pick the prompt and the countdown length. Any other value, such as 0 when the
     * extra is missing, matches no case.
     */
    public static final int TYPE_PHONE_RESET_PWD = 5;// 手机重置密码
    public static final int TYPE_EMAIL_RESET_PWD = 6;// 邮箱重置密码
    public static final int TYPE_PHONE_BIND = 7;// 绑定手机
    public static final int TYPE_EMAIL_BIND = 8;// 绑定邮箱

    /**
     * 按钮，提示语
     */
    TextView resendText;
    private LinearLayout accountLayout;
    private Button nextButton;
    private LinearLayout mainLayout;

    /**
     * 上个界面的数据
     */
    private Intent intent;
    private Bundle extras;
    String targetAccount;// 目标 手机号或 邮箱地址
    int comeFrom;// 来源界面，取值见 TYPE_ 常量

    UserModel userModel;
    private UserManager userManager;

    private CommonTopBar topBar;
    private TextView infoText;
    private ClearEditText codeInput;

    // 重新获取验证码的时间
    private int emailCountdownSeconds = 120;
    private int phoneCountdownSeconds = 120;
    /**
     * Seconds left before a resend is allowed. updateHint sets it on the UI thread and the
     * countdown thread lowers it once per second, so it must be refilled before a new thread
     * starts, or that thread exits at once.
     */
    int remainingSeconds = 0;

    /**
     * Only the first countdown, the one started from initData, is kept here; a resend starts a
     * fresh thread that is not stored.
     */
    private CountDownTimeThread countDownThread;
    boolean isResending; // 倒计时是否正在进行（期间不能重发）
    private boolean isCountingDown = true; // 是否允许继续倒计时

    /**
     * 注册、找回密码及绑定时进入验证码界面的公用方法
     *
     * @param context
     * @param targetAccount 手机号或邮箱
     * @param comeFrom      来源界面
     */
    public static void start(Context context, String targetAccount, int comeFrom) {
        Intent intent = new Intent(context, InputVerycodeActivity.class);
        Bundle extras = new Bundle();
        extras.putString(TAG, targetAccount);
        extras.putInt(EXTRA_COME_FROM, comeFrom);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_reg_activity_inputverifycode);
        // Views are looked up before initData because updateHint writes infoText and the countdown
        // thread writes resendText.
        topBar = findViewById(R.id.common_top_bar);
        infoText = findViewById(R.id.getverifycode_info);
        codeInput = findViewById(R.id.getvirycode_input);
        resendText = findViewById(R.id.getvirycode_resendCode);
        accountLayout = findViewById(R.id.llAccount);
        nextButton = (Button) findViewById(R.id.getverifycode_next);
        mainLayout = (LinearLayout) findViewById(R.id.main_bg);
        initTopBar();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initData() {
        userManager = UserManager.getInstance();
        // userModel stays null when no user is logged in; bindAccount's success path updates it
        // and saves it.
        if (LoginApi.isLoggedIn()) {
            userModel = userManager.getCurrentUser();
        }
        isCountingDown = true;
        intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            // getExtras can return null if the activity is started without start, and this line
            // would then throw.
            targetAccount = extras.getString(TAG);
            comeFrom = extras.getInt(EXTRA_COME_FROM);
            updateHint();
        }
        if (countDownThread == null) {
            countDownThread = new CountDownTimeThread();
        }
        // The countdown starts as soon as the screen opens. When comeFrom matches no type,
        // remainingSeconds stays 0, the loop never runs, and the final UI step enables resend
        // straight away.
        countDownThread.start();
    }

    public void initTopBar() {
        topBar.setTitle(getResources().getString(R.string.verycode_title));
        topBar.setMode(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.getverifycode_next) {
            verifyCode(targetAccount);
        } else if (id == R.id.getvirycode_resendCode) {
            // 倒计时没有进行时才重新发送
            if (!isResending) {
                // resendCode calls updateHint, which refills remainingSeconds to 120, so it must
                // run before the new thread starts. Done the other way round, the thread would see
                // 0 and re-enable resend at once.
                resendCode();
                new CountDownTimeThread().start();
            }
        }
    }

    /**
     * 更新提示语
     */
    private void updateHint() {
        // Builds the prompt from the localized text followed by the account in parentheses, such
        // as the phone text plus (13812345678). It also sets remainingSeconds to the 120-second
        // length for that channel.
        switch (comeFrom) {
            case TYPE_PHONE_REGISTER:// 手机注册
            case TYPE_PHONE_FIND_PWD:// 手机找回密码
            case TYPE_PHONE_RESET_PWD:// 手机重置密码
            case TYPE_PHONE_BIND:// 绑定手机
                infoText.setText(mContext.getResources().getString(R.string.verycode_sendto_phone) + "(" + targetAccount + ")");
                remainingSeconds = phoneCountdownSeconds;
                break;

            case TYPE_EMAIL_REGISTER: // 邮箱注册
            case TYPE_EMAIL_FIND_PWD: // 邮箱找回密码
            case TYPE_EMAIL_RESET_PWD: // 邮箱重置密码
            case TYPE_EMAIL_BIND: // 绑定邮箱
                infoText.setText(mContext.getResources().getString(R.string.verycode_sendto_email) + "(" + targetAccount + ")");
                remainingSeconds = emailCountdownSeconds;
                break;

            default:
                break;
        }

    }

    /**
     * 重新发送验证
     */
    private void resendCode() {
        // Each branch calls updateHint first so the counter is back at its full length. The two
        // find-password types go through sendEmailResetCode and the two reset types through
        // sendPhoneResetCode; both of these end in PasswordApi.getVeriCode for targetAccount.
        switch (comeFrom) {
            case TYPE_PHONE_REGISTER: // 手机注册
            case TYPE_EMAIL_REGISTER: // 邮箱注册
                updateHint();
                sendRegisterCode();
                break;

            case TYPE_PHONE_FIND_PWD: // 手机找回密码
            case TYPE_EMAIL_FIND_PWD: // 邮箱找回密码
                updateHint();
                sendEmailResetCode();
                break;

            case TYPE_PHONE_RESET_PWD: // 手机重置密码
            case TYPE_EMAIL_RESET_PWD: // 邮箱重置密码
                updateHint();
                sendPhoneResetCode();
                break;

            case TYPE_PHONE_BIND: // 绑定手机
            case TYPE_EMAIL_BIND: // 绑定邮箱
                updateHint();
                sendBindCode();
                break;

            default:
                break;
        }
    }

    /**
     * 发送重置密码验证码
     */
    private void sendPhoneResetCode() {
        requestPasswordReset();
    }

    /**
     * 请求重置密码
     */
    private void requestPasswordReset() {
        // Success changes nothing on screen. On failure the server's text is shown, or the generic
        // send-failure string when that text is null or empty.
        PasswordApi.getVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object obj, int code) {
            }

            @Override
            public void onFailure(final int code, final String msg, int e) {
                CommonToast.showShortToast(mContext, TextUtils.isEmpty(msg) ? getResources().getString(R.string.verycode_send_failure) : msg);
            }
        }, targetAccount, -1);
    }

    /**
     * 发送绑定验证码
     */
    private void sendBindCode() {
        requestBindCode();
    }

    /**
     * 请求绑定验证码
     */
    private void requestBindCode() {
        // Both callbacks only call hideDialog, so no message appears whether or not the bind code
        // is sent.
        BindApi.getVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object obj, int code) {
                hideDialog();
            }

            @Override
            public void onFailure(final int code, final String msg, int e) {
                hideDialog();
            }
        }, targetAccount, -1);
    }

    /**
     * 发送注册验证码
     */
    private void sendRegisterCode() {
        requestRegisterCode();
    }

    /**
     * 发送找回密码验证码
     */
    private void sendEmailResetCode() {
        requestEmailPasswordReset();
    }

    /**
     * 请求找回密码验证码
     */
    private void requestEmailPasswordReset() {
        // Uses the same request and the same error handling as requestPasswordReset.
        PasswordApi.getVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object obj, int code) {
            }

            @Override
            public void onFailure(final int code, final String msg, int e) {
                CommonToast.showShortToast(mContext, TextUtils.isEmpty(msg) ? getResources().getString(R.string.verycode_send_failure) : msg);
            }
        }, targetAccount, -1);
    }

    /**
     * 请求注册验证码
     */
    private void requestRegisterCode() {
        // Asks RegisterApi for a new code. On failure the generic send-failure text is shown when
        // the server gives no message.
        RegisterApi.getVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object obj, int code) {
            }

            @Override
            public void onFailure(final int code, final String msg, int e) {
                CommonToast.showShortToast(mContext, TextUtils.isEmpty(msg) ? getResources().getString(R.string.verycode_send_failure) : msg);
            }
        }, targetAccount, -1);
    }

    /**
     * 验证用户输入的验证码
     */
    private void verifyCode(String account) {
        // An empty code is rejected locally. Bind types with a stored loginType of 3 or 4 go to
        // SetPwdActivity with the raw code instead of binding here, and other bind types call
        // bindAccount. Every non-bind type goes to registerOrResetPassword.
        String code = codeInput.getText().toString();

        if (TextUtils.isEmpty(code)) {
            CommonToast.showShortToast(mContext, getResources().getString(R.string.verycode_null));
        } else {
            if (comeFrom == TYPE_EMAIL_BIND || comeFrom == TYPE_PHONE_BIND) {
                int loginType = SharePreferencesUtil.getInt(mContext, "loginType");
                if (loginType == 3 || loginType == 4) {
                    SetPwdActivity.start(mContext, account, code, comeFrom);
                } else {
                    bindAccount(account, code);
                }
            } else {
                registerOrResetPassword(account, code);
            }
        }
    }

    /**
     * 绑定
     */
    private void bindAccount(final String account, String verytionCode) {
        // The dialog shown here is closed in both callbacks. On success the new phone number or
        // email is written into userModel and saved through UserManager before UserInfoEvent is
        // posted, so the model is saved before listeners are notified.
        showDialog();
        BindApi.setAccountByCode(new ICallback() {
            @Override
            public void onSuccess(Object data, int retCode) {
                hideDialog();
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                if (comeFrom == TYPE_PHONE_BIND) {
                    userModel.setPhone(targetAccount);
                } else if (comeFrom == TYPE_EMAIL_BIND) {
                    userModel.setEmail(targetAccount);
                }
                UserManager.getInstance().saveUserModel(userModel);
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                hideDialog();
                if (comeFrom == TYPE_PHONE_BIND || comeFrom == TYPE_EMAIL_BIND) {
                    AccountSafeActivity.start(mContext);
                }
                EventBus.getDefault().post(new UserInfoEvent());
            }

            @Override
            public void onFailure(int errorCode, String message, int e) {
                hideDialog();
                CommonToast.showShortToast(mContext, message);
            }
        }, targetAccount, verytionCode, -1);
    }

    /**
     * 注册或者找回密码
     */
    private void registerOrResetPassword(final String account, String verytionCode) {
        showDialog(getResources().getString(R.string.verycode_verying));
        // Only the two find-password types use PasswordApi. All other types that reach this point,
        // whether register, reset or an unknown value, go through RegisterApi.checkVeriCode.
        if (comeFrom == TYPE_EMAIL_FIND_PWD || comeFrom == TYPE_PHONE_FIND_PWD) {
            // 找回密码
            resetPassword(account, verytionCode);
        } else {
            RegisterApi.checkVeriCode(new ICallback() {
                @Override
                public void onSuccess(Object data, int retCode) {
                    CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                    hideDialog();
                    // The server's reply string, not the typed code, is passed on to
                    // SetPwdActivity. A null or empty reply leaves the user on this screen after
                    // the success toast.
                    if (data != null && !TextUtils.isEmpty((String) data)) {
                        SetPwdActivity.start(mContext, account, (String) data, comeFrom);
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, int e) {
                    hideDialog();
                    CommonToast.showShortToast(mContext, message == null ? "" : message);
                }
            }, account, verytionCode, -1);
        }
    }

    private void resetPassword(final String account, String verytionCode) {
        PasswordApi.checkVeriCode(new ICallback() {
            @Override
            public void onSuccess(Object data, int retCode) {
                CommonToast.showShortToast(mContext, getResources().getString(R.string.prompt_opreate_success));
                hideDialog();
                // StringUtils.asString turns the reply into text. As in the registration path, an
                // empty result means the screen does not navigate anywhere.
                if (!TextUtils.isEmpty(StringUtils.asString(data))) {
                    SetPwdActivity.start(mContext, account, StringUtils.asString(data), comeFrom);
                }

            }

            @Override
            public void onFailure(int errorCode, String message, int e) {
                hideDialog();
                CommonToast.showShortToast(mContext, message == null ? "" : message);
            }
        }, account, verytionCode, -1);
    }

    /**
     * 倒数时间
     */
    class CountDownTimeThread extends Thread {
        /**
         * Counts remainingSeconds down to zero in the background, one step per second, and pushes
         * each new value to resendText on the UI thread. Example: starting at 120, the link shows
         * 119 after the first step and then waits a second; after 120 steps the link is enabled
         * again.
         */
        @Override
        public void run() {
            // This flag is set here on the worker thread and cleared on the UI thread in the final
            // runnable. onClick reads it to block a second resend while the countdown runs.
            isResending = true;

            while (remainingSeconds > 0 && isCountingDown) {

                remainingSeconds--;
                // Views may only be touched from the UI thread, so each update is posted. The
                // number shown is read when the runnable runs, so it may already be lower than it
                // was at posting.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (resendText != null) {
                            resendText.setEnabled(false);
                            resendText.setText(remainingSeconds + mContext.getResources().getString(R.string.second));
                            resendText.setTextColor(mContext.getResources().getColor(R.color.textColor_defalut));
                        }
                    }
                });
                try {
                    // An interrupt only prints the stack trace, and the loop keeps going.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The link is restored only if counting has not been stopped.
            if (isCountingDown) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing isResending in the same runnable that re-enables the link keeps
                        // the flag and the link state in step on the UI thread.
                        isResending = false;
                        if (resendText != null) {
                            resendText.setEnabled(true);
                            resendText.setText(mContext.getResources().getString(R.string.resend));
                            resendText.setTextColor(mContext.getResources().getColor(R.color.textcolor_blue));
                        }
                    }
                });
            }
        }
    }
}
