/*
 * Declares the app's custom permission string as a Manifest.permission constant.
 */
package com.zenviren.activity;

public final class Manifest {
    public static final class permission { public static final String JPUSH_MESSAGE = "com.zenviren.activity.permission.JPUSH_MESSAGE"; }

}
