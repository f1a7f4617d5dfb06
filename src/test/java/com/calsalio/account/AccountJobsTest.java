package com.calsalio.account;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calsalio.account.constant.AccountConstant;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.ui.AboutActivity;
import com.calsalio.account.ui.AccountSafeActivity;
import com.calsalio.account.ui.BindAccountActivity;
import com.calsalio.account.ui.ChangePwdActivity;
import com.calsalio.account.ui.FindPwdByMobileActivity;
import com.calsalio.account.ui.InputVerycodeActivity;
import com.calsalio.account.ui.PrivacyActivity;
import com.calsalio.account.ui.UserInstructionsActivity;
import com.calsalio.account.ui.WebViewActivity;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.account.ui.RegByEmailActivtiy;
import com.calsalio.account.ui.RegByMobileActivity;
import com.calsalio.account.ui.SetPersonalInfoActivity;
import com.calsalio.account.ui.SetPwdActivity;
import com.calsalio.common.R;
import com.calsalio.common.utils.MD5Utils;
import com.calsalio.common.utils.SharePreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloud.AccountEndpoints;
import cloud.Await;
import cloud.Cloud;

import static com.calsalio.cbeauty.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in, registration, password and binding jobs, run through the screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Both are replaced in setUp before every test.
     */
    Cloud cloud;
    AccountEndpoints server;

    @Before
    public void setUp() {
        cloud = Cloud.start();
        server = cloud.area(AccountEndpoints.class);
        LoginManager.logout();
    }

    /**
     * Sets the text directly, without key events, so text watchers see one change.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the view's click listener synchronously.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Code and password screens after an account screen asked for a code. */
    void enterCodeAndPassword(String account, String password) throws Exception {
        Activity code = next(InputVerycodeActivity.class);
        type(code, R.id.getvirycode_input, server.codes.get(account));
        click(code, R.id.getverifycode_next);
        Activity pwd = next(SetPwdActivity.class);
        type(pwd, R.id.edit_login_account_, password);
        click(pwd, R.id.setp_next);
    }

    void login(String account, String password) throws Exception {
        // Clears earlier toasts, so the wait below cannot end on a toast left from a previous
        // step.
        ShadowToast.reset();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.login_account, account);
        type(a, R.id.login_password, password);
        click(a, R.id.login_submit);
        // Ends on either outcome, the screen finishing or a toast appearing; callers then check
        // which one happened.
        Await.until(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void registerByMobile() throws Exception {
        // Flow: account screen, then code, then password, then personal info. Reaching
        // SetPersonalInfoActivity means registration also signed the user in.
        Activity reg = Robolectric.setupActivity(RegByMobileActivity.class);
        type(reg, R.id.etRegisterAccount, "13800000002");
        click(reg, R.id.reg_next);
        enterCodeAndPassword("13800000002", "abc123");
        next(SetPersonalInfoActivity.class);
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("13800000002", UserManager.getInstance().getCurrentUser().getPhone());
        // The stored password must be the MD5 of the typed one, not the plain text.
        assertEquals(MD5Utils.md5("abc123"), server.passwords.get(UserManager.getInstance().getCurrentUser().getUserId()));
    }

    @Test
    public void registerByEmail() throws Exception {
        Activity reg = Robolectric.setupActivity(RegByEmailActivtiy.class);
        type(reg, R.id.etRegisterAccount, "mei@example.com");
        click(reg, R.id.btn_findbymobile_next);
        enterCodeAndPassword("mei@example.com", "abc123");
        next(SetPersonalInfoActivity.class);
        assertEquals("mei@example.com", UserManager.getInstance().getCurrentUser().getEmail());
        // An e-mail registration stores loginType 2.
        assertEquals(2, SharePreferencesUtil.getInt(reg, "loginType"));
    }

    @Test
    public void loginSignsTheUserIn() throws Exception {
        server.addUser("13800000001", "abc123");
        login("13800000001", "abc123");
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("13800000001", UserManager.getInstance().getCurrentUser().getPhone());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServerMessage() throws Exception {
        server.addUser("13800000001", "abc123");
        login("13800000001", "abc999");
        assertFalse(LoginManager.isLoggedIn());
        // The refusal shows the server's own message text as the latest toast.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        server.addUser("13800000001", "abc123");
        Activity find = Robolectric.setupActivity(FindPwdByMobileActivity.class);
        type(find, R.id.etRegisterAccount, "13800000001");
        click(find, R.id.btn_findbymobile_next);
        enterCodeAndPassword("13800000001", "new456");
        // After a reset the app returns to LoginActivity, and only the new password is then tried.
        next(LoginActivity.class);
        login("13800000001", "new456");
        assertTrue(LoginManager.isLoggedIn());
    }

    @Test
    public void changePassword() throws Exception {
        server.addUser("13800000001", "abc123");
        login("13800000001", "abc123");
        ChangePwdActivity a = Robolectric.setupActivity(ChangePwdActivity.class);
        // The wrong old password first: the test waits for the server's refusal toast while the
        // screen stays open. Then the same screen is reused with the right old password, and must
        // finish.
        type(a, R.id.change_pwd_old, "wrong1");
        type(a, R.id.change_pwd_new, "new456");
        click(a, R.id.change_pwd_submit);
        Await.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.change_pwd_old, "abc123");
        click(a, R.id.change_pwd_submit);
        Await.until(a::isFinishing);
        assertEquals(MD5Utils.md5("new456"), server.passwords.get(UserManager.getInstance().getCurrentUser().getUserId()));
    }

    @Test
    public void bindEmailInAccountSafety() throws Exception {
        server.addUser("13800000001", "abc123");
        login("13800000001", "abc123");
        // Binding an e-mail asks for the current password first, then the new account, then its
        // code, and ends back on AccountSafeActivity. Both the local user and the server record
        // must show the e-mail.
        Activity safe = Robolectric.setupActivity(AccountSafeActivity.class);
        click(safe, R.id.accountsafe_email);
        Activity pwd = next(SetPwdActivity.class);
        type(pwd, R.id.edit_login_account_, "abc123");
        click(pwd, R.id.setp_next);
        Activity bind = next(BindAccountActivity.class);
        type(bind, R.id.bind_account_input, "mei@example.com");
        click(bind, R.id.bind_account_next);
        Activity code = next(InputVerycodeActivity.class);
        type(code, R.id.getvirycode_input, server.codes.get("mei@example.com"));
        click(code, R.id.getverifycode_next);
        next(AccountSafeActivity.class);
        assertEquals("mei@example.com", UserManager.getInstance().getCurrentUser().getEmail());
        assertEquals("mei@example.com", server.users.get(UserManager.getInstance().getCurrentUser().getUserId()).get("email").getAsString());
    }

    @Test
    public void thirdPartySignInMeetsAppNotInstalled() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        assertNull(a.getActionBar());
        // Neither third-party app is installed under Robolectric, so both buttons stop at a toast
        // and no sign-in happens.
        click(a, R.id.login_weixin);
        assertEquals("系统检测到您未安装微信", ShadowToast.getTextOfLatestToast());
        click(a, R.id.login_weibo);
        assertEquals("未安装微博客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.isLoggedIn());
    }

    @Test
    public void privacyUserAgreementAndAboutPages() throws Exception {
        Activity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        click(privacy, R.id.upload_user_info);
        // One click on the upload switch must leave its preference true.
        assertTrue(SharePreferencesUtil.getBoolean(privacy, "toggle_upload_user_info"));
        click(privacy, R.id.user_rule);
        Activity rules = next(UserInstructionsActivity.class);
        assertTrue(((TextView) rules.findViewById(R.id.tv_instructions)).getText().toString().startsWith("欢迎使用"));
        click(Robolectric.setupActivity(AboutActivity.class), R.id.about_soft_intr);
        Activity web = next(WebViewActivity.class);
        WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(cloud.base() + "home-online/app/about.html?from=singlemessage&isappinstalled=1&isapp=true",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void loginTypeIsStoredByTheRulesOfLoginManager() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        LoginManager.getInstance();
        // Traced values: "1" sets the third-party flag and stores loginType 3. "4" clears the flag
        // and stores 2.
        LoginManager.saveLoginType("1");
        assertTrue(AccountConstant.isThirdLogin);
        assertEquals(3, SharePreferencesUtil.getInt(app, "loginType"));
        LoginManager.saveLoginType("4");
        assertFalse(AccountConstant.isThirdLogin);
        assertEquals(2, SharePreferencesUtil.getInt(app, "loginType"));
        // After a null type the stored value still reads 2.
        LoginManager.saveLoginType(null);
        assertEquals(2, SharePreferencesUtil.getInt(app, "loginType"));
    }
}
