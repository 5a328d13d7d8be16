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
            int l = part(left, i);
            int r = part(right, i);
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String part = i < parts.length ? parts[i].trim() : "";
        return part.isEmpty() ? 0 : Integer.parseInt(part);
    }
}
