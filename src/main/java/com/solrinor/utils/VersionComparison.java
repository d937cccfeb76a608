package com.solrinor.utils;

/** Compares dotted version numbers ("1.0.12"). */
public class VersionComparison {

    /**
     * True when version is lower than ref (the device firmware is older than ref); false when it
     * is equal or newer, or when version is not known (null or empty).
     */
    public static boolean checkVersion(String ref, String version) {
        if (version == null || version.trim().length() == 0) {
            return false;
        }
        String[] r = ref.trim().split("\\.");
        String[] v = version.trim().split("\\.");
        // Missing parts count as 0, so "1.0" equals "1.0.0". Version "1.0.9" against ref "1.0.12"
        // compares 9 with 12 and gives true.
        for (int i = 0; i < Math.max(r.length, v.length); i++) {
            long a = i < v.length ? number(v[i]) : 0;
            long b = i < r.length ? number(r[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    /** The leading digits of a part ("12b" is 12, "" is 0). */
    private static long number(String part) {
        long n = 0;
        // Reads at most 18 digits, so n stays below Long.MAX_VALUE. A part such as "v2" reads as
        // 0.
        for (int i = 0; i < part.length() && i < 18 && Character.isDigit(part.charAt(i)); i++) {
            n = n * 10 + (part.charAt(i) - '0');
        }
        return n;
    }
}
