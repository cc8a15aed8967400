package com.zentetro.cloud.model;

/**
 * 会议记录的刷新事件
 */

public class MeetingRefreshEvent {
}
