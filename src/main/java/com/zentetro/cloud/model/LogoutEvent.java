package com.zentetro.cloud.model;

/**
 * 注销的消息通知
 */

public class LogoutEvent {
}
