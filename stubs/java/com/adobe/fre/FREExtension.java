/*
 * Stand-in for the Adobe AIR runtime's Java side (com.adobe.fre), with only the members this
 * project calls. The AIR runtime is a host program and is not part of this project.
 */
package com.adobe.fre;

/** What the runtime loads: it initializes the extension and asks it for a context. */
public interface FREExtension {

    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
