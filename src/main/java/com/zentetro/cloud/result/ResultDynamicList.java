/*
 * Extends Result with a paged body (pages, page and a list of WorkDynamics) and flattens it.
 * getDynamicList walks the WorkDynamics in order and concatenates each entry's Dynamic list into
 * one new list.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.Dynamic;
import com.zentetro.cloud.model.WorkDynamics;

import java.util.ArrayList;
import java.util.List;

public class ResultDynamicList extends Result {
    public class Data {
        private int pages;
        private int page;
        private List<WorkDynamics> list;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public List<WorkDynamics> getList() {
            return list;
        }

        public void setList(List<WorkDynamics> list) {
            this.list = list;
        }
    }

    private Data body;

    public Data getBody() {
        return body;
    }

    public void setBody(Data body) {
        this.body = body;
    }

    /**
     * Builds a fresh list on each call, ordered by outer list then inner list; for example, groups
     * of 2 and 3 give 5 entries. It throws NullPointerException if body, its list, or any inner
     * list is null.
     */
    public List<Dynamic> getDynamicList() {
        List<Dynamic> dynamicList = new ArrayList<>();
        for (WorkDynamics workDynamics : body.getList()) {
            dynamicList.addAll(workDynamics.getDynamic());
        }
        return dynamicList;
    }
}
