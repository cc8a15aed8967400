/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.zentetro.cloud.model;

public class ProjectBriefRefreshEvent {
}
