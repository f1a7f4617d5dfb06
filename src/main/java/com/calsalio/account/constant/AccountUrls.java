/*
 * Collects the account module's endpoint addresses as string constants, grouped by service in
 * nested static classes. Most values are relative paths built by prefixing one of three private
 * path roots, so Login.LOGIN_URL becomes "v1/account/login". The Sina Weibo and WeChat groups
 * instead hold full addresses on those platforms' own hosts. A few paths, such as the city list,
 * location and log upload, use their own roots. BASE_URL is the only host root declared here.
 */
package com.calsalio.account.constant;

/**
 * Final and made up of static members only, so it acts as a namespace. A relative path here
 * becomes a full address only once it is joined to BASE_URL or another host.
 */
public final class AccountUrls {

    /** 接口根路径 */
    public static final String BASE_URL = "https://cms.vendor.example/";
    /** 通用路径 */
    private static final String ACCOUNT_PATH = "v1/account/";
    /**
     * Root of the user-profile and third-party account paths. The third-party routes in the Login
     * group sit under this root, not under ACCOUNT_PATH, so THIRD_BIND_URL is
     * "v1/user/third/bind".
     */
    private static final String USER_PATH = "v1/user/";
    /**
     * Root of the app content routes shared by the upgrade, feedback and share addresses, so
     * FEEDBACK_URL resolves to "v1/app/cms/feedback/add".
     */
    private static final String CMS_PATH = "v1/app/cms/";

    /** 更新app地址 */
    public static final String UPGRADE_URL = CMS_PATH + "app/upgrade/get";

    /**
     * Unlike the relative groups, this class and WeiXinLogin hold complete addresses on the
     * third-party platforms, so they must not be prefixed with BASE_URL.
     */
    public static class SinaWeiboLogin {
        /** 用户信息地址 */
        public static final String USER_SHOW_URL = "https://api.weibo.com/2/users/show.json";
    }

    /**
     * 获取微信登陆URL
     */
    public static class WeiXinLogin {
        /** 根据开发者的appId和appSecret,获取用户信息的access_token以及openId */
        public static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
        /** 获取微信用户信息地址 */
        public static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";
    }

    /**
     * 日志服务
     */
    public static class Log {
        /** 上传日志 */
        public static final String UPLOAD_LOG_URL = "statistical/appOperatorLog/uploadOperatorLog";
    }

    /**
     * 其它地址
     */
    public static class Other {
        /** 获取城市列表 */
        public static final String CITY_LIST_URL = "v1/web/env/weather/city/getCityList";
        /** 意见反馈地址 */
        public static final String FEEDBACK_URL = CMS_PATH + "feedback/add";
        /** 请求APP分享内容地址 */
        public static final String APP_SHARE_URL = CMS_PATH + "article/getAppShare";
        /** 关于我们地址 */
        public static final String ABOUT_URL = "home-online/app/about.html?from=singlemessage&isappinstalled=1";
        /** 常见问题地址 */
        public static final String QUESTIONS_URL = "home-online/app/questions.html";
    }

    /**
     * 邮箱、手机号绑定服务
     */
    public static class BindAccount {
        /** 获取验证码 */
        public static final String GET_VERI_CODE_URL = ACCOUNT_PATH + "bind/getVeriCode";
        /** 检查密码 */
        public static final String CHECK_PASSWORD_URL = ACCOUNT_PATH + "bind/checkPassword";
        /** 绑定邮箱，手机号 */
        public static final String SET_ACCOUNT_URL = ACCOUNT_PATH + "bind/setAccount";
    }

    /**
     * 登录服务
     */
    public static class Login {
        /** 登录 */
        public static final String LOGIN_URL = ACCOUNT_PATH + "login";
        /** 刷新Token */
        public static final String REFRESH_TOKEN_URL = ACCOUNT_PATH + "token/refresh";

        /** 检查第三方账号是否被绑定 */
        public static final String THIRD_QUERY_URL = USER_PATH + "third/query";
        /** 第三方登录 */
        public static final String THIRD_BIND_URL = USER_PATH + "third/bind";
        /** 第三方解绑 */
        public static final String THIRD_UNBIND_URL = USER_PATH + "third/unbind";
        /** 绑定关联第三方账号 */
        public static final String THIRD_RELATE_URL = USER_PATH + "third/relate";
        /** 第三方用户账号关联过的账号列表 */
        public static final String THIRD_LIST_BIND_URL = USER_PATH + "third/listBind";
        /** 第三方用户账号关联 */
        public static final String THIRD_ACCOUNT_RELATE_URL = USER_PATH + "third/account/relate";
    }

    /**
     * 用户服务
     */
    public static class User {
        /** 获取用户信息 */
        public static final String GET_USER_URL = USER_PATH + "get";
        /** 更新用户信息 */
        public static final String UPDATE_USER_URL = USER_PATH + "update";
        /** 更新用户密码 */
        public static final String UPDATE_PASSWORD_URL = ACCOUNT_PATH + "password/update";
        /** 上传头像 */
        public static final String UPLOAD_AVATAR_URL = USER_PATH + "uploadAvatar";
        /** 模糊查询用户 */
        public static final String SEARCH_USER_URL = USER_PATH + "search";
        /** 获取用户信息 */
        public static final String GET_USER_BY_ACCOUNT_URL = USER_PATH + "getUserByAccount";
        /** 获取定位城市信息 */
        public static final String LOCATION_URL = "v1/web/env/location/get";

    }

    /**
     * 修改密码
     */
    public static class Password {
        /**
         * Builds on ACCOUNT_PATH, giving "v1/account/password/getVeriCode". It shares the
         * "password/" segment with User.UPDATE_PASSWORD_URL, which remains a separate route.
         */
        public static final String PASSWORD_VERI_CODE_URL = ACCOUNT_PATH + "password/getVeriCode";
        /**
         * Resolves to "v1/account/password/checkVeriCode".
         */
        public static final String CHECK_PASSWORD_VERI_CODE_URL = ACCOUNT_PATH + "password/checkVeriCode";
        /**
         * Resolves to "v1/account/password/setPassword".
         */
        public static final String SET_PASSWORD_URL = ACCOUNT_PATH + "password/setPassword";



    }

    /**
     * 注册
     */
    public static class Register {
        /**  获取注册验证码 */
        public static final String REGISTER_VERI_CODE_URL = ACCOUNT_PATH + "register/getVeriCode";
        /**  注册验证验证码 */
        public static final String CHECK_REGISTER_VERI_CODE_URL = ACCOUNT_PATH + "register/checkVeriCode";
        /**  注册电话号码或者邮箱 */
        public static final String REGISTER_SET_ACCOUNT_URL = ACCOUNT_PATH + "register/setAccount";
    }
}
