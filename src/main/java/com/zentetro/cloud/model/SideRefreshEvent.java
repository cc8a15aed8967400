/*
 * An empty class with no fields or methods; an instance carries no data beyond its type.
 */
package com.zentetro.cloud.model;

public class SideRefreshEvent {
}
