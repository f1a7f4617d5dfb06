/*
 * Shows the account's security screen: phone, email, login method, and entry points for changing
 * the password and managing bindings. The user data comes from UserManager's current user, and
 * loginType is read from shared preferences inside showUserInfo. An asynchronous bind-list query
 * then decides whether the change-password section is visible, and it also supplies the list that
 * the bind row hands to AccountBindListActivity. The order in onCreate matters: setContentView
 * fills the view fields before initData and bindClickListeners use them, and loginType should be
 * read before the query callback checks it.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.api.ThirdApi;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.AccountBindModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 功 能：账号安全类
 */
public class AccountSafeActivity extends BaseActivityWithProxyAndEventBus implements
        View.OnClickListener{

    public static final String TAG = AccountSafeActivity.class.getSimpleName();
    private ItemLinearLayout mobileItem,emailItem,pwdItem;
    private ItemLinearLayout loginTypeItem;
    private ItemLinearLayout bindItem;
    private LinearLayout changePwdLayout;
    private CommonTopBar topBar;
    private TextView phoneText;
    private TextView emailText;
    private TextView loginTypeText;
    private int loginType;
    private UserManager userManager;
    private String phone;
    private String email;
    private UserModel userModel;
    private String[] loginTypeNames;
    /**
     * Starts as an empty ArrayList, so tapping the bind row before the query returns opens the
     * bind list with no entries. Gson normally replaces it with an ArrayList, which
     * AccountBindListActivity.start depends on because it casts the list.
     */
    List<AccountBindModel> bindModels =new ArrayList<>();

    public static void start(Context context){
        Intent intent = new Intent(context, AccountSafeActivity.class);
        // CLEAR_TOP removes any activities above an existing instance of this screen in the task,
        // so returning here from a sub-screen does not stack duplicates.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_accountsafe);
        initTopBar();
        initData();
        bindClickListeners();
        queryBindList();
    }

    /**
     * 查询绑定系统
     */
    private void queryBindList() {
        // A failure is ignored: bindModels stays as it was and the password section keeps its
        // layout default.
        ThirdApi.listBindThird(new ICallback() {
            @Override
            public void onSuccess(Object bean, int errno) {
                String bindListStr = (String) bean;
                if(!TextUtils.isEmpty(bindListStr)){
                    Type collectionType =  new TypeToken<List<AccountBindModel>>(){}.getType();
                    bindModels = GsonUtil.getGson().fromJson(bindListStr,collectionType);
                    updateChangePwdVisibility(bindModels);
                    LogUtils.debug("绑定关系列表：" + bindModels.size()+"," +bindModels.toString());
                  }
            }

            @Override
            public void onFailure(int errno, String msg, int t) {
            }
        }, -1);
    }

    /**
     * Login types 1 and 2 always show the section. Any other type shows it only if some binding
     * has type 6 or 7. For example, loginType 3 with bindings [type 1] hides it. A null or empty
     * list leaves the visibility unchanged.
     */
    private void updateChangePwdVisibility(List<AccountBindModel> bindModels) {
        //如果仅绑定第三方, 不显示修改登录密码
        if(loginType==1||loginType==2){
            changePwdLayout.setVisibility(View.VISIBLE);
        }else{
            if (bindModels != null && bindModels.size() > 0) {
                boolean contactBound = false;
                for (AccountBindModel mo : bindModels) {
                    int type = mo.getType();
                    if(type==6||type==7){
                        contactBound = true;
                    }
                }
                //如果不绑定邮箱/手机号, 不显示修改登录密码
                changePwdLayout.setVisibility(contactBound ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onContentChanged() {
        mobileItem = (ItemLinearLayout) findViewById(R.id.accountsafe_mobile);
        emailItem = (ItemLinearLayout) findViewById(R.id.accountsafe_email);
        pwdItem = (ItemLinearLayout) findViewById(R.id.accountsafe_pwd);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        loginTypeItem = (ItemLinearLayout) findViewById(R.id.login_type);
        bindItem = (ItemLinearLayout) findViewById(R.id.accountsafe_bind);
        changePwdLayout = (LinearLayout) findViewById(R.id.ll_change_pwd);
    }

    private void bindClickListeners() {
        mobileItem.setOnClickListener(this);
        emailItem.setOnClickListener(this);
        pwdItem.setOnClickListener(this);
        bindItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.accountsafe_mobile) {
            goChangeOrSetContact(userModel.getPhone(),7);
        } else if (viewId == R.id.accountsafe_email) {
            goChangeOrSetContact(userModel.getEmail(),8);
        } else if (viewId == R.id.accountsafe_pwd) {
            ChangePwdActivity.start(mContext);
        } else if (viewId == R.id.accountsafe_bind) {
            AccountBindListActivity.start(mContext, bindModels);
        }

    }

    /**
     * A non-empty current contact leads to the change screen. An empty one leads to SetPwdActivity
     * with that empty value and the type code (7 phone, 8 email) so the contact can be set.
     */
    private void goChangeOrSetContact( String oldContactNumber,int settingBindType) {
        if (!TextUtils.isEmpty(oldContactNumber)) {
            ChangePhoneEmailActivity.start(mContext, oldContactNumber);
        } else {
            SetPwdActivity.start(mContext, oldContactNumber, null, settingBindType);
        }
    }


    /**
     * 初始化topBar
     */
    public void initTopBar(){
        topBar.setTitle(R.string.set_account_safe);
        topBar.setUpNavigateMode();
    }

    public void initData(){
        findTextViews();
        loadLoginTypes();
        userManager= UserManager.getInstance();
        userModel=userManager.getCurrentUser();
        showUserInfo(userModel);

    }



    private void loadLoginTypes() {
        loginTypeNames=  getResources().getStringArray(R.array.login_types);
    }

    /**
     * 查找TextView
     */
    private void findTextViews() {
        // Relies on the same item layout as the bind list: the status TextView is child 3 of the
        // item's first RelativeLayout.
        phoneText = (TextView) ((RelativeLayout) mobileItem.getChildAt(0)).getChildAt(3);
        emailText = (TextView) ((RelativeLayout) emailItem.getChildAt(0)).getChildAt(3);
        loginTypeText = (TextView) ((RelativeLayout) loginTypeItem.getChildAt(0)).getChildAt(3);
    }

    /**
     * 显示用户信息
     *
     */
    private void showUserInfo( UserModel userModel) {
        // When there is no current user, nothing is filled in and loginType stays 0.
        // updateChangePwdVisibility then takes its bind-list branch.
        if(userModel!=null){
            phone = userModel.getPhone();
            email = userModel.getEmail();
            String emptyText = getResources().getString(R.string.account_safe_unbind);
            if (TextUtils.isEmpty(phone)) {
                phone = emptyText;
            }
            phoneText.setText(phone);

            if (TextUtils.isEmpty(email)) {
                email = getResources().getString(R.string.account_safe_unbind);
            }
            emailText.setText(email);
            // Login types 1 to 4 map to indexes 0 to 3 of login_types, so that array needs at
            // least four entries. Any other value shows an empty string.
            loginType=SharePreferencesUtil.getInt(mContext, "loginType");
            String typeStr = "";
            if(loginType == 1){
                typeStr = loginTypeNames[0];
            }else if(loginType == 2){
                typeStr = loginTypeNames[1];
            }else if(loginType == 3){
                typeStr = loginTypeNames[2];
            }else if(loginType == 4){
                typeStr = loginTypeNames[3];
            }
            loginTypeText.setText(typeStr);
        }
    }
}
