// Stands in for the Umeng share SDK's com.umeng.socialize.Config, which no registry serves.
package com.umeng.socialize;

/**
 * Switches of the share SDK.
 */
public class Config {
    /** Whether the SDK shows its own progress dialog. */
    public static boolean dialogSwitch = true;
}
