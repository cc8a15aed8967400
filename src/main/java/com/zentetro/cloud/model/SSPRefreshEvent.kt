/*
 * Empty class with no fields, so an instance carries no data.
 */
package com.zentetro.cloud.model

class SSPRefreshEvent {
}
