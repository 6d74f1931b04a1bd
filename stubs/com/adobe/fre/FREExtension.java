// Stand-in for the AIR runtime's Java API, which no registry serves.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    void dispose();

    FREContext createContext(String extId);
}
