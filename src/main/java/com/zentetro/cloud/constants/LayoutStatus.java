/*
 * Four states: loading, load failed, success, and no network connection.
 */
package com.zentetro.cloud.constants;

public enum LayoutStatus {
    LOADING,
    LOAD_FAILED,
    SUCCESS,
    /**
     * 无网络
     */
    NETWORK_DISCONNECT,
}
