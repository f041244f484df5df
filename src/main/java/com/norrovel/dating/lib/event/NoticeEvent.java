package com.norrovel.dating.lib.event;

/**
 * Posted when the unread notice or message counts changed.
 */
public class NoticeEvent implements BaseEvent {
    public int messagePoint;
    public boolean isFromNoticeService;

    public NoticeEvent() {
    }

    public NoticeEvent(boolean isFromNoticeService) {
        this.isFromNoticeService = isFromNoticeService;
    }
}
