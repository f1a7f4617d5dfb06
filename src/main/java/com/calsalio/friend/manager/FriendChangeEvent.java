package com.calsalio.friend.manager;

import com.calsalio.common.event.BaseEvent;

/**
 * 好友发生变化事件[添加、删除、更新(昵称)]
 */

public class FriendChangeEvent extends BaseEvent {

}
