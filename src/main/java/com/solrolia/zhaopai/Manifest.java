/*
 * Holds two permission name strings as constants: flashlight access and an app-specific
 * push-message permission.
 */
package com.solrolia.zhaopai;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
        public static final String JPUSH_MESSAGE="com.solrolia.zhaopai.permission.JPUSH_MESSAGE";
    }
}
