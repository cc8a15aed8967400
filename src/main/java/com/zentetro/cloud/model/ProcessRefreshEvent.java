/*
 * An empty class with no fields or methods. Its instances carry no data beyond their type.
 */
package com.zentetro.cloud.model;

public class ProcessRefreshEvent {
}
