/*
 * Holds one static, mutable list of file name strings shared process-wide.
 */
package com.solrinor.utils;

import java.util.ArrayList;
import java.util.List;

public class Images {
	
	public static List<String> filenames = new ArrayList<String>();
	
}
