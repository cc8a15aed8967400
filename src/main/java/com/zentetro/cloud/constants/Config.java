/*
 * Static fields are shared by every caller in the process; clearCache resets the project and name
 * to null and the id to zero.
 */
package com.zentetro.cloud.constants;

import com.zentetro.cloud.model.UserProject;

public class Config {

    //Data cache
    public static UserProject selectedProject;
    public static long companyId;
    public static String companyName;

    public static void clearCache(){
        selectedProject = null;
        companyId = 0;
        companyName = null;
    }
}
