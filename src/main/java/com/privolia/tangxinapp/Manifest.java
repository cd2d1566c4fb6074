/*
 * Exposes the app's two custom push permission names as string constants for use in code.
 */
package com.privolia.tangxinapp;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.privolia.tangxinapp.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.privolia.tangxinapp.permission.MIPUSH_RECEIVE";
    }
}
