/*
 * Holds one friend's profile and authorized-device count as strings, stored through LitePal. Id,
 * name and avatar can be read and written. Birthday, city, height, sex, weight and the device
 * count have setters only, so nothing here reads them back.
 */
package com.calsalio.friend.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/** A friend of the user (v1/friend/list, v1/friend/get), cached in the FriendModel table. */
public class FriendModel extends DataSupport implements Serializable {
    private String friendId;
    private String friendName;
    private String avatar;
    private String birthday;
    private String city;
    private String height;
    private String sex;
    private String weight;
    private String authDeviceCount;

    public String getFriendId() { return friendId; }
    public void setFriendId(String friendId) { this.friendId = friendId; }
    public String getFriendName() { return friendName; }
    public void setFriendName(String friendName) { this.friendName = friendName; }
    /**
     * A missing avatar comes back as "", so callers get no null, while the field itself stays
     * null.
     */
    public String getAvatar() { return avatar == null ? "" : avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public void setCity(String city) { this.city = city; }
    public void setHeight(String height) { this.height = height; }
    public void setSex(String sex) { this.sex = sex; }
    public void setWeight(String weight) { this.weight = weight; }
    public void setAuthDeviceCount(String authDeviceCount) { this.authDeviceCount = authDeviceCount; }
}
