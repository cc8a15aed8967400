package com.zentetro.cloud;

public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, prefixed with the package com.zentetro.cloud.
         */
        public static final String JPUSH_MESSAGE = "com.zentetro.cloud.permission.JPUSH_MESSAGE";
    }
}
