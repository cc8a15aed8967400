/*
 * Groups a list of Dynamic entries under one date string, and getDynamic copies that date onto the
 * first entry on every read.
 */
package com.zentetro.cloud.model;

import java.util.List;

public class WorkDynamics {
    private String date;
    private List<Dynamic> dynamic;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Changes the held list in place; a null or empty list is returned unchanged.
     */
    public List<Dynamic> getDynamic() {
        // The first entry of the day carries the group's date
        if (dynamic != null && !dynamic.isEmpty()) {
            dynamic.get(0).setDate(date);
        }
        return dynamic;
    }

    public void setDynamic(List<Dynamic> dynamic) {
        this.dynamic = dynamic;
    }
}
