package com.zentetro.cloud.model;

/**
 * Posted with the new 未读随手拍数量 so that the index screens update their badge.
 */
public class SSPCntRefreshEvent {

    private int number;

    public SSPCntRefreshEvent(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
