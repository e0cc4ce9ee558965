/*
 * Declares one constant, the app's custom JPUSH_MESSAGE permission name.
 */
package com.veltavo.qpg_app;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.veltavo.qpg_app.permission.JPUSH_MESSAGE";
    }
}
