/*
 * Gson-mapped reply whose body nests a UserProject together with the company id and name.
 */
package com.zentetro.cloud.result;

import com.google.gson.annotations.SerializedName;
import com.zentetro.cloud.model.UserProject;

/**
 * Reply to companyProject: the builder's company and the first project it works on.
 */
public class ResultCompanyProject extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public class Data {
        private UserProject project;

        /**
         * SerializedName maps the snake_case keys onto camelCase fields; project matches its key
         * directly.
         */
        @SerializedName("company_id")
        private long companyId;

        @SerializedName("company_name")
        private String companyName;

        public UserProject getProject() {
            return project;
        }

        public long getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
