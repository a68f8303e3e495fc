/* Stand-in for MoPub's SdkInitializationListener (not the real SDK): told when initializeSdk has
 * finished. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
