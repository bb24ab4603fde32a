// Stand-in for Google Analytics v3 (Fields): names of hit parameters.
package com.google.analytics.tracking.android;

public class Fields {
    public static String customDimension(int index) { return "&cd" + index; }
}
