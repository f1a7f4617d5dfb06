package com.calsalio.account.model;

import java.io.Serializable;

/**
 * One entry of v1/user/third/listBind: type 1 WeChat, 2 Weibo, 3 QQ, 6 phone, 7 e-mail.
 */
public class AccountBindModel implements Serializable {

    private int type;
    private String name;

    public int getType() { return type; }

    public String getName() { return name; }
}
