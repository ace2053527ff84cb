/*
 * Exposes the version string as one public compile-time constant.
 */
package com.nornetia.gameplus;

public class Version {
    public static final String VERSION = "2.1.0.1";
}
