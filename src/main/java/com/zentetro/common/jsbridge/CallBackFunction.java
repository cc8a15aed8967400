/*
 * Single-method callback that receives a string result, as used by BridgeHandler and
 * WebViewJavascriptBridge.
 */
package com.zentetro.common.jsbridge;

public interface CallBackFunction {
	void onCallBack(String data);

}
