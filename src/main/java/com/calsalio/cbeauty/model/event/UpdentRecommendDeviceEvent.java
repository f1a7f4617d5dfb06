package com.calsalio.cbeauty.model.event;

import com.calsalio.common.event.BaseEvent;

/**
 * des 绑定成功后，首页会在推荐设备上面绑定一个胶囊设备，在界面上并没有显示下来，更新列表设备后，刷新UI
 */

public class UpdentRecommendDeviceEvent extends BaseEvent {
}
