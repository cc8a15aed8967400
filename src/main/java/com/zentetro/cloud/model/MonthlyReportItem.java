package com.zentetro.cloud.model;

/**
 * 监理月报中每一段数据的实体类
 */

public class MonthlyReportItem {
}
