package com.zentetro.cloud.result;

import com.zentetro.cloud.constants.ResponseCode;

/**
 * What every reply shares: {"resultCode": 1, "resultMessage": "成功", "body": …}. The field names
 * are the JSON keys, so Gson reads them as they are and fastjson through the setters. Each
 * ResultX subclass adds its own body.
 */
public class Result {
    private int resultCode;
    private String resultMessage;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * The server's text for this reply, shown as a toast whether or not it succeeded.
     */
    public String getMsg() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public boolean isSuccess() {
        return resultCode == ResponseCode.SUCCESS.getValue();
    }

    /**
     * The login has expired (resultCode 3): the screens log out and ask to sign in again.
     */
    public boolean isAuthTokenInvalid() {
        return resultCode == ResponseCode.ERROR_3.getValue();
    }
}
