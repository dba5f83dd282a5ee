/*
 * Holds the JPush message permission name as a string constant.
 */
package com.prirebex.aipc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.prirebex.aipc.permission.JPUSH_MESSAGE" ;
    }
}
