/*
 * Declares a one-method callback through which implementers receive a single integer result.
 */
package com.zentetro.cloud.Interface;

public interface CallBack {
    void onBack(int result);
}
