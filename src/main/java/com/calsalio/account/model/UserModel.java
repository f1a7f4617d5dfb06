package com.calsalio.account.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * The signed-in user: parsed by Gson from v1/user/get, kept in the LitePal table. sex "1" male,
 * "2" female; weight in grams; birthday "yyyy-MM-dd"; city "province-city-area"; type "1" WeChat,
 * "2" Weibo; loginTime in milliseconds.
 */
public class UserModel extends DataSupport implements Serializable {

    private String userId;
    private String userName;
    private String avatar;
    private String sex;
    private String birthday;
    private String weight;
    private String height;
    private String city;
    private String address;
    private String phone;
    private String email;
    private String thirdId;
    private String type;
    private String loginTime;

    public UserModel getCopyModel(UserModel m) {
        UserModel c = new UserModel();
        c.userId = m.userId;
        c.userName = m.userName;
        c.avatar = m.avatar;
        c.sex = m.sex;
        c.birthday = m.birthday;
        c.weight = m.weight;
        c.height = m.height;
        c.city = m.city;
        c.address = m.address;
        c.phone = m.phone;
        c.email = m.email;
        c.thirdId = m.thirdId;
        c.type = m.type;
        c.loginTime = m.loginTime;
        return c;
    }

    public String getUserId() { return userId; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getAvatar() { return avatar; }

    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getSex() { return sex; }

    public void setSex(String sex) { this.sex = sex; }

    public String getBirthday() { return birthday; }

    public void setBirthday(String birthday) { this.birthday = birthday; }

    public String getWeight() { return weight; }

    public void setWeight(String weight) { this.weight = weight; }

    public String getHeight() { return height; }

    public void setHeight(String height) { this.height = height; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getPhone() { return phone; }

    public void setPhone(String phone) { this.phone = phone; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getThirdId() { return thirdId; }

    public void setThirdId(String thirdId) { this.thirdId = thirdId; }

    public void setType(String type) { this.type = type; }

    public void setLoginTime(String loginTime) { this.loginTime = loginTime; }
}
