package com.zentetro.cloud.model;

/**
 * 巡检的刷新事件
 */

public class PatrolRefreshEvent {
}
