/*
 * Holds the JPush message permission name as a string constant.
 */
package com.evvivo.ds;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.evvivo.ds.permission.JPUSH_MESSAGE";
    }
}
