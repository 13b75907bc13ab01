// Stand-in for the ads SDK's version.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's, keeps no micro version.
 */
public class VersionInfo {
    private final int major;
    private final int minor;

    public VersionInfo(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajorVersion() {
        return major;
    }

    public int getMinorVersion() {
        return minor;
    }
}
