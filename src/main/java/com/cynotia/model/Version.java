/*
 * Compares the app's built-in VERSION constant against a Version filled with the latest and
 * minimum version strings, plus a change log and a download url. lessThan and lessThanMin both
 * route through versionCmp, which encodes each dotted string as one integer.
 */
package com.cynotia.model;

public class Version {
    /**
     * The version string of this build. Both static checks compare it against the values held in
     * the instance passed in.
     */
    public final static String VERSION = "1.0.0";

	private String version;
    private String changeLog;
    private String downUrl;
    private String minVersion;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Splits on literal dots and parses the first three parts. Missing parts count as 0 and extra
     * parts are ignored. A part that is not a number throws NumberFormatException, and a null
     * string throws NullPointerException.
     */
    private static int versionCmp(String v1, String v2) {
        int main1 = 0, sub1_1 = 0, sub1_2 = 0;
        int main2 = 0, sub2_1 = 0, sub2_2 = 0;
        int iversion1, iversion2;
        String[] v1_items = v1.split("\\.");
        String[] v2_items = v2.split("\\.");
        if (v1_items.length > 0) {
            main1 = Integer.parseInt(v1_items[0]);
        }
        if (v1_items.length > 1) {
            sub1_1 = Integer.parseInt(v1_items[1]);
        }
        if (v1_items.length > 2) {
            sub1_2 = Integer.parseInt(v1_items[2]);
        }
        if (v2_items.length > 0) {
            main2 = Integer.parseInt(v2_items[0]);
        }
        if (v2_items.length > 1) {
            sub2_1 = Integer.parseInt(v2_items[1]);
        }
        if (v2_items.length > 2) {
            sub2_2 = Integer.parseInt(v2_items[2]);
        }
        // "1.2.3" encodes as 10203. A part of 100 or more carries into the next place, so
        // "1.100.0" encodes as 20000, the same as "2.0.0".
        iversion1 = main1 * 100 * 100 + sub1_1 * 100 + sub1_2;
        iversion2 = main2 * 100 * 100 + sub2_1 * 100 + sub2_2;
        // The sign of the difference gives the order: negative means v1 is older.
        return iversion1 - iversion2;
    }

    /**
     * True when the passed version is newer than this build.
     */
    public static boolean lessThan(Version v) {
        return (versionCmp(VERSION, v.getVersion()) < 0);
    }

    /**
     * True when this build is below the passed minimum version.
     */
    public static boolean lessThanMin(Version v) {
        return (versionCmp(VERSION, v.getMinVersion()) < 0);
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }
}
