/*
 * Stand-in for the Adobe AIR runtime's Java side (com.adobe.fre), with only the members this
 * project calls. The AIR runtime is a host program and is not part of this project.
 */
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {

    private static final long serialVersionUID = 1L;
}
