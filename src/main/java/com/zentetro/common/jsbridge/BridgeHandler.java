/*
 * Callback contract that receives a data string together with a CallBackFunction through which to
 * answer.
 */
package com.zentetro.common.jsbridge;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

}
