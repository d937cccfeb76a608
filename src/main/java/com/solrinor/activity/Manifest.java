/*
 * Holds the fully qualified name of the app's push-receive permission as a constant.
 */
package com.solrinor.activity;

public final class Manifest
{
    public static final class permission
    {
        public static final String MIPUSH_RECEIVE = "com.solrinor.activity.permission.MIPUSH_RECEIVE";
    }
}
