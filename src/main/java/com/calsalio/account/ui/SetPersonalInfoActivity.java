package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;

import com.calsalio.usercenter.ui.UserInfoActivity;

/**
 * 注册成功后完善个人资料，编辑项与个人信息界面相同
 */
public class SetPersonalInfoActivity extends UserInfoActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetPersonalInfoActivity.class));
    }
}
