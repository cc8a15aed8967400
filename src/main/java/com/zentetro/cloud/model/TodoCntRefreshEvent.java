package com.zentetro.cloud.model;

/**
 * Posted with the new 待办数量 so that the index screens update their badge.
 */
public class TodoCntRefreshEvent {

    private int number;

    public TodoCntRefreshEvent(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
