/*
 * Replacement for the UC pay SDK's version helper (not served): compares dotted versions part by
 * part as numbers, a missing or empty part counting as 0; above zero when a is newer.
 */
package cn.uc.paysdk.common.utils;

public class VersionUtil {
    public static int versionCompare(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length && !left[i].trim().isEmpty() ? Integer.parseInt(left[i].trim()) : 0;
            int r = i < right.length && !right[i].trim().isEmpty() ? Integer.parseInt(right[i].trim()) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }
}
