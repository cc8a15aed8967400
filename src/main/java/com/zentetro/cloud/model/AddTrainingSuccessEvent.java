/*
 * Holds no data; an instance is identified solely by its class.
 */
package com.zentetro.cloud.model;

public class AddTrainingSuccessEvent {
}
