/*
 * Screen where the user types a phone number or email and looks up that account through
 * UserManager. Typing switches the single button between a search action and a clear action, and
 * Enter or the button starts the lookup. A found user opens UserDetailActivity with display
 * extras. The button label there changes when the user is the current account or already appears
 * in the friend list passed in through EXTRA_DATA. A lookup that fails with one specific error
 * code opens the same screen with an invite label.
 */
package com.calsalio.friend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.friend.model.FriendModel;

import java.io.Serializable;
import java.util.List;

/**
 * 添加好友
 */
public class AddFriendActivity extends BaseActivityWithProxyAndEventBus {
    public static final String TAG = AddFriendActivity.class.getSimpleName();
    /**
     * Intent key for the optional Serializable friend list used to mark users who are already
     * added.
     */
    public static final String EXTRA_DATA = "DATA";

    CommonTopBar topBar;
    DefaultEditText searchEditText;
    Button searchButton;

    /**
     * Set by the text watcher: it is true only while the text is a phone number or email, and
     * onClick reads it to choose between searching and clearing.
     */
    boolean canSearch = false;

    /**
     * Stays null when the screen was opened through start(Context) without extras, in which case
     * the already-added scan is skipped.
     */
    List<FriendModel> friends = null;
    public static void start(Context context) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        context.startActivity(intent);
    }

    /**
     * The argument must really be a List of FriendModel, because onCreate casts the extra to that
     * type.
     */
    public static void start(Context context, Serializable friends) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        intent.putExtra(EXTRA_DATA, friends);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);
        // Read before the listeners are bound, so any later search sees the passed list.
        friends = (List<FriendModel>) getIntent().getSerializableExtra(EXTRA_DATA);
        initViews();
        // Must follow initViews, because the listeners are attached to the views it looks up.
        bindListeners();
        setupTopBar();
    }

    private void initViews() {
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        searchEditText = (DefaultEditText) findViewById(R.id.add_friend_edittext);
        searchButton = (Button) findViewById(R.id.btn_add_friend_search);
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        // Enter returns true for both its down and up events, so the key is consumed, but the
        // search fires only on the up event. Other keys return false and fall through to default
        // handling.
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = true;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER://回车键
                        if (event.getAction() == KeyEvent.ACTION_UP) { //松开的时候才触发
                            String accountStr = searchEditText.getText().toString();
                            // The format is checked again here because this path does not read
                            // canSearch. For example, typing abc and pressing Enter shows the
                            // format toast and sends no request.
                            if (StringUtils.isPhoneNumber(accountStr) ||
                                    StringUtils.isEmail(accountStr)) {
                                searchUser(accountStr);
                            } else {
                                CommonToast.showShortToast(mContext, getResources().getString(R.string.common_account_format_wrong));
                            }
                        }
                        break;
                    default:
                        flag = false;
                        break;
                }
                return flag;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: an empty field or abc labels the button cancel and sets canSearch
                // false, while a valid email labels it search and sets canSearch true.
                if (charSequence.length() > 0) {
                    if (StringUtils.isPhoneNumber(charSequence.toString()) ||
                            StringUtils.isEmail(charSequence.toString())) {
                        searchButton.setText(getString(R.string.friend_search));
                        canSearch = true;
                    } else {
                        searchButton.setText(getString(R.string.common_cancel));
                        canSearch = false;
                    }

                } else {
                    searchButton.setText(getString(R.string.common_cancel));
                    canSearch = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 查找用户
     */
    private void searchUser(String userName) {
        // The progress dialog opened here is hidden in both the success path and the failure path.
        showDialog(getResources().getString(R.string.friend_finding));
        UserManager.getInstance().getUserInfo(new ICallback() {
            @Override
            public void onSuccess(Object data, int requestID) {
                handleUserFound((UserModel)data,requestID);
            }

            // Every branch below hides the dialog before showing a toast or navigating.
            public void handleUserFound(UserModel user, int requestID) {
                hideDialog();
                //if find user, jump to the activity showing the details of the user, else toast not exist
                if (null == user) {
                    CommonToast.showShortToast(mContext, getResources().getString(R.string.friend_user_notexist));
                } else {
                    Intent intent = new Intent(AddFriendActivity.this, UserDetailActivity.class);
                    // The whole UserModel is sent as friend, alongside separate display fields.
                    intent.putExtra("friend", user);
                    intent.putExtra("UserName", user.getUserName());
                    intent.putExtra("Sex", user.getSex());
                    // A null city becomes an empty Location string.
                    String location = user.getCity() == null ? "" : user.getCity();
                    intent.putExtra("Location", location);
                    intent.putExtra("Id", user.getUserId());
                    intent.putExtra("Button", getString(R.string.add));
                    intent.putExtra("Avatar", user.getAvatar());
                    // cannot add your self
                    UserModel currentUser = UserManager.getInstance().getCurrentUser();
                    boolean hasAdded = false;
                    // The own-account case takes priority: the label becomes cannot-add-self and
                    // the friend list is not scanned.
                    if (null != currentUser && user.getUserId().equals(currentUser.getUserId())) {
                        intent.putExtra("Button", getString(R.string.cannot_add_self));
                        hasAdded = true;
                    } else if (!hasAdded && friends != null && friends.size() > 0) {
                        // Compares the found user's userId with each friend's friendId and stops
                        // at the first match.
                        for (FriendModel friend : friends
                                ) {
                            if (user.getUserId().equals(friend.getFriendId())) {
                                intent.putExtra("Button", getString(R.string.added));
                                hasAdded = true;
                                break;
                            }
                        }
                    }

                    // Either label change above also sets DisableButton. Otherwise the default add
                    // label stays enabled.
                    if (hasAdded) {
                        intent.putExtra("DisableButton", true);
                    }

                    startActivity(intent);
                }
            }
            @Override
            public void onFailure(int errorId, String message, int requestID) {
                // The server message is always toasted. Only for error code 100021004 is the
                // detail screen opened, carrying the typed text as UserName and the invite label
                // but none of the other user extras.
                hideDialog();
                Intent intent = new Intent(AddFriendActivity.this, UserDetailActivity.class);
                CommonToast.showShortToast(mContext, message);
                if (errorId == 100021004) {
                    intent.putExtra("UserName", searchEditText.getText().toString());
                    intent.putExtra("Button", getString(R.string.invite));
                    startActivity(intent);
                }
            }
        }, userName);
    }

    public void setupTopBar() {
        topBar.setTitle(R.string.add_friend);
        topBar.setUpNavigateMode();
    }

    @Override
    public void onClick(View v) {
        // When canSearch is false the button acts as cancel and empties the field. That triggers
        // the text watcher again, which keeps the cancel label.
        if (v.getId() == R.id.btn_add_friend_search) {
            if (canSearch) {
                searchUser(searchEditText.getText().toString());
            } else {
                searchEditText.setText("");
            }
        }
    }
}
