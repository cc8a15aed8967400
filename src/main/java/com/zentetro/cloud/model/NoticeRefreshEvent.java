package com.zentetro.cloud.model;

/**
 * 通知的刷新事件
 */

public class NoticeRefreshEvent {
}
