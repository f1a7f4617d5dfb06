/*
 * Shows the signed-in user's avatar and nickname in a sliding-menu header, or a default image and
 * a login prompt when signed out. getLayoutID supplies the layout, and initView binds its avatar
 * and nickname views into fields. refresh writes to those fields, so initView must have run before
 * it. initData makes a tap on the header open the user center or the login screen.
 */
package com.calsalio.cbeauty.widget.slidingMenu;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseView;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.usercenter.ui.UserCenterActivity;

/**
 * 用户头像界面
 */

public class SlidFragmentHeadView extends BaseView {


    private SimpleDraweeView avatarView;
    private TextView nicknameView;

    public SlidFragmentHeadView(Context context) {
        super(context);
    }

    public SlidFragmentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_my_head;
    }

    @Override
    public void initView(View view) {
        // Both fields stay null until this runs, and refresh dereferences them.
        avatarView = (SimpleDraweeView) view.findViewById(R.id.cb_sliding_avatar);
        nicknameView = (TextView) view.findViewById(R.id.cb_sliding_nickname);
    }

    @Override
    public void initData() {
        // Login state is checked on each tap, not when the listener is set, so the same listener
        // works before and after login.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.isLoggedIn()) {
                    UserCenterActivity.startUserCenterActivity(context);
                } else {
                    LoginActivity.startLoginActivity(context);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Login state is re-read on every call, so calling refresh after a login or logout updates
        // the header.
        if (LoginManager.isLoggedIn()) {
            UserModel userModel = UserManager.getInstance().getCurrentUser();
            // If the user is logged in but no current user is loaded, nothing is changed and the
            // views keep their previous content.
            if (userModel != null) {
                String headimg = userModel.getAvatar();
                String nickname = userModel.getUserName();

                if (!StringUtil.isNullOrEmpty(nickname)) {
                    // Names longer than 11 characters are cut. A 15-character name shows its first
                    // 11 characters plus ".....", while an 11-character name is shown whole.
                    if (nickname.length() > 11) {
                        String substring = nickname.substring(0, 11);
                        nicknameView.setText(substring + ".....");
                    } else {
                        nicknameView.setText(nickname);
                    }

                } else {
                    // Clearing the text keeps a previous user's nickname from staying on screen.
                    nicknameView.setText("");
                }
                String city = userModel.getCity();
                if (!TextUtils.isEmpty(city) && city.contains("-")) {
                }
                String birthday = userModel.getBirthday();
                // A user with no birthday set is skipped here.
                if (birthday != null && birthday.length() > 4) {
                }
                nicknameView.setVisibility(View.VISIBLE);
                // A non-empty avatar URL wins. Otherwise sex "2" or "1" picks a bundled drawable,
                // and any other value leaves the previous image in place.
                if (!(TextUtils.isEmpty(headimg))) {
                    avatarView.setImageURI(Uri.parse(headimg));
                } else if ("2".equals(userModel.getSex())) {
                    avatarView.setImageURI(Uri.parse("res://drawable/2130838186"));
                } else if ("1".equals(userModel.getSex())) {
                    avatarView.setImageURI(Uri.parse("res://drawable/2130838185"));
                }
            }
        } else {
            // Logged out, the header always shows a fixed drawable and the login string.
            avatarView.setImageURI(Uri.parse("res://drawable/2130837776"));
            nicknameView.setText(context.getResources().getString(R.string.p_login));
            nicknameView.setVisibility(View.VISIBLE);
        }
    }


}
