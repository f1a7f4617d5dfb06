package com.calsalio.account.constant;

/**
 * Login state shared by the account flows.
 */
public class AccountConstant {

    /** Set by LoginManager.saveLoginType: true after a WeChat or Weibo sign-in. */
    public static boolean isThirdLogin;
}
