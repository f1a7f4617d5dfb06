package com.calsalio.cbeauty.model.event;

import com.calsalio.common.event.BaseEvent;

/**
 * H5包下载事件
 */

public class H5DownloadedEvent extends BaseEvent {
}
