/*
 * Shows a user's detail page built almost entirely from intent extras (name, button label, sex,
 * avatar, disable flag) and runs one friend request when its button is tapped. onCreate inflates
 * the layout, binds the views, sets up the top bar and reads DeviceId and PhoneNumber before it
 * fills the page. The button label decides which FriendManager call runs. Each call shows a
 * progress dialog first, and its callback hides that dialog and shows a toast.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.friend.model.FriendModel;

public class UserDetailActivity extends BaseActivityWithProxyAndEventBus {
    public static final String TAG = UserDetailActivity.class.getSimpleName();
    CommonTopBar topBar;
    Button addButton;
    TextView nicknameView;
    SimpleDraweeView avatarView;
    ImageView sexView;
    private Intent intent;
    String phoneNumber;
    String deviceId;
    /**
     * Read from the "DisableButton" extra. When true, the button is dimmed, made unclickable and
     * given no click listener at all.
     */
    boolean disableButton = false;

    /**
     * Puts only DeviceId in the intent, so a page opened this way has no name, button label, sex
     * or avatar extras. Its button text is then empty, which matches no action.
     */
    public static void launch(Context context, String deviceId) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("DeviceId", deviceId);
        context.startActivity(intent);
    }

    /**
     * Needs setContentView to have run first, because findViewById searches the current content
     * view.
     */
    private void initViews() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        addButton = (Button) findViewById(R.id.friend_detail_add);
        nicknameView = (TextView) findViewById(R.id.friend_detail_nickname);
        sexView = (ImageView) findViewById(R.id.imageView_UserDetailSex);
        avatarView = (SimpleDraweeView) findViewById(R.id.user_center_avatar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail);
        // initViews must come before setupTopBar, which uses the topBar field. readIntent fills
        // deviceId and phoneNumber, which the authorization action sends later.
        initViews();
        setupTopBar();
        readIntent();

        // This is the same view as nicknameView. The invite action reads its text back as the
        // nickname, so whatever "UserName" holds is what gets sent.
        TextView textView = (TextView) findViewById(R.id.friend_detail_nickname);
        textView.setText(getIntent().getStringExtra("UserName"));

        addButton.setText(getIntent().getStringExtra("Button"));

        // A disabled button stays visible but at about 70% opacity, so it looks inactive.
        disableButton = getIntent().getBooleanExtra("DisableButton", false);
        if (disableButton) {
            addButton.setClickable(false);
            addButton.setAlpha(0.705f);
        }

        // Sex codes are strings: "1" sets the male icon and male placeholder avatar, and "2" sets
        // the female ones. Any other value, or none, hides the icon with INVISIBLE, which keeps
        // its layout space, and leaves the avatar view as it was.
        String sex = getIntent().getStringExtra("Sex");
        String sex_male = "1";
        String sex_female = "2";
        if (sex_male.equals(sex)) {
            sexView.setImageResource(R.drawable.friend_add_male);
            avatarView.setImageResource(R.drawable.sliding_avatar);
        } else if (sex_female.equals(sex)) {
            sexView.setImageResource(R.drawable.friend_add_female);
            avatarView.setImageResource(R.drawable.slide_avatar_femail);
        } else {
            sexView.setVisibility(View.INVISIBLE);
        }
        // A non-empty avatar URI replaces the sex-based placeholder set just above. An empty or
        // missing one keeps the placeholder.
        String avatar = getIntent().getStringExtra("Avatar");
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(Uri.parse(avatar));
        }

        if (!disableButton) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String textButton = addButton.getText().toString();
                    final String nickname = nicknameView.getText().toString();
                    // The dialog is shown before the branch; a label matching no branch hides it
                    // again.
                    showDialog();
                    // The action is chosen by comparing the button's visible text to string
                    // resources, so the "Button" extra must hold exactly one of these localized
                    // strings or a tap does nothing.
                    if (textButton.equals(getString(R.string.invite))) {
                        // The invite action passes the displayed nickname to FriendManager and
                        // shows the invite-success string when the call succeeds.
                        FriendManager.getInstance().deleteFriendById(new ICallback<String>() {
                            @Override
                            public void onSuccess(String data, int code) {
                                showInviteSuccess(data, code);
                            }

                            public void showInviteSuccess(String info, int code) {
                                hideDialog();
                                CommonToast.showShortToast(mContext, getResources().getString(R.string.invite_success));
                            }

                            @Override
                            public void onFailure(int errCode, String error, int showType) {
                                // This failure path always toasts the error text. The other two
                                // actions skip the toast when the error is empty.
                                hideDialog();
                                CommonToast.showShortToast(mContext, error);
                            }
                        }, nickname);
                    } else if (textButton.equals(getString(R.string.add))) {
                        // The add action needs a "friend" extra holding a serialized UserModel,
                        // because toFriendModel reads its fields directly.
                        UserModel item = (UserModel) getIntent().getSerializableExtra("friend");
                        FriendManager.getInstance().addFriend(new ICallback<String>() {
                            @Override
                            public void onSuccess(String data, int code) {
                                showInviteSending(data, code);
                            }

                            public void showInviteSending(String data, int code) {
                                hideDialog();
                                CommonToast.showShortToast(mContext, getResources().getString(R.string.invite_sending));
                            }

                            @Override
                            public void onFailure(int errCode, String error, int showType) {
                                hideDialog();
                                if (!TextUtils.isEmpty(error)) {
                                    CommonToast.showShortToast(mContext, error);
                                }
                            }
                        }, toFriendModel(item));
                    } else if (textButton.equals(getString(R.string.authorization))) {
                        // The authorization action sends the DeviceId and PhoneNumber extras that
                        // readIntent stored. Either one is null if the caller did not supply it.
                        FriendManager.getInstance().searchFriend(new ICallback<String>() {
                            @Override
                            public void onSuccess(String data, int code) {
                                showAuthorizeInviteSuccess(data, code);
                            }

                            public void showAuthorizeInviteSuccess(String info, int code) {
                                hideDialog();
                                CommonToast.showShortToast(mContext, getString(R.string.send_author_invite_success));
                            }

                            @Override
                            public void onFailure(int errCode, String error, int showType) {
                                hideDialog();
                                if (!TextUtils.isEmpty(error)) {
                                    CommonToast.showShortToast(mContext, error);
                                }
                            }
                        }, deviceId, phoneNumber);
                    } else {
                        hideDialog();
                    }
                }
            });
        }
    }

    /**
     * Leaves deviceId and phoneNumber null when the intent or the extras are absent.
     */
    private void readIntent() {
        intent = getIntent();
        if (intent != null) {
            deviceId = intent.getStringExtra("DeviceId");
            phoneNumber = intent.getStringExtra("PhoneNumber");
        }
    }

    /**
     * Copies the profile fields from the account model into a friend model for the add request.
     * The authorized device count always starts at "0" for a new friend.
     */
    final FriendModel toFriendModel(UserModel item) {
        FriendModel model = new FriendModel();
        model.setFriendId(item.getUserId());
        model.setFriendName(item.getUserName());
        model.setAvatar(item.getAvatar());
        model.setBirthday(item.getBirthday());
        model.setAuthDeviceCount("0");
        model.setCity(item.getCity());
        model.setHeight(item.getHeight());
        model.setSex(item.getSex());
        model.setWeight(item.getWeight());
        return model;
    }

    /**
     * Sets the page title to the details string and shows the up-navigation control.
     */
    public void setupTopBar() {
        topBar.setTitle(R.string.details);
        topBar.setUpNavigateMode();
    }

}
