/*
 * Holds a list of SelectType entries with an int isBatch flag that defaults to 0.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.SelectType;

import java.util.ArrayList;
import java.util.List;

public class ProcessModel {
    private List<SelectType> list;
    private int isBatch;

    /**
     * Starts with an empty list, so getList() can be added to without a null check unless setList
     * replaces it.
     */
    public ProcessModel(){
        list = new ArrayList<>();
    }

    public List<SelectType> getList() {
        return list;
    }

    public void setList(List<SelectType> list) {
        this.list = list;
    }

    public int getIsBatch() {
        return isBatch;
    }

    public void setIsBatch(int isBatch) {
        this.isBatch = isBatch;
    }
}
