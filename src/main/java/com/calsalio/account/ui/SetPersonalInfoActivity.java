/*
 * Reuses the UserInfoActivity editing screen after registration and posts a JUMP UserInfoEvent on
 * the default EventBus once the screen is closed.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;

import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.usercenter.ui.UserInfoActivity;

import de.greenrobot.event.EventBus;

/**
 * 注册成功后完善个人资料，编辑项与个人信息界面相同
 */
public class SetPersonalInfoActivity extends UserInfoActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetPersonalInfoActivity.class));
    }

    /**
     * 离开完善资料即跳过（JUMP）：我的页面收到后回到主界面，注册流程的各界面随之关闭
     */
    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing() is true only when the screen is leaving for good, so covering it with
        // another screen posts nothing.
        if (isFinishing()) {
            UserInfoEvent event = new UserInfoEvent();
            event.setOptType(UserInfoEvent.OptType.JUMP);
            EventBus.getDefault().post(event);
        }
    }
}
