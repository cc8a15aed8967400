/*
 * Wraps a list of LogItem values; the list stays null until setLogItemList assigns one.
 */
package com.zentetro.cloud.model;

import java.util.List;

public class LogGroup {

    private List<LogItem> logItemList;

    public List<LogItem> getLogItemList() {
        return logItemList;
    }

    public void setLogItemList(List<LogItem> logItemList) {
        this.logItemList = logItemList;
    }
}
