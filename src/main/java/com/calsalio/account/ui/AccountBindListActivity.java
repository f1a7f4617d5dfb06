/*
 * Lists the account's phone, email, WeChat, Weibo and QQ bindings and lets the user bind or unbind
 * them. The initial binding list arrives in the launch intent. Status rows are filled by resetting
 * five text fields to the "unbound" string, overwriting them from the list, and then pushing them
 * into the row TextViews. Binding WeChat or Weibo starts that platform's login; its result returns
 * through the login callbacks this activity registers with LoginManager. Every successful bind or
 * unbind calls reloadBindList, which fetches the list from the server again and redraws the rows,
 * so the shown state follows the server rather than local guesses.
 */
package com.calsalio.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.api.ThirdApi;
import com.calsalio.account.callback.IBindThirdAccountCallbck;
import com.calsalio.account.callback.IGetThirdIdCallback;
import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.SinaWeiboLogin;
import com.calsalio.account.manager.WeiXinLogin;
import com.calsalio.account.model.AccountBindModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功 能：绑定系列表
 */
public class AccountBindListActivity extends BaseActivityWithProxyAndEventBus implements View.OnClickListener,IBindThirdAccountCallbck,IGetThirdIdCallback, IQueryFirstLoginCallback {
    /**
     * Used as the class's log tag and also as the intent extra key that carries the binding list
     * between start and initData.
     */
    private static final String TAG = AccountBindListActivity.class.getSimpleName();

    /**
     * Per-row display texts, rebuilt by applyBindList; each holds either the bound account name or
     * the "unbound" string.
     */
    private String boundPhoneText;
    private String boundEmailText;
    private String boundWeixinText;
    private String boundQqText;
    private String boundWeiboText;

    private Intent intent;
    /**
     * Latest binding list. updateUnbindDialog uses its size to decide whether unbinding is
     * allowed, so it must be replaced whenever the list is reloaded.
     */
    private ArrayList<AccountBindModel> bindModels;
    /**
     * Read from shared preferences in initData. Values 3 and 4 send unbound phone/email clicks to
     * BindAccountActivity, values 1 and 2 send them to SetPwdActivity, and any other value does
     * nothing on those clicks.
     */
    private int loginType;

    private ThirdKeyConstant thirdKeyConstant;
    private LoginManager loginManager;


    private AuthInfo authInfo;
    /**
     * 微博SSO授权处理
     */
    private SsoHandler ssoHandler;
    private String unbindText;

    private WeiXinLogin weiXinLogin;
    private SinaWeiboLogin sinaWeiboLogin;

    //----------UI控件-------------
    private CommonTopBar topBar;
    private ItemLinearLayout mobileItem, emailItem;
    private ItemLinearLayout weixinItem, qqItem, weiboItem;
    private View emailDeliverView;
    private View weixinDeliverView, weiboDeliverView;
    private View qqDeliverView;
    private View unbindDialogView;
    private Button unbindButton;
    private Button unbindCancelButton;
    private TextView unbindInfoText;
    private CommonBottomDialog unbindDialog;

    /**
     * Binding type codes as they appear in AccountBindModel.getType(). For WeChat and Weibo the
     * same code is also sent to ThirdApi.unbindThird as a string.
     */
    private static final int TYPE_WEIXIN = 1;
    private static final int TYPE_WEIBO = 2;
    private static final int TYPE_QQ = 3;
    private static final int TYPE_PHONE = 6;
    private static final int TYPE_EMAIL = 7;



    //TextView
    private TextView mobileText, emailText, weixinText, weiboText, qqText;

    /**
     * Set to true by parseBindList. Only the WeChat and Weibo flags are ever cleared, in the
     * unbind success callback; the others are never reset in this class.
     */
    private boolean phoneBound = false;
    private boolean emailBound = false;
    boolean weiboBound = false;
    boolean weixinBound = false;
    private boolean qqBound = false;


    private boolean loadingDismissed = false;
    /**
     * Which platform the open unbind dialog refers to. It is set just before the dialog is shown
     * and read later by unbindThird and its success callback.
     */
    int currentBindType;
    /**
     * 微博授权的权限列表
     */
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";



    /**
     * The cast requires the runtime list to be Serializable, and initData later casts it back to
     * ArrayList. A list of any other class fails with a ClassCastException, either here or when
     * the activity starts.
     */
    public static void start(Context context, List<AccountBindModel> bindModels) {
        Intent intent = new Intent(context, AccountBindListActivity.class);
        intent.putExtra(TAG, (Serializable) bindModels);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, which looks up every view. That is why
        // initTopBar can use topBar and initData can write row texts right after this call.
        setContentView(R.layout.account_activity_bind_list);
        initTopBar();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadingDismissed starts false and is never changed here, so any loading dialog still
        // showing is hidden whenever this activity resumes.
        if (!loadingDismissed&&mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.hide();
        }
    }

    private void initData() {
        initServices();
        unbindText = getResources().getString(R.string.account_safe_unbind);
        intent = getIntent();
        if (intent != null) {
            // A missing extra gives null. applyBindList(null) then shows every row as unbound, and
            // updateUnbindDialog's null check lets unbinding through.
            bindModels = (ArrayList<AccountBindModel>) intent.getSerializableExtra(TAG);
            applyBindList(bindModels);
        }
        loginType = SharePreferencesUtil.getInt(mContext, "loginType");


    }

    private void initServices() {
        loginManager = LoginManager.getInstance();
        // Registers this activity as the receiver for LoginManager results such as onThirdLoggedIn
        // and onFailure2. The WeChat and Weibo bind flows report back through it.
        loginManager.setLoginCallback2(this);
        thirdKeyConstant = ThirdKeyConstant.getInstance();


        authInfo = new AuthInfo(mContext,
                thirdKeyConstant.getRedirectUrl(), thirdKeyConstant.getExtraKey(),
                WEIBO_SCOPE);

        // The SsoHandler is kept as a field because onActivityResult must forward the Weibo
        // authorization result to this same instance.
        ssoHandler = new SsoHandler((Activity) mContext, authInfo);
        weiXinLogin = WeiXinLogin.getInstance();
        sinaWeiboLogin = new SinaWeiboLogin(mContext, null);


    }

    private void initTopBar() {
        topBar.setTitle(R.string.account_safe_bind);
        topBar.setUpNavigateMode();
    }

    @Override
    public void onContentChanged() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mobileItem = (ItemLinearLayout) findViewById(R.id.account_bind_mobile);
        emailItem = (ItemLinearLayout) findViewById(R.id.account_bind_email);
        weixinItem = (ItemLinearLayout) findViewById(R.id.account_bind_weixin);
        weiboItem = (ItemLinearLayout) findViewById(R.id.account_bind_weibo);
        qqItem = (ItemLinearLayout) findViewById(R.id.account_bind_qq);
        emailDeliverView = findViewById(R.id.account_bind_diliver_email);

        qqDeliverView = findViewById(R.id.account_bind_diliver_qq);
        weiboDeliverView = findViewById(R.id.account_bind_diliver_weibo);
        weixinDeliverView = findViewById(R.id.account_bind_diliver_weixin);
        // The three third-party rows and their dividers are shown only when the "thirdAccount"
        // preference is true. The email row and its divider follow the "clifeAppType" preference
        // in the same way.
        if(SharePreferencesUtil.getBoolean(mContext,"thirdAccount")){
            weixinItem.setVisibility(View.VISIBLE);
            qqItem.setVisibility(View.VISIBLE);;
            weiboItem.setVisibility(View.VISIBLE);
            weiboDeliverView.setVisibility(View.VISIBLE);
            weixinDeliverView.setVisibility(View.VISIBLE);
            qqDeliverView.setVisibility(View.VISIBLE);
        } else{
            weixinItem.setVisibility(View.GONE);
            qqItem.setVisibility(View.GONE);;
            weiboItem.setVisibility(View.GONE);
            weiboDeliverView.setVisibility(View.GONE);
            weixinDeliverView.setVisibility(View.GONE);
            qqDeliverView.setVisibility(View.GONE);


        }

        if(SharePreferencesUtil.getBoolean(mContext,"clifeAppType")){
            emailItem.setVisibility(View.VISIBLE);
            emailDeliverView.setVisibility(View.VISIBLE);


        }else{
            emailItem.setVisibility(View.GONE);
            emailDeliverView.setVisibility(View.GONE);

        }
        //查找条目中显示绑定状态的文字
        mobileText = (TextView) ((RelativeLayout) mobileItem.getChildAt(0)).getChildAt(3);
        // Each ItemLinearLayout is expected to hold a RelativeLayout first, whose fourth child
        // (index 3) is the status TextView. Reordering that layout breaks these casts.
        emailText = (TextView) ((RelativeLayout) emailItem.getChildAt(0)).getChildAt(3);
        weixinText = (TextView) ((RelativeLayout) weixinItem.getChildAt(0)).getChildAt(3);
        weiboText = (TextView) ((RelativeLayout) weiboItem.getChildAt(0)).getChildAt(3);
        qqText = (TextView) ((RelativeLayout) qqItem.getChildAt(0)).getChildAt(3);


        //解绑弹出框
        initUnbindDialog();


        //Bind click listeners
        bindClickListeners();


    }

    private void initUnbindDialog() {
        // Both dialog buttons route to this activity's onClick and are told apart there by the ids
        // unbind and unbind_cancel.
        unbindDialogView = LayoutInflater.from(this).inflate(R.layout.widget_dialog_unbind, null);
        unbindButton = (Button) unbindDialogView.findViewById(R.id.unbind);
        unbindCancelButton = (Button) unbindDialogView.findViewById(R.id.unbind_cancel);
        unbindInfoText = (TextView) unbindDialogView.findViewById(R.id.unbindInfo);

        unbindButton.setOnClickListener(this);
        unbindCancelButton.setOnClickListener(this);
        unbindDialog = new CommonBottomDialog(mContext);
        unbindDialog.setViewContent(unbindDialogView);
    }

    private void bindClickListeners() {
        mobileItem.setOnClickListener(this);
        emailItem.setOnClickListener(this);
        weixinItem.setOnClickListener(this);
        weiboItem.setOnClickListener(this);
        qqItem.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int viewId = v.getId();


        if (viewId == R.id.account_bind_mobile) {
            if (phoneBound) {//已经绑定过手机
                // Passes the shown phone text, which parseBindList filled with the bound name, as
                // the current contact to change.
                ChangePhoneEmailActivity.start(mContext, mobileText.getText().toString());
            } else {
                if(loginType == 3 || loginType == 4){
                    // Here 7 means phone and 8 (in the email branch) means email, as arguments to
                    // BindAccountActivity and SetPwdActivity. These are separate from the TYPE_
                    // codes, where 7 is email.
                    BindAccountActivity.start(mContext, 7);
                } else {
                    this.openSetPassword(7);
                }
            }
        } else if (viewId == R.id.account_bind_email) {
            if (emailBound) {
                ChangePhoneEmailActivity.start(mContext, emailText.getText().toString());
            } else {
                if(loginType == 3 || loginType == 4){
                    BindAccountActivity.start(mContext, 8);
                } else {
                    this.openSetPassword(8);
                }
            }
        } else if (viewId == R.id.account_bind_weixin) {
            if (weixinBound) {
                currentBindType = TYPE_WEIXIN;
                updateUnbindDialog(currentBindType);
            } else {
                showDialog(getString(R.string.account_bind_weixin));
                // Shows a loading dialog first. Any of onThirdLoggedIn, onFailure, onFailure2 or
                // onFailure3 hides it again when the login result arrives.
                weiXinLogin.login(this, true);
                weiXinLogin.setQueryOnly(true);
            }
        } else if (viewId == R.id.account_bind_weibo) {
            if (weiboBound) {
                currentBindType = TYPE_WEIBO;
                updateUnbindDialog(currentBindType);
            } else {
                showDialog(getString(R.string.account_bind_weibo));
                // Weibo authorization uses the shared ssoHandler, so its result reaches this flow
                // through onActivityResult.
                sinaWeiboLogin.loginWithFirstCheck(this, ssoHandler, true);
            }
        } else if (viewId == R.id.account_bind_qq) {
            CommonToast.showShortToast(mContext, R.string.prompt_expecting);
        } else if (viewId == R.id.unbind_cancel) {
            dismissUnbindDialog();
        } else if (viewId == R.id.unbind) {
            unbindThird();
        }


    }

    /**
     * Opens the dialog first and then sets its content. When the list has exactly one binding, the
     * unbind button is hidden and an info text is shown instead, so the last remaining binding
     * cannot be removed from here.
     */
    private void updateUnbindDialog(final int bindType) {
        showUnbindDialog();
        //最后一个绑定关系时,不显示解绑按钮,显示提示信息
        if (bindModels != null && bindModels.size() == 1) {
            unbindButton.setVisibility(View.GONE);
            unbindInfoText.setVisibility(View.VISIBLE);
        } else {
            unbindInfoText.setVisibility(View.GONE);
            unbindButton.setVisibility(View.VISIBLE);
            String unBindStr = null;
            if (bindType == TYPE_WEIXIN) {
                unBindStr = getResources().getString(R.string.account_safe_weixin);
            } else {
                // Any bindType other than WeChat is labelled as Weibo; only these two types ever
                // reach this method.
                unBindStr = getResources().getString(R.string.account_safe_weibo);
            }
            // The resource string has "#" as a placeholder for the platform name, which is swapped
            // in here.
            unbindButton.setText(getResources().getString(R.string.unbind_account).replace("#", unBindStr));
        }


    }

    private void showUnbindDialog() {
        if (unbindDialog != null && !unbindDialog.isShowing()) {
            unbindDialog.show();
        }
    }

    final void dismissUnbindDialog() {
        if (unbindDialog != null && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
        }
    }


    /**
     * Sends currentBindType as a string, for example "1" for WeChat or "2" for Weibo. The dialog
     * is dismissed on both success and failure.
     */
    private void unbindThird() {
        ThirdApi.unbindThird(new ICallback() {

            @Override
            public void onSuccess(Object bean, int errno) {
                CommonToast.showShortToast(mContext, getResources().getString(R.string.account_safe_unbind_success));
                if (currentBindType == TYPE_WEIXIN) {
                    // The flag is cleared right away, so a tap before the reload finishes goes
                    // into the bind flow instead of the unbind dialog.
                    weixinBound = false;
                } else if (currentBindType == TYPE_WEIBO) {
                    weiboBound = false;
                }
                reloadBindList();
                dismissUnbindDialog();
            }

            @Override
            public void onFailure(int errno, String msg, int t) {
                CommonToast.showShortToast(mContext, msg);
                dismissUnbindDialog();
            }
        }, currentBindType + "");
    }


    private void openSetPassword(final int bindType) {
        // For login types other than 1 and 2 this does nothing; onClick only calls it when
        // loginType is not 3 or 4.
        if (loginType == 1 ||
                loginType == 2) {
            SetPwdActivity.start(mContext, null, null, bindType);
        }
    }

    /**
     * 重新加载绑定系统列表
     */
    final void reloadBindList() {
        // The -1 argument is passed through as-is. The loading dialog is hidden on success even
        // when the body is empty, and on failure through onFailure3.
        ThirdApi.listBindThird(new ICallback() {
            @Override
            public void onSuccess(Object bean, int errno) {
                String bindListStr = (String) bean;
                hideDialog();
                if (!TextUtils.isEmpty(bindListStr)) {
                    Type collectionType = new TypeToken<List<AccountBindModel>>() {
                    }.getType();
                    List<AccountBindModel> bindList = GsonUtil.getGson().fromJson(bindListStr, collectionType);
                    // Stored as a new ArrayList so that bindModels keeps its ArrayList type, the
                    // same type initData expects.
                    bindModels = bindList != null ? new ArrayList<AccountBindModel>(bindList) : null;

                    // A null result from Gson leaves bindModels null, and applyBindList then shows
                    // all rows as unbound.
                    applyBindList(bindList);
                }
            }

            @Override
            public void onFailure(int errno, String msg, int t) {
                onFailure3(errno, msg);
            }
        }, -1);
    }


    /**
     * Every text is reset before parsing so that a binding missing from the new list shows as
     * unbound. For example, after unbinding WeChat the reloaded list no longer contains type 1, so
     * the WeChat row falls back to the unbound string.
     */
    private void applyBindList(List<AccountBindModel> bindList) {
        //先默认都是未绑定状态
        String unbindText = getResources().getString(R.string.account_safe_unbind);
        boundWeiboText = unbindText;
        boundWeixinText = unbindText;
        boundEmailText = unbindText;
        boundPhoneText = unbindText;
        //再更新是否已经绑定状态
        if (bindList != null && bindList.size() > 0) {
            parseBindList(bindList);
        }
        applyBoundTexts();
    }

    private void parseBindList(List<AccountBindModel> bindList) {
        // Types other than phone, email, WeChat and Weibo are skipped. If one type appears twice,
        // the later entry's name wins.
        for (AccountBindModel mo : bindList) {
            int type = mo.getType();
            String name = mo.getName();
            if (type == TYPE_PHONE) {
                phoneBound = true;
                boundPhoneText = displayOrUnbound(name);
            } else if (type == TYPE_EMAIL) {
                emailBound = true;
                boundEmailText = displayOrUnbound(name);
            } else if (type == TYPE_WEIXIN) {
                weixinBound = true;
                boundWeixinText = displayOrUnbound(name);
            } else if (type == TYPE_WEIBO) {
                weiboBound = true;
                boundWeiboText = displayOrUnbound(name);
            }

        }
    }

    private String displayOrUnbound(String name) {
        // An empty or null name shows the unbound string, even though the flag for that type was
        // set to true.
        return TextUtils.isEmpty(name) ? getResources().getString(R.string.account_safe_unbind) : name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the Weibo SDK finish its SSO authorization using the result of the activity it
        // launched.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(Object bean) {
        CommonToast.showShortToast(mContext, "绑定成功");
        // Reloading from the server redraws the rows and the bound flags, so the new binding shows
        // up without a local update.
        reloadBindList();
    }

    @Override
    public void onFailure3(int code, String msg) {
        hideDialog();
        CommonToast.showShortToast(mContext, msg);
    }

    @Override
    public void onUserQueried(UserModel userModel) {

    }

    @Override
    public void onUserLoggedIn(UserModel userModel) {

    }

    @Override
    public void onFailure(int code, String msg) {
        hideDialog();
        CommonToast.showShortToast(mContext, msg);
    }

    @Override
    public void onSuccess(String userId, String userName) {
        // Passes the platform user id and name on to LoginManager, whose result returns through
        // onThirdLoggedIn or one of the failure callbacks.
        loginManager.thirdLogin(userId, userName);


    }

    @Override
    public void onThirdLoggedIn(String thirdId, String name) {
        LogUtils.debug("loginSuccess========");
        hideDialog();
        CommonToast.showShortToast(mContext, getString(R.string.bind_account_success));
        // As in onSuccess(Object), the list is fetched again; the success callback hides the
        // loading dialog a second time, which does nothing if it is already hidden.
        reloadBindList();
    }

    @Override
    public void onFailure2(int code, String msg) {
        hideDialog();
        CommonToast.showShortToast(mContext, "Bind Failure" + msg);
    }


    /**
     * The QQ row's text is never written here, so it keeps whatever the layout shows.
     */
    private void applyBoundTexts() {
        mobileText.setText(boundPhoneText);
        emailText.setText(boundEmailText);
        weixinText.setText(boundWeixinText);
        weiboText.setText(boundWeiboText);
    }

}
