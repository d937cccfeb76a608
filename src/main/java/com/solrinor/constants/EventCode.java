/*
 * Defines one integer event code, whose value is 0.
 */
package com.solrinor.constants;

public class EventCode {
	public static final int SACN_ALBUM_IMAGE_VIDEO = 0;

}
