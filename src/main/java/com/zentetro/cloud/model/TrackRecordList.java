package com.zentetro.cloud.model;

/**
 * 轨迹列表
 */

public class TrackRecordList {
}
