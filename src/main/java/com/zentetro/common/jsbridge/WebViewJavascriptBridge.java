/*
 * Sending contract for a data string, with an optional CallBackFunction passed to receive the
 * response.
 */
package com.zentetro.common.jsbridge;

public interface WebViewJavascriptBridge {

	public void send(String data);

	public void send(String data, CallBackFunction responseCallback);

}
