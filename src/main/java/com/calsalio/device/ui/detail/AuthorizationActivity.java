/*
 * Screen where the user types a phone number or e-mail to grant someone access to a device. A tap
 * on the button checks the format, disables the button and looks up the account through
 * UserManager. Either outcome opens UserDetailActivity. A found user gets an authorization action
 * and the forwarded device id. A failed lookup shows the error message and offers an invitation
 * instead. Both callbacks re-enable the button.
 */
package com.calsalio.device.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.R;
import com.calsalio.friend.ui.UserDetailActivity;

public class AuthorizationActivity extends BaseActivity {

    private CommonTopBar mActionBar;
    private EditText mEditText;
    /**
     * This is kept as a field so the lookup callbacks can enable it again.
     */
    View button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_authorization);
        initView();
        mActionBar.setTitle(R.string.authorization);
        mActionBar.setUpNavigateMode();

        button = findViewById(R.id.button_authorization);
        // The tap is handled by this activity's onClick below.
        button.setOnClickListener(this);
    }

    private void initView() {
        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mEditText = (EditText) findViewById(R.id.editText_Authorization);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_authorization) {

                final String account = mEditText.getText().toString();
                // the account must be either a phone number or an e-mail address
                if (!StringUtils.isPhoneNumber(account) && !StringUtils.isEmail(account)) {
                    Toast.makeText(AuthorizationActivity.this, (getResources().getString(R.string.common_account_format_wrong)), Toast.LENGTH_SHORT).show();
                } else {
                    // Keeping the button disabled while the lookup is pending stops repeated
                    // requests for the same account until a callback returns.
                    button.setEnabled(false);
                    UserManager.getInstance().getUserInfo(new ICallback<UserModel>() {
                        @Override
                        public void onSuccess(UserModel userModel, int code) {
                            Intent intent = new Intent(AuthorizationActivity.this, UserDetailActivity.class);
                            intent.putExtra("UserName", userModel.getUserName());
                            // The typed account is forwarded under the phone key even when it is
                            // an e-mail address.
                            intent.putExtra("PhoneNumber", account);
                            // The device id comes straight from this screen's own intent, which
                            // AccessControlActivity fills under the same key.
                            intent.putExtra("DeviceId", getIntent().getStringExtra("DeviceId"));
                            intent.putExtra("Location", userModel.getCity());
                            intent.putExtra("Avatar", userModel.getAvatar());
                            intent.putExtra("Id", userModel.getUserId());
                            // The button label tells the detail screen which action to offer, here
                            // authorization.
                            intent.putExtra("Button", getString(R.string.authorization));
                            startActivity(intent);
                            button.setEnabled(true);
                        }

                        @Override
                        public void onFailure(int errorcode, String message, int statusCode) {
                            Intent intent = new Intent(AuthorizationActivity.this, UserDetailActivity.class);
                            Toast.makeText(AuthorizationActivity.this, message, Toast.LENGTH_SHORT).show();
                            // When no user is found, the typed account is shown as the name and
                            // the location is fixed to "unregistered". No device id or user id is
                            // forwarded.
                            intent.putExtra("UserName", account);
                            intent.putExtra("Location", "unregistered");
                            // This labels the detail screen's button as an invitation rather than
                            // an authorization.
                            intent.putExtra("Button", getString(R.string.invite));
                            startActivity(intent);
                            button.setEnabled(true);
                        }
                    }, account);
                }
        }
    }
}
