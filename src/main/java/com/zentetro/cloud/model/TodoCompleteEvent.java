/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.zentetro.cloud.model;

public class TodoCompleteEvent {
}
