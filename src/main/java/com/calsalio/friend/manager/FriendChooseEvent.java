/*
 * Event object carrying one chosen friend in a public field that the constructor sets.
 */
package com.calsalio.friend.manager;

import com.calsalio.common.event.BaseEvent;
import com.calsalio.friend.model.FriendModel;

/**
 * 好友选择事件
 */
public class FriendChooseEvent extends BaseEvent {
    public FriendChooseEvent(FriendModel friend) {
        this.friend = friend;
    }

    public FriendModel friend;

}
