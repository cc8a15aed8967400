/*
 * Empty class with no fields or methods; instances hold no data.
 */
package com.zentetro.cloud.model;

public class LogItem {
}
