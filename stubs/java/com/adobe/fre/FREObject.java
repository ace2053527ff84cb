/*
 * Stand-in for the Adobe AIR runtime's Java side (com.adobe.fre), with only the members this
 * project calls. The AIR runtime is a host program and is not part of this project.
 */
package com.adobe.fre;

/** An ActionScript value; here a String one. */
public class FREObject {

    private final String value;

    protected FREObject(String value) {
        this.value = value;
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value == null) {
            throw new FREInvalidObjectException();
        }
        return value;
    }
}
